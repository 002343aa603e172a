// Stand-in for the Tap for Tap interstitial, which can't be had here. See CachedAd: once loaded
// the listener hears interstitialOnReceive; showing posts interstitialOnShow, interstitialOnTap
// and interstitialOnDismiss, in that order.
package com.tapfortap;

import android.app.Activity;

public class Interstitial extends CachedAd {
	/** Hears what happens to an interstitial. */
	public interface InterstitialListener {
		void interstitialOnReceive(Interstitial ad);

		void interstitialOnFail(Interstitial ad, String message, Throwable error);

		void interstitialOnShow(Interstitial ad);

		void interstitialOnTap(Interstitial ad);

		void interstitialOnDismiss(Interstitial ad);
	}

	private final InterstitialListener listener;

	private Interstitial(InterstitialListener listener) {
		this.listener = listener;
	}

	/** Creates the ad for the activity. */
	public static Interstitial create(Activity activity, InterstitialListener listener) {
		return new Interstitial(listener);
	}

	@Override
	void onLoaded() {
		listener.interstitialOnReceive(this);
	}

	@Override
	void onShown() {
		listener.interstitialOnShow(this);
		listener.interstitialOnTap(this);
		listener.interstitialOnDismiss(this);
	}
}
