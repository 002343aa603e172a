/*
 * Hosts the gameplay screen: onCreate loads settings, inflates the surface layout and wires up
 * ads, audio and the pause dialog, and the lifecycle callbacks pass pause, resume, start and stop
 * on to the surface view, ads, audio and analytics. The static running flag is set on creation and
 * cleared from outside through clearRunning; once cleared, onResume pauses the renderer and shows
 * the resume dialog unless an exit or get-level dialog is already showing. onDestroy releases the
 * surface, loading screen, level manager and graphics state before clearing the static instance.
 */
package com.rennonix.hps.game_objects;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.GameRenderer;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.graphics_system.HPSSurfaceView;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.GameSettings;
import com.rennonix.hps.menu.PauseDialog;

/*
 * The core game activity
 */
public class HPSGame extends BaseMenuActivity {
	private static boolean running;
	private PauseDialog resumeDialog;
	/**
	 * When run, shows the coin toast on the current game instance.
	 */
	private Runnable levelStartTask = new Runnable() {
		@Override
		public void run() {
			CoinWallet.getInstance().showCoinToast(HPSGame.getInstance());
		}
	};
	
	public static boolean isRunning() {
		return running;
	}
	
	public static void clearRunning() {
		running = false;
	}

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that span.
	 */
	private static HPSGame instance;
	android.support.v4.app.FragmentManager fragmentManager;
	private Intent viewIntent;
	
	public HPSGame() {
		
	}

	public static HPSGame getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		state = 2;
		instance = this;
		viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
		GameSettings.getInstance().load(this);
		initWindow();
		setContentView(R.layout.game_surface_view);
		AdManager.getInstance().onMenuCreate(this);
		running = true;
		AudioController.getInstance().attachActivity(this);
		resumeDialog = new PauseDialog();
		fragmentManager = getSupportFragmentManager();
	}
	
	@Override
	protected void onDestroy() {
		HPSSurfaceView.getInstance().unbindListeners();
		HPSSurfaceView.getInstance().onPause();
		LoadingScreen.getInstance().release();
		LevelManager.resetInstance();
		GraphicsState.release();
		AdManager.getInstance().onMenuFinish(this);
		super.onDestroy();
		instance = null;
		System.gc();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back press (repeat count 0) while a surface view exists, and
		// consumes it even when no dialog opens.
		if (keyCode == KeyEvent.KEYCODE_BACK && HPSSurfaceView.getInstance() != null && event.getRepeatCount() == 0) {
			if (LevelManager.getInstance().isActive() && !LoadingScreen.getInstance().isLoaded()) {
				// The exit dialog and coin save are skipped while ads are active, but the ad
				// refresh and music pause still run.
				if (!AdManager.getInstance().isAdsActive()) {
					showFragmentIfAbsent(this, "gameExitDialog", ExitDialogFragment.getInstance());
					CoinWallet.getInstance().save();
				}
				AdManager.getInstance().onMenuRefresh(this);
				AudioController.getInstance().pauseMusic();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		HPSSurfaceView.getInstance().onPause();
		AudioController.getInstance().pauseMusic();
		AdManager.getInstance().onMenuPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		HPSSurfaceView.getInstance().onResume();
		GameSettings.getInstance().openPreferencesFor(this);
		// Checking for both dialogs keeps the resume dialog from stacking on top of one already
		// showing.
		if (!isRunning() && !hasFragment("gameExitDialog", this) && !hasFragment("GET_LEVEL_DIALOG", this)) {
			GameRenderer.getInstance().pause();
			showFragmentIfAbsent(GraphicsState.getActivity(), "resumeGameDialog", resumeDialog);
		}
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
}
