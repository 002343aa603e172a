/*
 * Click handler that resumes the game renderer and then dismisses the level-end dialog it was
 * built with.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.graphics_system.GameRenderer;

class CloseListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    CloseListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameRenderer.getInstance().resume();
        dialog.dismiss();
    }
}
