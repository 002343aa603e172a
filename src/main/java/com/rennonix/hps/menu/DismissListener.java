package com.rennonix.hps.menu;

import android.view.View;

/**
 * Only calls the dialog's dismiss(); wired to the no button of type 1.
 */
class DismissListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    DismissListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
