package com.rennonix.hps.e;

/**
 * Told once when IabHelper.startSetup has finished, on the main thread.
 */
public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IabResult result);
}
