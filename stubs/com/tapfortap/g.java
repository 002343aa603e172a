// Stand-in for the listener of the Tap for Tap reward ad (f), which can't be had here.
package com.tapfortap;

public interface g {
	/** An ad was received (loaded). */
	void a(f ad);

	/** Loading failed. */
	void a(f ad, String message, Throwable error);

	/** The ad was shown. */
	void b(f ad);

	/** The ad was tapped. */
	void c(f ad);

	/** The ad was dismissed. */
	void d(f ad);
}
