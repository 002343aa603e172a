// Stand-in for the AdBuddiz SDK delegate, which can't be had here.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizDelegate {
	/** An ad could not be shown. */
	void didFailToShowAd(AdBuddizError error);

	/** An ad was cached. */
	void didCacheAd();

	/** The ad was shown. */
	void didShowAd();

	/** The ad was clicked. */
	void didClick();

	/** The ad was hidden. */
	void didHideAd();
}
