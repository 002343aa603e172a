/*
 * Click handler that resumes the game renderer, resets the current level through the level
 * manager, and then dismisses the level-end dialog it was built with.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.graphics_system.GameRenderer;

class CoinsListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    CoinsListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GameRenderer.getInstance().resume();
        LevelManager.getInstance().resetLevel();
        dialog.dismiss();
    }
}
