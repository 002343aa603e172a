/*
 * Base class for the menu activities. Its static helpers build title-less dialogs and add dialog
 * fragments only when their tag is not already present. Its instance methods store a message or
 * error text in shared fields and post a runnable to the handler, and that runnable later shows
 * the dialog. initWindow must run before enqueueMessage, showErrorDialog or postToHandler is
 * called, because it creates messageQueue and handler.
 */
package com.rennonix.hps.menu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rennonix.hps.R;
import com.rennonix.hps.analytics.AnalyticsTracker;

import java.util.ArrayList;

public abstract class BaseMenuActivity extends FragmentActivity {
    /**
     * Position of the next message to show. ShowQueuedMessageRunnable reads the entry here and
     * then increments it, so messages appear in the order they were added and are not removed from
     * the list.
     */
    protected int queueIndex;
    protected int layoutResId;
    protected ArrayList messageQueue;//of String
    protected Handler handler;
    protected int state;
    /**
     * Package-private so ShowErrorRunnable can read the text after showErrorDialog has set it.
     */
    String errorMessage;
    private Runnable showQueuedMessageRunnable = new ShowQueuedMessageRunnable(this);
    private Runnable showErrorRunnable = new ShowErrorRunnable(this);
    private Runnable setLayoutRunnable = new SetLayoutRunnable(this);


    public static void setupDialogFromResource(Dialog dialog, int dialogResId, int textResId, Activity activity) {
        String message = activity.getString(textResId);
        setupDialogText(dialog, dialogResId, message);
    }

    public static void setupDialogText(Dialog dialog, int dialogResId, String message) {
        // The feature request has to come before setContentView, because a window rejects feature
        // changes once its content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogResId);
        ((TextView) dialog.findViewById(R.id.dialogText)).setText(message);
    }

    public static void showFragment(FragmentActivity activity, DialogFragment fragment) {
        String fragName = fragment.getClass().getSimpleName();
        showFragmentIfAbsent(activity, fragName, fragment);
    }

    public static void showFragmentIfAbsent(FragmentActivity activity, String fragTag, DialogFragment fragment) {
        // Adds nothing when the fragment manager already holds a fragment under this tag.
        if (!hasFragment(fragTag, activity)) {
            FragmentManager fragManager = activity.getSupportFragmentManager();
            fragManager.beginTransaction().add(fragment, fragTag).commit();
        }
    }

    public static boolean hasFragment(String tag, FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private boolean hasDialog(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public void reportError(Exception e) {
        e.printStackTrace();
        // The message is the exception text, then " -", then the cause; String.valueOf writes
        // "null" when there is no cause.
        showErrorDialog(e.toString() + " -" + String.valueOf(e.getCause()));
        AnalyticsTracker.getInstance().logError(e);
    }

    public void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    public synchronized void enqueueMessage(String message) {
        messageQueue.add(message);
        handler.post(showQueuedMessageRunnable);
    }

    public synchronized void showErrorDialog(String message) {
        // While a fragment tagged errorDialog exists, later errors are dropped and errorMessage
        // keeps the first one.
        if (!hasDialog("errorDialog")) {
            errorMessage = message;
            handler.post(showErrorRunnable);
        }
    }

    public int getState() {
        return state;
    }

    protected void initWindow() {
        ErrorDialog.setActivity(this);
        messageQueue = new ArrayList();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler = new Handler();
    }

}
