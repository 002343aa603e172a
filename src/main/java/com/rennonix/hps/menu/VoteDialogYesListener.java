/*
 * Asks the controller to open the store rating page, then closes the dialog whether or not the
 * page opened.
 */
package com.rennonix.hps.menu;

import android.view.View;

class VoteDialogYesListener implements View.OnClickListener {

	final VoteDialog owner;

	VoteDialogYesListener(VoteDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		MainMenuController mmc = MainMenuController.getInstance();
		if (mmc != null) {
			mmc.rateGame();
		}
		owner.dismiss();
	}
}
