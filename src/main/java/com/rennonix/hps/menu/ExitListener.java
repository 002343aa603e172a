/*
 * Click handler for the level-end dialog that finishes the dialog's hosting activity and then
 * stops the music through the audio controller.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.audio.AudioController;

class ExitListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    ExitListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.getActivity().finish();
        AudioController.getInstance().stopMusic();
    }
}
