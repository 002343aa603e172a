package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.rennonix.hps.R;

/**
 * Shared prompt asking whether the user likes the game. Yes shows the vote dialog and then calls
 * dismiss(); no only calls dismiss().
 */
public class RateGameDialog extends DialogFragment {
    /**
     * Set once by getInstance and never reset in this class.
     */
    private static RateGameDialog instance;

    /**
     * Lazily created with a double check, so later calls return the same fragment.
     */
    public static RateGameDialog getInstance() {
        if (instance == null)
            synchronized (LevelEndDialog.class) {
                if (instance == null)
                    instance = new RateGameDialog();
            }
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The message is read from resources each time the dialog is built, so it follows the
        // current locale.
        String message = getString(R.string.do_you_like_game);
        BaseMenuActivity.setupDialogText(dialog, R.layout.yes_no_dialog, message);
        dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote dialog is added under its class's simple name, so pressing yes again
                // while it is attached adds nothing.
                BaseMenuActivity.showFragment(getActivity(), VoteDialog.getInstance());
                dismiss();
            }
        });

        dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

}
