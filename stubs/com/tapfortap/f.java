// Stand-in for the Tap for Tap ad that the game shows for rewards, which can't be had here. See
// CachedAd: once loaded the listener hears a(ad); showing posts b (shown), c (tapped) and d
// (dismissed), in that order.
package com.tapfortap;

import android.app.Activity;

public class f extends CachedAd {
	private final g listener;

	private f(g listener) {
		this.listener = listener;
	}

	/** Creates the ad for the activity. */
	public static f a(Activity activity, g listener) {
		return new f(listener);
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
