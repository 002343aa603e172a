/*
 * Click handler that finishes the dialog's hosting activity, stops the music, and marks an ad as
 * pending in the main menu controller.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.audio.AudioController;

class QuitListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    QuitListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.getActivity().finish();
        AudioController.getInstance().stopMusic();
        MainMenuController.getInstance().markAdPending();
    }
}
