package com.rennonix.hps.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.HPSMenu;
import com.tapfortap.aa;
import com.tapfortap.f;
import com.tapfortap.g;
import com.tapfortap.z;

/**
 * AdProvider implementation that manages reward ads.
 */
public class RewardAds extends AdProvider {

	/**
	 * Both fields are set only in onMenuCreated for an activity in state 1. loadAd, the readiness
	 * checks and the show methods use them, so that call must come first.
	 */
	private z interstitialAd;
	private f rewardAd;
	/**
	 * Set by startRewardCooldown and cleared by callback d. Callbacks b and c act only while it is
	 * set.
	 */
	boolean rewardPending;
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
		// For any other state nothing is created, and the fields keep whatever they held before.
		if (activity.getState() == 1) {

			hintToast = Toast.makeText(HPSMenu.getInstance(), R.string.reward_hint, Toast.LENGTH_LONG);

			interstitialAd = z.a(activity, new aa() {
				@Override
				public void a(z ad) {
				}

				@Override
				public void a(z ad, String message, Throwable error) {
				}

				@Override
				public void b(z ad) {
				}

				@Override
				public void c(z ad) {
				}

				@Override
				public void d(z ad) {
					loadInterstitial();
				}
			});

			rewardAd = f.a(activity, new g() {
				@Override
				public void a(f ad) {
				}

				@Override
				public void a(f ad, String message, Throwable error) {
				}

				@Override
				public void b(f ad) {
					// Shows the hint only when a reward was requested, not for every display.
					if (rewardPending) {
						hintToast.show();
					}
				}

				@Override
				public void c(f ad) {
					if (rewardPending) {
						showAdOrToast();
					}
				}

				@Override
				public void d(f ad) {
					// Requests the next ad, then closes the pending reward.
					loadAd();
					rewardPending = false;
				}
			});
		}
	}

	@Override
	protected void loadAd() {
		// No request is made while an ad already reports ready. This makes repeated calls from
		// prepare, refreshAd and callback d harmless.
		if (!isInterstitialReady()) {
			rewardAd.b();
		}
	}

	@Override
	protected void saveState(Bundle outState) {
	}

	@Override
	protected void onMenuResumed(BaseMenuActivity activity) {
	}

	@Override
	protected void onMenuPaused(BaseMenuActivity activity) {
	}

	@Override
	protected boolean isInterstitialReady() {
		return rewardAd.c();
	}

	@Override
	protected void showInterstitial() {
		rewardAd.a();
	}

	@Override
	protected void onMenuStopped(BaseMenuActivity activity) {
	}

	@Override
	protected void onHidden() {
	}

	@Override
	protected void onMenuStarted(BaseMenuActivity activity) {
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
		return isInterstitialReady();
	}

	@Override
	protected void startRewardCooldown() {
		// The flag is set before showing, so the callbacks fired by this display see a pending
		// reward.
		rewardPending = true;
		showInterstitial();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void loadInterstitial() {
		// Requests only when nothing is loaded yet.
		if (!interstitialAd.c()) {
			interstitialAd.b();
		}
	}

	@Override
	protected boolean isInterstitialLoaded() {
		return interstitialAd.c();
	}

	@Override
	protected void showInterstitialNow() {
		interstitialAd.a();
	}

	@Override
	protected void preloadAds() {
		loadInterstitial();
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
