package com.rennonix.hps.menu;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.rennonix.hps.R;

public class ErrorDialog extends InformingDialog {
    /**
     * Static, and set by initWindow to the latest menu activity. Both close paths finish it, so it
     * must be set before an error dialog is shown.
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
        a();
        activity.finish();
    }
}
