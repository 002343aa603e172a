/*
 * Wraps Chartboost, which offers an interstitial at the "Game" location and a more-apps page at
 * "Main Menu", behind the AdProvider contract. The SDK is started and its delegate installed when
 * a state 1 menu is created, and menu lifecycle events are forwarded to it. Showing prefers the
 * more-apps page when it is cached and falls back to the interstitial. Reward shows take the same
 * path but set interstitialPending first, so the delegate shows a hint toast on display and grants
 * the bonus on a click, and every click or close callback clears the flag.
 */
package com.rennonix.hps.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.HPSMenu;

public class ChartboostProvider extends AdProvider {
	Toast rewardToast;
	Toast bannerRewardToast;
	/**
	 * True from a reward request until a click or close callback; without it the delegate can't
	 * tell a reward show from a plain one.
	 */
	boolean interstitialPending;

	private void startChartboost(Activity activity) {
		Chartboost.startWithAppId(activity, "YOUR_CHARTBOOST_APP_ID",
				"YOUR_CHARTBOOST_APP_SIGNATURE");

		Chartboost.setDelegate(new ChartboostDelegate() {
			@Override
			public void didClickInterstitial(String location) {
				// A click during a reward show pays out through showAdOrToast(); clearing the flag
				// afterwards means a second click pays nothing.
				if (interstitialPending)
					showAdOrToast();

				interstitialPending = false;
			}

			@Override
			public void didClickMoreApps(String location) {
				if (interstitialPending)
					showAdOrToast();

				interstitialPending = false;
			}

			@Override
			public void didCloseInterstitial(String location) {
				interstitialPending = false;
			}

			@Override
			public void didCloseMoreApps(String location) {
				interstitialPending = false;
			}

			@Override
			public void didDismissInterstitial(String location) {
				// Dismissing the interstitial recaches only it, while dismissing more apps goes
				// through loadAd(), which caches both.
				loadInterstitial();
			}

			@Override
			public void didDismissMoreApps(String location) {
				loadAd();
			}

			@Override
			public void didDisplayInterstitial(String location) {
				// Reward shows of the interstitial use the banner-reward hint, while reward shows
				// of more apps use the plain reward hint.
				if (interstitialPending)
					bannerRewardToast.show();
			}

			@Override
			public void didDisplayMoreApps(String location) {
				if (interstitialPending)
					rewardToast.show();
			}

		});

		Chartboost.setImpressionsUseActivities(true);
		Chartboost.onCreate(activity);

	}

	private void onStartChartboost(Activity activity) {
		Chartboost.onStart(activity);

	}

	private boolean hasMoreApps() {
		return Chartboost.hasMoreApps("Main Menu");
	}

	@Override
	public void prepare() {
		// Needs HPSMenu's instance to exist; the load is posted to its handler rather than run
		// directly.
		HPSMenu.getInstance().postToHandler(new Runnable() {

			@Override
			public void run() {
				loadAd();
			}
		});

	}

	@Override
	protected void restoreState(Bundle savedState) {

	}

	@Override
	protected void onMenuCreated(BaseMenuActivity menu) {
		// Setup runs only for a state 1 menu; the toasts and SDK start use the HPSMenu instance,
		// while onStart uses the menu passed in.
		if (menu.getState() == 1) {
			rewardToast = Toast.makeText(HPSMenu.getInstance(), R.string.reward_hint,
					Toast.LENGTH_LONG);
			bannerRewardToast = Toast.makeText(HPSMenu.getInstance(), R.string.reward_hint_banner,
					Toast.LENGTH_LONG);

			startChartboost(HPSMenu.getInstance());
			onStartChartboost(menu);
		}
	}

	@Override
	public void loadAd() {
		// Posted to the current activity's handler, this caches the more-apps page and then the
		// interstitial.
		GraphicsState.getActivity().postToHandler(new Runnable() {
			@Override
			public void run() {
				Chartboost.cacheMoreApps("Main Menu");
				loadInterstitial();
			}
		});
	}

	@Override
	protected void saveState(Bundle outState) {

	}

	@Override
	protected void onMenuResumed(BaseMenuActivity menu) {
		Chartboost.onResume(menu);
	}

	@Override
	protected void onMenuStarted(BaseMenuActivity menu) {
		onStartChartboost(menu);
	}

	@Override
	protected boolean isInterstitialReady() {
		// Ready when either the more-apps page or the interstitial is cached, matching the two
		// branches of showInterstitial().
		return hasMoreApps() || isInterstitialLoaded();
	}

	@Override
	public void showInterstitial() {
		if (hasMoreApps())
			Chartboost.showMoreApps("Main Menu");
		else
			showInterstitialNow();
	}

	@Override
	protected void onMenuPaused(BaseMenuActivity menu) {
		Chartboost.onPause(menu);

	}

	@Override
	public void onHidden() {
	}

	@Override
	protected void onMenuStopped(BaseMenuActivity menu) {
		Chartboost.onStop(menu);
	}

	@Override
	protected void onMenuExit(BaseMenuActivity menu) {
		// Chartboost is torn down only with a state 1 menu, the same menus that started it in
		// onMenuCreated().
		if (menu.getState() == 1)
			Chartboost.onDestroy(menu);

	}

	@Override
	public void refreshAd() {
		loadAd();
	}

	@Override
	protected void onMenuRefresh(BaseMenuActivity menu) {

	}

	@Override
	protected boolean isRewardReady() {
		// Rewards share interstitial readiness, so a reward can show through either the more-apps
		// page or the interstitial.
		return isInterstitialReady();
	}

	@Override
	protected void startRewardCooldown() {
		// The flag must be set before the show so the display and click callbacks see it.
		interstitialPending = true;
		showInterstitial();
	}

	@Override
	public void onBackPressed() {
		onHidden();

	}

	@Override
	public void loadInterstitial() {
		// Caching is requested only while no "Game" interstitial is cached.
		if (!Chartboost.hasInterstitial("Game"))
			Chartboost.cacheInterstitial("Game");
	}

	@Override
	protected boolean isInterstitialLoaded() {
		return Chartboost.hasInterstitial("Game");
	}

	@Override
	public void showInterstitialNow() {
		// Shows the "Game" interstitial directly, skipping the more-apps choice; banner passes and
		// showAdIfAvailable() reach this path.
		Chartboost.showInterstitial("Game");

	}

	@Override
	protected void preloadAds() {
		GraphicsState.getActivity().postToHandler(new Runnable() {
			@Override
			public void run() {
				loadInterstitial();
			}
		});

	}

	@Override
	protected boolean isAdAvailable() {

		return isInterstitialLoaded();
	}

	@Override
	protected void showAdIfAvailable() {
		showInterstitialNow();

	}
}
