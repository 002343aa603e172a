package com.rennonix.hps.ads;

import android.os.Bundle;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.purplebrain.adbuddiz.sdk.a_2;
import com.purplebrain.adbuddiz.sdk.b_2;
import com.purplebrain.adbuddiz.sdk.c_2;

/**
 * rewardGranted marks a show started through the reward path. The callbacks below grant or hint
 * only while it is set.
 */
public class AdBuddizProvider extends AdProvider implements b_2 {
	Toast rewardToast;
	private boolean rewardGranted;

	public AdBuddizProvider() {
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
		// The toast is created only for menus in state 1, so rewardToast stays null until such a
		// menu arrives.
		if (menu.getState() == 1) {

			a_2.a("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			a_2.a(this);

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
	protected void onMenuPaused(BaseMenuActivity menu) {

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
	protected void onMenuStopped(BaseMenuActivity menu) {

	}

	@Override
	protected void onHidden() {

	}

	@Override
	protected void onMenuStarted(BaseMenuActivity menu) {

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
		return a_2.b(GraphicsState.getActivity());
	}

	@Override
	protected void startRewardCooldown() {
		// Set before showing so the callbacks can tell a reward show from a plain one.
		rewardGranted = true;
		showInterstitialNow();

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void loadInterstitial() {
		if (!isInterstitialLoaded())
			a_2.a(GraphicsState.getActivity());

	}

	@Override
	protected boolean isInterstitialLoaded() {
		return a_2.b(GraphicsState.getActivity());
	}

	@Override
	protected void showInterstitialNow() {
		a_2.c(GraphicsState.getActivity());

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
	public void a(c_2 error) {
		// Clearing the flag means later callbacks grant nothing for this show.
		rewardGranted = false;

	}

	@Override
	public void w() {

	}

	@Override
	public void x() {
		// Plain shows leave rewardGranted false, so they get no toast here and no bonus in y().
		if (rewardGranted)
			rewardToast.show();

	}

	@Override
	public void y() {
		if (rewardGranted)
			showAdOrToast();
	}

	@Override
	public void z() {
		// Ends the reward cycle: nothing is granted until startRewardCooldown sets the flag again.
		rewardGranted = false;
		loadInterstitial();

	}

}
