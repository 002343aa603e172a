/*
 * Wraps two tapfortap ads for the menu: an AppWall that serves as the reward ad and an
 * Interstitial that serves as the plain interstitial. Both are built in onMenuCreated only when
 * the activity state is 1, and until then the fields are null even though loadAd, prepare and the
 * show and ready checks use them directly. A reward starts in startRewardCooldown, which sets
 * rewardPending and shows the wall. The wall's listener shows a hint toast when the wall appears
 * and calls showAdOrToast on a tap. On dismiss it reloads the wall and clears the flag, while the
 * interstitial's listener reloads the interstitial after it closes.
 */
package com.rennonix.hps.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.HPSMenu;
import com.tapfortap.AppWall;
import com.tapfortap.Interstitial;

/**
 * AdProvider implementation that manages reward ads.
 */
public class RewardAds extends AdProvider {

	private Interstitial interstitialAd;
	/**
	 * Reward ad; isInterstitialReady, isRewardReady and showInterstitial all act on this wall, not
	 * on interstitialAd.
	 */
	private AppWall rewardAd;
	/**
	 * Set by startRewardCooldown and cleared by appWallOnDismiss. appWallOnShow and appWallOnTap
	 * act only while it is set.
	 */
	boolean rewardPending;
	/**
	 * Made with HPSMenu's instance rather than the activity passed to onMenuCreated; shown on each
	 * wall appearance while a reward is pending.
	 */
	Toast hintToast;

	@Override
	protected void prepare() {
		loadAd();
	}

	@Override
	protected void restoreState(Bundle inState) {
	}

	@Override
	protected void onMenuCreated(BaseMenuActivity activity) {
		// Any other state leaves both ads and the toast as they were, which is null on the first
		// call.
		if (activity.getState() == 1) {

			hintToast = Toast.makeText(HPSMenu.getInstance(), R.string.reward_hint, Toast.LENGTH_LONG);

			interstitialAd = Interstitial.create(activity, new Interstitial.InterstitialListener() {
				@Override
				public void interstitialOnReceive(Interstitial ad) {
				}

				@Override
				public void interstitialOnFail(Interstitial ad, String message, Throwable error) {
				}

				@Override
				public void interstitialOnShow(Interstitial ad) {
				}

				@Override
				public void interstitialOnTap(Interstitial ad) {
				}

				@Override
				public void interstitialOnDismiss(Interstitial ad) {
					// Reloads after each close so showAdIfAvailable has an ad next time;
					// loadInterstitial sends no request while one is already ready.
					loadInterstitial();
				}
			});

			rewardAd = AppWall.create(activity, new AppWall.AppWallListener() {
				@Override
				public void appWallOnReceive(AppWall ad) {
				}

				@Override
				public void appWallOnFail(AppWall ad, String message, Throwable error) {
				}

				@Override
				public void appWallOnShow(AppWall ad) {
					if (rewardPending) {
						hintToast.show();
					}
				}

				@Override
				public void appWallOnTap(AppWall ad) {
					if (rewardPending) {
						// A tap during a pending reward hands control to showAdOrToast in
						// AdProvider.
						showAdOrToast();
					}
				}

				@Override
				public void appWallOnDismiss(AppWall ad) {
					// Reloads before clearing the flag so the next reward can become ready; with
					// the flag cleared, later show and tap events on the wall do nothing.
					loadAd();
					rewardPending = false;
				}
			});
		}
	}

	@Override
	protected void loadAd() {
		// No request is made while an ad already reports ready. This makes repeated calls from
		// prepare, refreshAd and appWallOnDismiss harmless.
		if (!isInterstitialReady()) {
			rewardAd.load();
		}
	}

	@Override
	protected void saveState(Bundle outState) {
	}

	@Override
	protected void onMenuResumed(BaseMenuActivity activity) {
	}

	@Override
	protected void onMenuStarted(BaseMenuActivity activity) {
	}

	@Override
	protected boolean isInterstitialReady() {
		return rewardAd.isReadyToShow();
	}

	@Override
	protected void showInterstitial() {
		rewardAd.show();
	}

	@Override
	protected void onMenuPaused(BaseMenuActivity activity) {
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected void onMenuStopped(BaseMenuActivity activity) {
	}

	@Override
	protected void onMenuExit(BaseMenuActivity activity) {
	}

	@Override
	public void refreshAd() {
		loadAd();
	}

	@Override
	protected void onMenuRefresh(BaseMenuActivity activity) {
	}

	@Override
	protected boolean isRewardReady() {
		// The wall is the reward ad, so reward readiness is the same check as wall readiness.
		return isInterstitialReady();
	}

	@Override
	protected void startRewardCooldown() {
		// The flag has to be set before show so that appWallOnShow already sees it and shows the
		// hint.
		rewardPending = true;
		showInterstitial();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void loadInterstitial() {
		// Same guard as loadAd, applied to the interstitial.
		if (!interstitialAd.isReadyToShow()) {
			interstitialAd.load();
		}
	}

	@Override
	protected boolean isInterstitialLoaded() {
		return interstitialAd.isReadyToShow();
	}

	@Override
	protected void showInterstitialNow() {
		interstitialAd.show();
	}

	@Override
	protected void preloadAds() {
		loadInterstitial();
	}

	@Override
	protected boolean isAdAvailable() {
		// isAdAvailable and showAdIfAvailable go to the interstitial, while the reward methods go
		// to the wall.
		return isInterstitialLoaded();
	}

	@Override
	protected void showAdIfAvailable() {
		showInterstitialNow();
	}
}
