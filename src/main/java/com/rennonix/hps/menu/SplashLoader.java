/*
 * Shows the splash layout and loads menu bitmaps, the click sound, sounds and ads on a thread
 * started by the constructor. After at least two seconds, the handler posts a callback that builds
 * the main menu. The instance is then cleared, so a later getInstance starts a new load.
 */
package com.rennonix.hps.menu;

import android.os.Handler;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.GraphicsState;

public class SplashLoader implements Runnable {

	private static SplashLoader instance;
	private Handler handler;
	private Thread loaderThread;

	private SplashLoader(Handler handler) {
		this.handler = handler;
		HPSMenu.getInstance().setContentView(R.layout.splash);
		loaderThread = new Thread(this);
		loaderThread.start();
	}

	/**
	 * Without a lock, a call made while loading returns the running loader and ignores the new
	 * handler.
	 */
	public static SplashLoader getInstance(Handler handler) {
		if (instance == null) {
			instance = new SplashLoader(handler);
		}
		return instance;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		MenuBitmapCache.getInstance().loadAll();
		ButtonHPS.loadClickSound();
		AudioController.getInstance().playSounds();
		AdManager.getInstance().initAllAds();
		// Keep the splash screen visible for at least two seconds
		long delta = System.currentTimeMillis() - start;
		// Example: loading took 500 ms, so the thread sleeps 1500 ms; after 2500 ms there is no
		// sleep.
		if (delta < 2000) {
			try {
				Thread.sleep(2000 - delta);
			} catch (InterruptedException e) {
				GraphicsState.getActivity().reportError(e);
			}
		}
		handler.post(new SplashLoaderCallback(this));
		loaderThread = null;
		instance = null;
	}
}
