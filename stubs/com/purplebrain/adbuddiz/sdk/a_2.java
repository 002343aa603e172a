// Stand-in for the AdBuddiz SDK entry point, which can't be had here. Caching always succeeds:
// the ad is cached and the delegate hears w(), posted to the main looper; b(activity) reports
// ready from then on. Showing a cached ad uses it up and posts x (shown), y (clicked) and
// z (hidden), in that order; showing with nothing cached posts a(NO_AD_CACHED). Setting the
// publisher key starts a new session with nothing cached. Under Robolectric,
// ShadowLooper.idleMainLooper() delivers the posted callbacks.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class a_2 {
	private static String publisherKey;
	private static volatile b_2 delegate;
	private static volatile boolean caching;
	private static volatile boolean cached;

	private a_2() {
	}

	/** Sets the publisher key. */
	public static void a(String key) {
		publisherKey = key;
		caching = false;
		cached = false;
	}

	/** Sets the delegate. */
	public static void a(b_2 listener) {
		delegate = listener;
	}

	/** Caches an ad. */
	public static void a(Activity activity) {
		if (caching || cached)
			return;
		caching = true;
		post(new Runnable() {
			@Override
			public void run() {
				caching = false;
				cached = true;
				if (delegate != null)
					delegate.w();
			}
		});
	}

	/** True once an ad is cached and not yet shown. */
	public static boolean b(Activity activity) {
		return cached;
	}

	/** Shows the cached ad. */
	public static void c(Activity activity) {
		final boolean shown = cached;
		cached = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (delegate == null)
					return;
				if (shown) {
					delegate.x();
					delegate.y();
					delegate.z();
				} else {
					delegate.a(c_2.NO_AD_CACHED);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
