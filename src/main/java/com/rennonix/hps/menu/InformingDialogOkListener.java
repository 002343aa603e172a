/*
 * Forwards clicks on the dialog's button to its owner's onOkClicked, so subclass overrides take
 * effect.
 */
package com.rennonix.hps.menu;

import android.view.View;

class InformingDialogOkListener implements View.OnClickListener {

	final InformingDialog owner;

	InformingDialogOkListener(InformingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onOkClicked();
	}
}
