/*
 * Lazily created singleton dialog that asks the player whether to leave the game. It shows one of
 * three localized messages chosen at random. The game renderer is paused while the dialog is open.
 * Yes finishes the activity and stops the music; No resumes the surface view and the renderer and
 * then dismisses. Cancelling resumes only the renderer.
 */
package com.rennonix.hps.game_objects;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.GameRenderer;
import com.rennonix.hps.graphics_system.HPSSurfaceView;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.TextStyles;

/**
 * Dialog fragment that asks the user whether to exit
 */
public class ExitDialogFragment extends DialogFragment {
  
  // single instance of this class
  private static ExitDialogFragment instance;
  
  private String messages [];

  /**
   * Default constructor
   */
  public ExitDialogFragment() {
    messages = new String[3];
    // The strings are read only when the game instance exists; otherwise all three entries stay
    // null.
    if (HPSGame.getInstance() != null) {
      messages[0] = HPSGame.getInstance().getString(R.string.exit_dialog_text);
      messages[1] = HPSGame.getInstance().getString(R.string.exit_dialog_text_2);
      messages[2] = HPSGame.getInstance().getString(R.string.exit_dialog_text_3);
    }
  }
  
  /**
   * Returns the active instance, if it exists. If it does not, a new ExitDialogFragment is created
   * 
   * @return instance the current instance of ExitDialogFragment
   */
  public static ExitDialogFragment getInstance() {
    if (instance == null) {
      // The second null check inside the lock means two threads that both pass the first check
      // still create just one fragment.
      synchronized (ExitDialogFragment.class) {
        if (instance == null) {
          instance = new ExitDialogFragment();
        }
      }
    }
    return instance;
  }
  
  /**
   * Sets the static instance of this class to null
   */
  public static void clearInstance() {
    // The next getInstance call then builds a new fragment and reads the strings again.
    instance = null;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(getActivity());
    // The index is drawn with 0 and messages.length - 1 as its bounds, so it picks among the three
    // strings.
    BaseMenuActivity.setupDialogText(dialog, R.layout.yes_no_dialog_with_ad, messages[CollisionUtils.randomInt(0, messages.length-1)]);
    
    // This pause is undone by the No button or by onCancel.
    GameRenderer.getInstance().pause();
    
    // Set click listeners
    dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        getActivity().finish();
        AudioController.getInstance().stopMusic();
      }
    });
    
    dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        HPSSurfaceView.getInstance().onResume();
        GameRenderer.getInstance().resume();
        dismiss();
      }
    });
    TextStyles.scaleTextSize((TextView) dialog.findViewById(R.id.dialogText));
    // Touches outside do not close the dialog, so only the buttons or a cancel can resume the
    // renderer.
    dialog.setCanceledOnTouchOutside(false);
    AdManager.getInstance().showBannerIn(dialog);
    return dialog;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    // Only the renderer is resumed here; the surface view's onResume is called only by the No
    // button.
    GameRenderer.getInstance().resume();
    super.onCancel(dialog);
  }
}
