// Stand-in for the Chartboost SDK delegate, which can't be had here. Every callback does nothing
// until overridden; location is the name the ad was cached and shown under.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

	public void didClickInterstitial(String location) {
	}

	public void didClickMoreApps(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didCloseMoreApps(String location) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didDismissMoreApps(String location) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didDisplayMoreApps(String location) {
	}
}
