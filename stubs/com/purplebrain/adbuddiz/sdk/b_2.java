// Stand-in for the AdBuddiz SDK delegate, which can't be had here.
package com.purplebrain.adbuddiz.sdk;

public interface b_2 {
	/** An ad could not be shown. */
	void a(c_2 error);

	/** An ad was cached. */
	void w();

	/** The ad was shown. */
	void x();

	/** The ad was clicked. */
	void y();

	/** The ad was hidden. */
	void z();
}
