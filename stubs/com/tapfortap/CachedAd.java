// Stand-in for what the Tap for Tap ads (Interstitial, AppWall) share, which can't be had here.
// Loading always succeeds: the ad is cached and onLoaded runs, posted to the main looper;
// isReadyToShow() reports ready from then on. Showing a cached ad uses it up and posts onShown.
// Showing with nothing cached does nothing. Under Robolectric, ShadowLooper.idleMainLooper()
// delivers the posted callbacks.
package com.tapfortap;

import android.os.Handler;
import android.os.Looper;

abstract class CachedAd {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean loading;
	private volatile boolean ready;

	/** Tells the listener the ad was received. */
	abstract void onLoaded();

	/** Tells the listener the ad was shown, tapped and dismissed. */
	abstract void onShown();

	/** Shows the cached ad. */
	public void show() {
		if (!ready)
			return;
		ready = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onShown();
			}
		});
	}

	/** Loads (caches) an ad. */
	public void load() {
		if (loading || ready)
			return;
		loading = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				ready = true;
				onLoaded();
			}
		});
	}

	/** True once an ad is cached and not yet shown. */
	public boolean isReadyToShow() {
		return ready;
	}
}
