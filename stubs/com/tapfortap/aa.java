// Stand-in for the Tap for Tap interstitial listener, which can't be had here.
package com.tapfortap;

public interface aa {
	/** An ad was received (loaded). */
	void a(z ad);

	/** Loading failed. */
	void a(z ad, String message, Throwable error);

	/** The ad was shown. */
	void b(z ad);

	/** The ad was tapped. */
	void c(z ad);

	/** The ad was dismissed. */
	void d(z ad);
}
