// Stand-in for the Tap for Tap ad that the game shows for rewards, which can't be had here.
// Loading always succeeds: the ad is cached and the listener hears a(ad), posted to the main
// looper; c() reports ready from then on. Showing a cached ad uses it up and posts b (shown),
// c (tapped) and d (dismissed), in that order. Showing with nothing cached does nothing. Under
// Robolectric, ShadowLooper.idleMainLooper() delivers the posted callbacks.
package com.tapfortap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class f {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final g listener;
	private volatile boolean loading;
	private volatile boolean ready;

	private f(g listener) {
		this.listener = listener;
	}

	/** Creates the ad for the activity. */
	public static f a(Activity activity, g listener) {
		return new f(listener);
	}

	/** Shows the cached ad. */
	public void a() {
		if (!ready)
			return;
		ready = false;
		final f ad = this;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.b(ad);
				listener.c(ad);
				listener.d(ad);
			}
		});
	}

	/** Loads (caches) an ad. */
	public void b() {
		if (loading || ready)
			return;
		loading = true;
		final f ad = this;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				ready = true;
				listener.a(ad);
			}
		});
	}

	/** True once an ad is cached and not yet shown. */
	public boolean c() {
		return ready;
	}
}
