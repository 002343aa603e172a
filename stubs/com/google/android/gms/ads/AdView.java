// Stand-in for the Google Mobile Ads (AdMob) banner view, which can't be had here. It is an empty
// FrameLayout that keeps its size, unit id and the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads a banner for the request; nothing listens to banner events. */
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
