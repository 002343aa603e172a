// Stand-in for the Chartboost SDK, which can't be had here. Caching an interstitial or a more-apps
// page at a location always succeeds, posted to the main looper; has... reports it from then on.
// Showing a cached one uses it up and posts to the delegate didDisplay..., didClick... and
// didDismiss..., in that order; showing with nothing cached does nothing. Starting with an app id
// begins a new session with nothing cached. The activity lifecycle calls do nothing. Under
// Robolectric, ShadowLooper.idleMainLooper() delivers the posted work.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	private static final Set<String> cachedInterstitials = new HashSet<String>();
	private static final Set<String> cachedMoreApps = new HashSet<String>();
	private static volatile ChartboostDelegate delegate;
	private static String appId;
	private static String appSignature;
	private static boolean impressionsUseActivities;

	private Chartboost() {
	}

	public static synchronized void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		appSignature = signature;
		cachedInterstitials.clear();
		cachedMoreApps.clear();
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setImpressionsUseActivities(boolean useActivities) {
		impressionsUseActivities = useActivities;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static synchronized boolean hasMoreApps(String location) {
		return cachedMoreApps.contains(location);
	}

	public static void cacheMoreApps(String location) {
		cache(cachedMoreApps, location);
	}

	public static void showMoreApps(final String location) {
		show(cachedMoreApps, location, new Runnable() {
			@Override
			public void run() {
				delegate.didDisplayMoreApps(location);
				delegate.didClickMoreApps(location);
				delegate.didDismissMoreApps(location);
			}
		});
	}

	public static synchronized boolean hasInterstitial(String location) {
		return cachedInterstitials.contains(location);
	}

	public static void cacheInterstitial(String location) {
		cache(cachedInterstitials, location);
	}

	public static void showInterstitial(final String location) {
		show(cachedInterstitials, location, new Runnable() {
			@Override
			public void run() {
				delegate.didDisplayInterstitial(location);
				delegate.didClickInterstitial(location);
				delegate.didDismissInterstitial(location);
			}
		});
	}

	/** Caches an ad for the location, posted to the main looper. */
	private static void cache(final Set<String> cached, final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				synchronized (Chartboost.class) {
					cached.add(location);
				}
			}
		});
	}

	/** Uses up the location's cached ad and posts the delegate's callbacks; nothing when none is cached. */
	private static void show(Set<String> cached, String location, final Runnable callbacks) {
		synchronized (Chartboost.class) {
			if (!cached.remove(location))
				return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null)
					callbacks.run();
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
