/*
 * Main menu activity, and the holder of the menu's shared services for the process. onCreate
 * records itself as the static instance and sets up the window and handler. It then initializes
 * graphics, settings, ads, audio, billing and the splash loader. The other lifecycle callbacks
 * pass their events to the ad manager, the audio controller and the analytics tracker. onDestroy
 * tears the singletons down, but only when no game instance exists.
 */
package com.rennonix.hps.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.e.BillingManager;
import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.ExitDialogFragment;
import com.rennonix.hps.game_objects.HPSGame;
import com.rennonix.hps.graphics_system.GraphicsState;

public class HPSMenu extends BaseMenuActivity {
    /**
     * The root returned when onCreate inflates the toast layout.
     */
    View toastView;
    private static HPSMenu instance;

    private Runnable coinsUpdateRunnable = new CoinsUpdateRunnable(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees every result first, and the superclass sees only the results that billing
        // reports as not handled.
        boolean handled = BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (!handled)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = 1;
        instance = this;
        // Must come before the calls below: initWindow creates the handler that SplashLoader
        // receives, and it creates the message queue.
        initWindow();
        GraphicsState.init(this, MenuBitmapCache.getInstance());
        GameSettings.getInstance().load(this);
        AdManager.getInstance().onMenuCreate(this);
        AudioController.getInstance().attachActivity(this);
        BillingManager.getInstance().setUp(this);
        inflateToast();
        SplashLoader.getInstance(handler);
    }

    private void inflateToast() {
        LayoutInflater inflater = getLayoutInflater();
        int layoutID = R.layout.hps_toast; //the id of your XML layout
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.hps_toast);
        toastView = inflater.inflate(layoutID, viewGroup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs only when HPSGame.getInstance() returns null; otherwise every shared
        // service below is left as it is. Each singleton is reset, released or cleared here, and
        // System.gc only requests a collection.
        if (HPSGame.getInstance() == null) {
            GraphicsState.release();
            MainMenuController.clearInstance();
            MenuBitmapCache.getInstance().recycleAll();
            CoinWallet.resetInstance();
            AdManager.getInstance().onMenuFinish(this);
            AdManager.resetInstance();
            GameSettings.clearInstance();
            AudioController.getInstance().releaseAll();
            instance = null;
            ExitDialogFragment.clearInstance();
            // getInstance creates an instance if none exists, and clearInstance then nulls the
            // static field again.
            ExitDialog.getInstance().clearInstance();
            UnlockAllDialog.clearInstance();
            LevelEndDialog.clearInstance();
            BillingManager.getInstance().dispose();
            AnalyticsTracker.resetInstance();
            System.gc();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // A back press with repeat count 0 is consumed here and returns true, so it never reaches
        // the superclass. Held-key repeats fall through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Goes back only while the menu layout is in the view tree and no ad is active. The ad
            // manager is refreshed in either case.
            if (findViewById(R.id.menuLayout) != null && !AdManager.getInstance().isAdsActive()) {
                MainMenuController.getInstance().goBack();
            }
            AdManager.getInstance().onMenuRefresh(this);
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioController.getInstance().pauseMusic();
        AdManager.getInstance().onMenuPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AdManager.getInstance().saveState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GraphicsState.init(this, MenuBitmapCache.getInstance());
        MainMenuController.getInstance().onResume();
        // If a pause is pending, music resumes from the point where it paused; otherwise the menu
        // track starts fresh.
        if (AudioController.getInstance().isMusicPaused())
            AudioController.getInstance().resumeMusic();
        else
            AudioController.getInstance().playMusic(R.raw.song3);
        GameSettings.getInstance().openPreferencesFor(this);
        AdManager.getInstance().onMenuResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AdManager.getInstance().restoreState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onMenuStart(this);
        AnalyticsTracker.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AdManager.getInstance().onMenuStop(this);
        AnalyticsTracker.getInstance().endSession(this);
    }

    /**
     * The handler was created by initWindow during onCreate, so the coin refresh runs on that
     * thread whichever thread calls this method.
     */
    public void postCoinsUpdate() {
        handler.post(coinsUpdateRunnable);
    }

    /**
     * Null before onCreate and after teardown in onDestroy.
     */
    public static HPSMenu getInstance() {
        return instance;
    }

    public void showExitDialog() {
        // Uses the fixed tag "menuExitDialog", so a second call while the dialog is attached adds
        // nothing.
        showFragmentIfAbsent(this, "menuExitDialog", ExitDialog.getInstance());
    }
}
