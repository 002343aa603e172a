/*
 * Pause message dialog built on InformingDialog with a resume label. Pressing the button or
 * cancelling resumes GameRenderer, and a banner ad is placed in the dialog after the base dialog
 * is built. The constructor needs GraphicsState's activity to fetch the message.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.graphics_system.GameRenderer;
import com.rennonix.hps.graphics_system.GraphicsState;

public class PauseDialog extends InformingDialog {

	public PauseDialog() {
		setMessage(GraphicsState.getActivity().getString(R.string.game_paused));
	}

	@Override
	protected int getOkButtonText() {
		return R.string.resume_button;
	}

	@Override
	protected void onOkClicked() {
		// The dialog is dismissed first, then rendering resumes.
		super.onOkClicked();
		GameRenderer.getInstance().resume();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AdManager.getInstance().showBannerIn(dialog);
		return dialog;
	}

	/**
	 * Back or a cancel skips onOkClicked, so rendering has to be resumed here as well.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		GameRenderer.getInstance().resume();
		super.onCancel(dialog);
	}

}
