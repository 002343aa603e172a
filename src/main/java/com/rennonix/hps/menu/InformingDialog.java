/*
 * Shows a one-button message dialog with no title bar. onCreateDialog builds it from the layout
 * and the message, and the button's listener calls onOkClicked. Subclasses override onOkClicked
 * and getOkButtonText to change the action and the label. setMessage must be called before the
 * dialog is created so the text is in place.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.hps.R;

public class InformingDialog extends android.support.v4.app.DialogFragment {

	private String message;

	protected static void setupDialog(Dialog dialog, int viewId,
			String dialogText) {
		Window window = dialog.getWindow();
		// The title feature must be requested before setContentView, which the platform requires;
		// the layout must contain a view with the id dialogText.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(viewId);
		TextView text = (TextView) dialog.findViewById(R.id.dialogText);
		text.setText(dialogText);
		TextStyles.scaleTextSize((TextView) dialog.findViewById(R.id.dialogText));
	}

	protected int getOkButtonText() {
		return R.string.ok;
	}

	protected void onOkClicked() {
		dismiss();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		InformingDialog.setupDialog(dialog, R.layout.informing_dialog, message);
		Button button = (Button) dialog.findViewById(R.id.exitDialogButtonOk);
		button.setText(getOkButtonText());
		button.setOnClickListener(new InformingDialogOkListener(this));
		// Touching outside does not close the dialog, so the player has to use the button or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
