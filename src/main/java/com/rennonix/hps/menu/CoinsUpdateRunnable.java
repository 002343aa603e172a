package com.rennonix.hps.menu;

import com.rennonix.hps.game_objects.CoinWallet;

/**
 * Refreshes the coin display. HPSMenu.postCoinsUpdate posts it, so it runs on the handler's thread.
 */
class CoinsUpdateRunnable implements Runnable {
    final HPSMenu menu;

    CoinsUpdateRunnable(HPSMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        CoinWallet.getInstance().updateCoinsView();
    }

}
