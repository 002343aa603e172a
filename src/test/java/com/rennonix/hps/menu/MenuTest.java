/*
 * Base for the menu tests: runs HPSMenu under Robolectric and gives subclasses helpers to seed the
 * "Data" preferences, start and destroy the menu, click views and dialog buttons, press Back, and
 * read texts, checkboxes, visibility, toasts, started intents and Flurry events. Before each test
 * it clears the Flurry lists and sets up the media player shadow. After each test it destroys any
 * running menu and puts a fresh billing service back.
 */
package com.rennonix.hps.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.flurry.android.FlurryAgent;
import com.rennonix.hps.MenuHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs HPSMenu as a player would: saved "Data" preferences first, then the start, clicks, Back.
 * Every menu started is destroyed afterwards, which tears down the shared singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuTest {
    /**
     * Set by start() and cleared by destroy(); close() uses null to tell whether a menu still
     * needs tearing down.
     */
    protected ActivityController<HPSMenu> controller;
    protected HPSMenu menu;
    /** The latest MediaPlayer made (the music player's). */
    protected MediaPlayer music;

    @Before
    public void standIns() {
        FlurryAgent.events.clear();
        FlurryAgent.errors.clear();
        FlurryAgent.sessions.clear();
        // Any data source gets 60000 ms of media with no preparation delay, so the menu's music
        // player can load and play under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each new player overwrites music, so it holds the last one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
    }

    @After
    public void close() {
        if (controller != null)
            destroy();
        // The billing service is a static field that tests may replace, so it is reset here to
        // keep one test's store out of the next.
        InAppBillingService.instance = new InAppBillingService();
    }

    /** Saves the key/value pairs under "Data", then starts the menu and waits for its main menu. */
    protected HPSMenu start(Object... saved) {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Data", Context.MODE_PRIVATE).edit();
        // Arguments come as key, value pairs: Booleans go in with putBoolean, and anything else is
        // cast to Integer, so an odd count or another value type throws.
        for (int i = 0; i < saved.length; i += 2) {
            if (saved[i + 1] instanceof Boolean)
                e.putBoolean((String) saved[i], (Boolean) saved[i + 1]);
            else
                e.putInt((String) saved[i], (Integer) saved[i + 1]);
        }
        // commit writes synchronously, so the menu reads these values when it starts.
        e.commit();
        controller = MenuHost.start();
        return menu = controller.get();
    }

    protected void destroy() {
        // Runs the remaining lifecycle steps in order, then forgets the controller.
        controller.pause().stop().destroy();
        controller = null;
    }

    protected void click(int id) {
        MenuHost.click(menu, id);
    }

    protected void back() {
        // Only the down event is sent; idling the main looper then runs whatever the key posted,
        // such as showing the exit dialog.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    protected String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    protected boolean checked(int id) {
        return ((CheckBox) menu.findViewById(id)).isChecked();
    }

    protected int visibility(int id) {
        return menu.findViewById(id).getVisibility();
    }

    protected SharedPreferences saved() {
        return menu.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog of the fragment under the tag, or null. */
    protected Dialog dialog(String tag) {
        DialogFragment f = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that exists but whose dialog is missing or hidden counts as no dialog, so
        // dismissed dialogs read as null.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets posted dismissals and follow-up work finish before the
        // caller checks.
        ShadowLooper.idleMainLooper();
    }

    protected Intent nextStarted() {
        return shadowOf(menu).getNextStartedActivity();
    }

    protected void offline() {
        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static boolean logged(String event) {
        // A linear scan by name; any event logged under the name since the test began counts.
        for (FlurryAgent.Event e : FlurryAgent.events)
            if (e.name.equals(event))
                return true;
        return false;
    }
}
