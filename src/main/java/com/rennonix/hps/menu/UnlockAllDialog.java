/*
 * Asks whether to buy the unlock-all item and shows the price from BillingManager when it is
 * known. show adds the one shared fragment under the tag unlockAllDialog only when it is not
 * already present. onCreateDialog rebuilds the message each time, sends yes to the purchase flow
 * and makes no just close the dialog.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.rennonix.hps.R;
import com.rennonix.hps.e.BillingManager;

public class UnlockAllDialog extends android.support.v4.app.DialogFragment {

	private static UnlockAllDialog instance;
	/**
	 * Reused buffer that is emptied at the start of every onCreateDialog, so a rebuilt dialog does
	 * not repeat the text.
	 */
	StringBuilder messageBuilder = new StringBuilder();

	public static UnlockAllDialog getInstance() {
		if (instance == null) {
			synchronized (UnlockAllDialog.class) {
				if (instance == null) {
					instance = new UnlockAllDialog();
				}
			}
		}
		return instance;
	}
	public static void clearInstance() {
		instance = null;
	}

	public void show() {
		BaseMenuActivity.showFragmentIfAbsent(HPSMenu.getInstance(),
				"unlockAllDialog", this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		messageBuilder.delete(0, messageBuilder.length());
		messageBuilder.append(HPSMenu.getInstance().getString(
				R.string.unlock_all_dialog_text));
		String price = BillingManager.getInstance().getPrice();
		// With a known price the text ends in a space, the for_string text, a space, the price and
		// " ?"; with a null price only " ?" is added.
		if (price != null) {
			messageBuilder.append(" ")
					.append(HPSMenu.getInstance().getString(R.string.for_string))
					.append(" ").append(price).append(" ?");
		} else {
			messageBuilder.append(" ?");
		}
		Dialog dialog = new Dialog(getActivity());
		BaseMenuActivity.setupDialogText(dialog, R.layout.yes_no_dialog,
				messageBuilder.toString());
		dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(
				new UnlockAllDialogYesListener(this));
		dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(
				new UnlockAllDialogNoListener(this));
		TextStyles.scaleTextSize((TextView) dialog
				.findViewById(R.id.dialogText));
		return dialog;
	}
}
