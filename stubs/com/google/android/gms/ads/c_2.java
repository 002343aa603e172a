// Stand-in for the Google Mobile Ads (AdMob) ad request builder, which can't be had here.
package com.google.android.gms.ads;

public class c_2 {
	private com.google.android.gms.ads.b.a.a extras;

	public c_2() {
	}

	/** Adds network extras to the request. */
	public c_2 a(com.google.android.gms.ads.b.a.a extras) {
		this.extras = extras;
		return this;
	}

	/** Builds the request. */
	public b_2 a() {
		return new b_2(extras);
	}
}
