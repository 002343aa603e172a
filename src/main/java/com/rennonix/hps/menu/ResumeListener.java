/*
 * Yes handler for types 2 and 4. It spends coins on the dialog's level using its type, resumes the
 * surface view and the renderer that onCreateDialog paused, starts the level countdown, and then
 * dismisses the dialog.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.LevelTransition;
import com.rennonix.hps.graphics_system.GameRenderer;
import com.rennonix.hps.graphics_system.HPSSurfaceView;

class ResumeListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    ResumeListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CoinWallet.getInstance().spendOnLevel(dialog.levelId, dialog.dialogType);
        HPSSurfaceView.getInstance().onResume();
        GameRenderer.getInstance().resume();
        LevelTransition.find().startCountdown();
        dialog.dismiss();
    }
}
