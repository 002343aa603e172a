package com.rennonix.hps.e;

/**
 * Told once when a purchase flow started by IabHelper.launchPurchaseFlow has ended, on the main
 * thread. The purchase is null unless the result is a success.
 */
public interface PurchaseFinishedListener {
	void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
