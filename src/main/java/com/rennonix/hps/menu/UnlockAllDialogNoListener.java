/*
 * Closes the unlock-all dialog when the player clicks no; nothing is bought.
 */
package com.rennonix.hps.menu;

import android.view.View;

class UnlockAllDialogNoListener implements View.OnClickListener {

	final UnlockAllDialog owner;

	UnlockAllDialogNoListener(UnlockAllDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
