package com.rennonix.hps.e;

/**
 * Told once when IabHelper.queryInventoryAsync has finished, on the main thread. The inventory
 * holds what could be read even when the result is a failure.
 */
public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
