/*
 * Starts the BillingManager purchase flow on the menu activity, then dismisses the unlock-all
 * dialog that owns this listener.
 */
package com.rennonix.hps.menu;

import android.view.View;

import com.rennonix.hps.e.BillingManager;

class UnlockAllDialogYesListener implements View.OnClickListener {

	final UnlockAllDialog owner;

	UnlockAllDialogYesListener(UnlockAllDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		BillingManager.getInstance().launchPurchase(HPSMenu.getInstance());
		owner.dismiss();
	}
}
