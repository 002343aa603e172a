/*
 * Adapts the AdBuddiz SDK to the AdProvider contract, where interstitial, banner and reward
 * requests all use the SDK's single cached ad. Readiness is asked of the SDK for the current
 * GraphicsState activity, and every load path goes through loadInterstitial(). A reward request
 * sets rewardGranted before showing, so the delegate callbacks can tell a reward show from a plain
 * one. The display callback shows the hint toast, a click grants the bonus, and a failure or hide
 * clears the flag, with a hide also caching the next ad.
 */
package com.rennonix.hps.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;

public class AdBuddizProvider extends AdProvider implements AdBuddizDelegate {
	Toast rewardToast;
	/**
	 * Set only by a reward request and cleared on failure or hide, so it marks whether the ad now
	 * on screen was asked for as a reward.
	 */
	private boolean rewardGranted;

	public AdBuddizProvider() {
		// getRewardDelay() returns the base value 0 here, so the first reward request meets no
		// cooldown.
		rewardCooldown = getRewardDelay();
	}

	@Override
	protected void prepare() {
		loadInterstitial();
	}

	@Override
	protected void restoreState(Bundle savedState) {

	}

	@Override
	protected void onMenuCreated(BaseMenuActivity menu) {
		// SDK setup and the toast happen only for a state 1 menu; other menus keep the delegate
		// and toast from the last state 1 creation.
		if (menu.getState() == 1) {

			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			AdBuddiz.setDelegate(this);

			rewardToast = Toast.makeText(menu, R.string.interstitial_reward_hint,
					Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void loadAd() {
		loadInterstitial();
	}

	@Override
	protected void saveState(Bundle outState) {

	}

	@Override
	protected void onMenuResumed(BaseMenuActivity menu) {

	}

	@Override
	protected void onMenuStarted(BaseMenuActivity menu) {

	}

	@Override
	protected boolean isInterstitialReady() {
		return isInterstitialLoaded();
	}

	@Override
	protected void showInterstitial() {
		showInterstitialNow();
	}

	@Override
	protected void onMenuPaused(BaseMenuActivity menu) {

	}

	@Override
	protected void onHidden() {

	}

	@Override
	protected void onMenuStopped(BaseMenuActivity menu) {

	}

	@Override
	protected void onMenuExit(BaseMenuActivity menu) {

	}

	@Override
	public void refreshAd() {
		loadInterstitial();
	}

	@Override
	protected void onMenuRefresh(BaseMenuActivity menu) {

	}

	@Override
	protected boolean isRewardReady() {
		return AdBuddiz.isReadyToShowAd(GraphicsState.getActivity());
	}

	@Override
	protected void startRewardCooldown() {
		// The flag must be set before showing, because didShowAd() and didClick() read it to
		// decide on the toast and the bonus.
		rewardGranted = true;
		showInterstitialNow();

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void loadInterstitial() {
		// Requests a cache only while no ad is ready, so the repeated calls from prepare, loadAd,
		// refreshAd, preloadAds and didHideAd don't re-cache a ready ad.
		if (!isInterstitialLoaded())
			AdBuddiz.cacheAds(GraphicsState.getActivity());

	}

	@Override
	protected boolean isInterstitialLoaded() {
		return AdBuddiz.isReadyToShowAd(GraphicsState.getActivity());
	}

	@Override
	protected void showInterstitialNow() {
		AdBuddiz.showAd(GraphicsState.getActivity());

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

	@Override
	public void didFailToShowAd(AdBuddizError error) {
		rewardGranted = false;

	}

	@Override
	public void didCacheAd() {

	}

	@Override
	public void didShowAd() {
		// Plain shows leave rewardGranted false, so they get no toast here and no bonus in didClick().
		if (rewardGranted)
			rewardToast.show();

	}

	@Override
	public void didClick() {
		if (rewardGranted)
			showAdOrToast();
	}

	@Override
	public void didHideAd() {
		// Clearing the flag ends the reward show, so a later plain show neither toasts nor pays;
		// caching then readies the next ad.
		rewardGranted = false;
		loadInterstitial();

	}

}
