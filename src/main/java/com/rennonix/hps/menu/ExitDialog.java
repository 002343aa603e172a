/*
 * Exit confirmation for the menu: yes finishes the hosting activity, and no only dismisses the
 * dialog. Building the dialog also scales its text, asks the ad manager to show ads and a banner
 * inside the dialog, and logs an analytics event. One shared instance is created lazily and kept
 * until clearInstance nulls the static field.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.analytics.AnalyticsTracker;

public class ExitDialog extends DialogFragment {
    private static ExitDialog instance;

    public static ExitDialog getInstance() {
        // Double-checked lazy creation, so the lock is taken only while no instance exists.
        if (instance == null)
            synchronized (ExitDialog.class) {
                if (instance == null)
                    instance = new ExitDialog();
            }
        return instance;
    }

    /**
     * An instance method that clears the static field. Callers have to hold an instance to call
     * it.
     */
    public void clearInstance() {
        instance = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        BaseMenuActivity.setupDialogFromResource(dialog, R.layout.yes_no_dialog_with_ad, R.string.menu_exit_dialog_text, getActivity());
        dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextStyles.scaleTextSize((TextView) dialog.findViewById(R.id.dialogText));
        AdManager.getInstance().showAdsIfAllowed();
        AnalyticsTracker.getInstance().logEvent("Exit_menu_dialog_created");
        AdManager.getInstance().showBannerIn(dialog);
        return dialog;
    }
}
