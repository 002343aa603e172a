// Stand-in for the AdBuddiz SDK error type, which can't be had here.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	/** show was asked with no ad cached. */
	NO_AD_CACHED
}
