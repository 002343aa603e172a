// Stand-in for the Tap for Tap interstitial, which can't be had here. See CachedAd: once loaded
// the listener hears a(ad); showing posts b (shown), c (tapped) and d (dismissed), in that order.
package com.tapfortap;

import android.app.Activity;

public class z extends CachedAd {
	private final aa listener;

	private z(aa listener) {
		this.listener = listener;
	}

	/** Creates the ad for the activity. */
	public static z a(Activity activity, aa listener) {
		return new z(listener);
	}

	@Override
	void onLoaded() {
		listener.a(this);
	}

	@Override
	void onShown() {
		listener.b(this);
		listener.c(this);
		listener.d(this);
	}
}
