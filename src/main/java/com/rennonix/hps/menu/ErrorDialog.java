package com.rennonix.hps.menu;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.rennonix.hps.R;

public class ErrorDialog extends InformingDialog {
    /**
     * Static, and set by initWindow and again by ShowErrorRunnable to the activity that shows the
     * dialog. Both close paths finish it.
     */
    private static FragmentActivity activity;

    public static void setActivity(FragmentActivity activity) {
        ErrorDialog.activity = activity;
    }

    @Override
    protected int getOkButtonText() {
        return R.string.error_button;
    }

    @Override
    protected void onOkClicked() {
        super.onOkClicked();
        // Acknowledging an error ends the activity.
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
        activity.finish();
    }
}
