// Stand-in for the AdBuddiz SDK entry point, which can't be had here. Caching always succeeds:
// the ad is cached and the delegate hears didCacheAd(), posted to the main looper;
// isReadyToShowAd reports ready from then on. Showing a cached ad uses it up and posts didShowAd,
// didClick and didHideAd, in that order; showing with nothing cached posts
// didFailToShowAd(NO_AD_CACHED). Setting the publisher key starts a new session with nothing
// cached. Under Robolectric, ShadowLooper.idleMainLooper() delivers the posted callbacks.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdBuddiz {
	private static String publisherKey;
	private static volatile AdBuddizDelegate delegate;
	private static volatile boolean caching;
	private static volatile boolean cached;

	private AdBuddiz() {
	}

	/** Sets the publisher key. */
	public static void setPublisherKey(String key) {
		publisherKey = key;
		caching = false;
		cached = false;
	}

	/** Sets the delegate. */
	public static void setDelegate(AdBuddizDelegate listener) {
		delegate = listener;
	}

	/** Caches an ad. */
	public static void cacheAds(Activity activity) {
		if (caching || cached)
			return;
		caching = true;
		post(new Runnable() {
			@Override
			public void run() {
				caching = false;
				cached = true;
				if (delegate != null)
					delegate.didCacheAd();
			}
		});
	}

	/** True once an ad is cached and not yet shown. */
	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	/** Shows the cached ad. */
	public static void showAd(Activity activity) {
		final boolean shown = cached;
		cached = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (delegate == null)
					return;
				if (shown) {
					delegate.didShowAd();
					delegate.didClick();
					delegate.didHideAd();
				} else {
					delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
				}
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
