/*
 * One shared yes/no dialog fragment for the level-end prompts. Callers fetch the lazily created
 * instance, call configure with a message, a type and a level id, and then show it. onCreateDialog
 * reads those fields to choose each button's listener, whether the renderer is paused, and whether
 * the dialog can be cancelled. The listeners are created once per instance, and on click they read
 * dialogType and levelId back from it.
 */
package com.rennonix.hps.menu;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.rennonix.hps.R;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.graphics_system.GameRenderer;

public class LevelEndDialog extends DialogFragment {
    /**
     * Type codes for configure. Types 1 and 2 have no named constant and are compared as literals
     * in onCreateDialog.
     */
    public static int TYPE_COINS_REPLAY_A = 3;
    public static int TYPE_REPLAY_ONLY = 4;
    public static int TYPE_COINS_REPLAY_B = 5;
    private static LevelEndDialog instance;
    /**
     * Package-private because ReplayListener and ResumeListener pass these two values to
     * CoinWallet.spendOnLevel.
     */
    int dialogType;
    int levelId;
    private String message;
    private View.OnClickListener dismissListener = new DismissListener(this);
    private View.OnClickListener replayListener = new ReplayListener(this);
    private View.OnClickListener exitListener = new ExitListener(this);
    private View.OnClickListener resumeListener = new ResumeListener(this);
    private View.OnClickListener coinsListener = new CoinsListener(this);
    private View.OnClickListener quitListener = new QuitListener(this);
    private View.OnClickListener closeListener = new CloseListener(this);

    public static LevelEndDialog getInstance() {
        if (instance == null)
            synchronized (LevelEndDialog.class) {
                if (instance == null)
                    instance = new LevelEndDialog();
            }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Call this before showing the dialog. For a type outside 1 to 5, onCreateDialog sets no
     * listeners and does not pause the renderer; it only sets and scales the text.
     */
    public void configure(String message, int dialogType, int levelId) {
        this.message = message;
        this.dialogType = dialogType;
        this.levelId = levelId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        BaseMenuActivity.setupDialogText(dialog, R.layout.yes_no_dialog, message);
        // Type 1: yes replays through ReplayListener and no only dismisses. Back can cancel the
        // dialog, but touches outside it cannot.
        if (dialogType == 1) {
            dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(replayListener);
            dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(dismissListener);
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(true);
        } else if (dialogType == 2 || dialogType == TYPE_REPLAY_ONLY) {
            dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(resumeListener);
            if (dialogType == 2)
                dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(exitListener);
            else if (dialogType == TYPE_REPLAY_ONLY)
                dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(closeListener);

            GameRenderer.getInstance().pause();
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else if (dialogType == TYPE_COINS_REPLAY_A || dialogType == TYPE_COINS_REPLAY_B) {
            dialog.findViewById(R.id.yesNoDialogButtonYes).setOnClickListener(quitListener);
            ((ButtonHPS) dialog.findViewById(R.id.yesNoDialogButtonYes)).setText(R.string.get_free_coins);
            if (dialogType == TYPE_COINS_REPLAY_A)
                dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(coinsListener);
            else if (dialogType == TYPE_COINS_REPLAY_B)
                dialog.findViewById(R.id.yesNoDialogButtonNo).setOnClickListener(closeListener);

            ((ButtonHPS) dialog.findViewById(R.id.yesNoDialogButtonNo)).setText(R.string.replay_level);

            GameRenderer.getInstance().pause();
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
            AnalyticsTracker.getInstance().logNeedMoreCoinsDialog(
                    LevelManager.getInstance().getLevelNumber(),
                    CoinWallet.getInstance().getCoins()
            );
        }
        TextStyles.scaleTextSize((TextView) dialog.findViewById(R.id.dialogText));
        return dialog;
    }


}
