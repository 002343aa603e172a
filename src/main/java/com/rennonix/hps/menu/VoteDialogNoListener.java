/*
 * Dismisses the rating prompt on no and leaves the stored vote flag unchanged.
 */
package com.rennonix.hps.menu;

import android.view.View;

class VoteDialogNoListener implements View.OnClickListener {

	final VoteDialog owner;

	VoteDialogNoListener(VoteDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
