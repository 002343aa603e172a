/*
 * Yes handler for type 1. It spends coins on the dialog's level, resets the level button, launches
 * the game, and saves the current level as the last level. It then dismisses the dialog and logs
 * the unlock along with the remaining coin balance.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.game_objects.CoinWallet;

class ReplayListener implements View.OnClickListener {
    final LevelEndDialog dialog;

    ReplayListener(LevelEndDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        CoinWallet.getInstance().spendOnLevel(dialog.levelId, dialog.dialogType);
        MainMenuController.getInstance().resetLevelButton();
        MainMenuController.getInstance().launchGame();
        GameSettings.getInstance().setLastLevel(MainMenuController.getInstance().getCurrentLevel());
        dialog.dismiss();
        AnalyticsTracker.getInstance().logLevelUnlockedInMenu(dialog.levelId, CoinWallet.getInstance().getCoins());
    }
}
