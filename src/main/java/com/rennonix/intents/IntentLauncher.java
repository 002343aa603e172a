/*
 * Starts an activity from an intent and, when no app can handle it, shows a no-such-app toast and
 * returns false instead of throwing.
 */
package com.rennonix.intents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rennonix.hps.R;

public class IntentLauncher {

    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean handlingSuccessful = true;

        // Only ActivityNotFoundException is caught; other failures from startActivity still
        // propagate.
        try {
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            handlingSuccessful = false;

            Toast.makeText(context, R.string.no_such_app, Toast.LENGTH_LONG).show();
        }
        return handlingSuccessful;
    }
}
