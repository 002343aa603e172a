// Stand-in for the Google Mobile Ads (AdMob) network extras, which can't be had here: it keeps the
// Bundle of extras (colours) that goes with an ad request.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {
	private final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}
}
