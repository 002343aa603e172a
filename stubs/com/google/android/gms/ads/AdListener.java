// Stand-in for the Google Mobile Ads (AdMob) interstitial listener, which can't be had here.
// Subclasses override the callbacks they need; each one here does nothing.
package com.google.android.gms.ads;

public class AdListener {

	public AdListener() {
	}

	/** The ad finished loading. */
	public void onAdLoaded() {
	}

	/** The ad failed to load. */
	public void onAdFailedToLoad(int errorCode) {
	}

	/** The shown ad was closed. */
	public void onAdClosed() {
	}
}
