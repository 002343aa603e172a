/*
 * Yes/no dialog asking the player to rate the game, created once and reused through getInstance.
 * Yes goes through MainMenuController.rateGame, which opens the store page and stops later prompts
 * only if the launch works; no just dismisses it.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;

import com.rennonix.hps.R;

public class VoteDialog extends android.support.v4.app.DialogFragment {

	private static VoteDialog instance;

	public static VoteDialog getInstance() {
		if (instance == null) {
			synchronized (LevelEndDialog.class) {
				if (instance == null) {
					instance = new VoteDialog();
				}
			}
		}
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		BaseMenuActivity.setupDialogText(dialog, R.layout.yes_no_dialog,
				getString(R.string.do_you_want_to_vote_game));
		dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(
				new VoteDialogYesListener(this));
		dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(
				new VoteDialogNoListener(this));
		return dialog;
	}
}
