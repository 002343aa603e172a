/*
 * Base for each ad network: subclasses supply loading, readiness and showing, while the three try
 * methods here hold the shared show-or-count-down rule for interstitials, rewards and banners.
 * Each try method takes whether an earlier provider in the pass already showed and returns the
 * updated flag, so AdManager can chain providers. A provider shows when it is ready, nothing
 * showed yet, and either its cooldown is 0 or no later provider is ready and off cooldown;
 * otherwise its cooldown drops by one toward 0. All three delay getters return 0, so as written
 * each show resets its cooldown to 0.
 */
package com.rennonix.hps.ads;

import android.os.Bundle;

import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.HPSMenu;

public abstract class AdProvider {
	/**
	 * Each counter is reset from its delay getter on a show and drops by one on every pass that
	 * doesn't show; while above 0 the provider yields to later ready providers.
	 */
	protected int interstitialCooldown;
	protected int rewardCooldown;
	protected int bannerCooldown;

	protected abstract void prepare();

	protected abstract void restoreState(Bundle savedState);

	protected abstract void onMenuCreated(BaseMenuActivity menu);

	protected boolean tryShowInterstitial(boolean alreadyShown) {
		// Example with a delay of 2: after a show the count is 2; on the next two passes a later
		// ready provider wins and the count falls to 1 and 0, but if no later one is ready this
		// provider shows anyway. Passes arriving with alreadyShown true also count down.
		if (isInterstitialReady() && !alreadyShown
				&& (interstitialCooldown == 0 || !AdManager.getInstance().hasLaterLoadedInterstitial(this))) {
			interstitialCooldown = getInterstitialDelay();
			alreadyShown = true;
			showInterstitial();
		} else if (interstitialCooldown > 0) {
			interstitialCooldown--;
		}
		return alreadyShown;
	}

	protected abstract void loadAd();

	protected abstract void saveState(Bundle outState);

	protected abstract void onMenuResumed(BaseMenuActivity menu);

	protected boolean tryShowReward(boolean alreadyShown) {
		// Same rule as tryShowInterstitial() with the reward counter; here it is the subclass's
		// startRewardCooldown() that performs the show.
		if (isRewardReady() && !alreadyShown
				&& (rewardCooldown == 0 || !AdManager.getInstance().hasLaterRewardReady(this))) {
			rewardCooldown = getRewardDelay();
			alreadyShown = true;
			startRewardCooldown();
		} else if (rewardCooldown > 0) {
			rewardCooldown--;
		}
		return alreadyShown;
	}

	protected abstract void onMenuStarted(BaseMenuActivity menu);

	protected abstract boolean isInterstitialReady();

	protected boolean tryShowBanner(boolean alreadyShown) {
		// Banner passes reuse the interstitial: readiness is isInterstitialLoaded() and the show
		// is showInterstitialNow(), with its own banner counter.
		if (isInterstitialLoaded() && !alreadyShown
				&& (bannerCooldown == 0 || !AdManager.getInstance().hasLaterReadyProvider(this))) {
			bannerCooldown = getBannerDelay();
			alreadyShown = true;
			showInterstitialNow();
		} else if (bannerCooldown > 0) {
			bannerCooldown--;
		}
		return alreadyShown;
	}

	protected abstract void showInterstitial();

	protected abstract void onMenuPaused(BaseMenuActivity menu);

	protected abstract void onHidden();

	protected abstract void onMenuStopped(BaseMenuActivity menu);

	protected abstract void onMenuExit(BaseMenuActivity menu);

	protected boolean isInterstitialCooldownOver() {
		// AdManager's later-provider scans use this to decide whether an earlier provider with a
		// cooldown should yield.
		return isInterstitialReady() && interstitialCooldown == 0;
	}

	public abstract void refreshAd();

	protected abstract void onMenuRefresh(BaseMenuActivity menu);

	protected abstract boolean isRewardReady();

	protected abstract void startRewardCooldown();

	public abstract void onBackPressed();

	protected boolean isRewardCooldownOver() {
		return isRewardReady() && rewardCooldown == 0;
	}

	public abstract void loadInterstitial();

	protected abstract boolean isInterstitialLoaded();

	protected abstract void showInterstitialNow();

	protected boolean isBannerCooldownOver() {
		return isInterstitialLoaded() && bannerCooldown == 0;
	}

	public int getInterstitialDelay() {
		return 0;
	}

	public int getBannerDelay() {
		return 0;
	}

	public int getRewardDelay() {
		return 0;
	}

	void showAdOrToast() {
		// Acts only while the menu instance exists: online it calls CoinWallet's addBonus20(),
		// offline it shows the no-internet toast instead.
		if (HPSMenu.getInstance() != null) {
			if (AdManager.getInstance().isNetworkConnected()) {
				CoinWallet.getInstance().addBonus20();
			} else {
				AdManager.getInstance().getInterstitialToast().show();
			}
		}
	}

	protected abstract void preloadAds();

	protected abstract boolean isAdAvailable();

	protected abstract void showAdIfAvailable();

}
