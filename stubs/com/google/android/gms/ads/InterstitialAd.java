// Stand-in for the Google Mobile Ads (AdMob) interstitial, which can't be had here. Loading always
// succeeds: the ad is cached and the listener's onAdLoaded() runs, posted to the main looper. Showing a
// loaded ad uses it up and posts the listener's onAdClosed(). Showing with nothing loaded does
// nothing. Under Robolectric, ShadowLooper.idleMainLooper() delivers the posted callbacks.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener();
	private volatile boolean loading;
	private volatile boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** Sets the ad unit id. */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Sets the listener. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** True once a load has finished and the ad was not shown since. */
	public boolean isLoaded() {
		return loaded;
	}

	/** Loads an ad for the request. */
	public void loadAd(AdRequest request) {
		if (loading || loaded)
			return;
		loading = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	/** Shows the loaded ad; the user closes it at once. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdClosed();
			}
		});
	}
}
