// Stand-in for the Google Mobile Ads (AdMob) banner view, which can't be had here. It is an empty
// FrameLayout that keeps its size, unit id and the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private d_2 adSize;
	private String adUnitId;
	private b_2 request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(d_2 adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Loads a banner for the request; nothing listens to banner events. */
	public void a(b_2 request) {
		this.request = request;
	}
}
