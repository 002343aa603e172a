// Stand-in for the Google Mobile Ads (AdMob) ad request and its builder, which can't be had here.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AdRequest {
	private final AdMobExtras extras;

	AdRequest(AdMobExtras extras) {
		this.extras = extras;
	}

	public static class Builder {
		private AdMobExtras extras;

		public Builder() {
		}

		/** Adds network extras to the request. */
		public Builder addNetworkExtras(AdMobExtras extras) {
			this.extras = extras;
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest(extras);
		}
	}
}
