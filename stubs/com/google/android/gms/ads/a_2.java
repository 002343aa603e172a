// Stand-in for the Google Mobile Ads (AdMob) interstitial listener, which can't be had here.
// Subclasses override the callbacks they need; each one here does nothing.
package com.google.android.gms.ads;

public class a_2 {

	public a_2() {
	}

	/** The ad finished loading. */
	public void a() {
	}

	/** The ad failed to load. */
	public void a(int errorCode) {
	}

	/** The shown ad was closed. */
	public void b() {
	}
}
