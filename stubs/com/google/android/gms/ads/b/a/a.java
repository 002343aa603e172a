// Stand-in for the Google Mobile Ads (AdMob) network extras, which can't be had here: it keeps the
// Bundle of extras (colours) that goes with an ad request.
package com.google.android.gms.ads.b.a;

import android.os.Bundle;

public class a {
	private final Bundle extras;

	public a(Bundle extras) {
		this.extras = extras;
	}
}
