package com.rennonix.hps.menu;

/**
 * Runs on the handler's thread after SplashLoader finishes loading.
 */
class SplashLoaderCallback implements Runnable {

	final SplashLoader owner;

	SplashLoaderCallback(SplashLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Show main menu in main thread:
		MainMenuController.getInstance().showMenu();
	}
}
