// Stand-in for the Google Mobile Ads (AdMob) ad size, which can't be had here.
package com.google.android.gms.ads;

public class AdSize {
	/** The standard banner size. */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
