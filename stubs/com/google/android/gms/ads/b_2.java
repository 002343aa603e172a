// Stand-in for the Google Mobile Ads (AdMob) ad request, which can't be had here. Built by c_2.
package com.google.android.gms.ads;

public class b_2 {
	private final com.google.android.gms.ads.b.a.a extras;

	b_2(com.google.android.gms.ads.b.a.a extras) {
		this.extras = extras;
	}
}
