// Stand-in for the Google Mobile Ads (AdMob) ad size, which can't be had here.
package com.google.android.gms.ads;

public class d_2 {
	/** The standard banner size. */
	public static final d_2 a = new d_2();

	private d_2() {
	}
}
