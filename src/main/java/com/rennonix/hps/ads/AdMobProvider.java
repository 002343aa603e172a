/*
 * Wraps an AdMob interstitial and a banner view behind the AdProvider contract. Both are built,
 * sharing one request, only when a state 1 menu is created, so every later call depends on that
 * having happened first. Interstitial loads and shows are posted to the current activity's handler
 * instead of running at once. This provider never shows rewards, and its banner is displayed only
 * when AdManager passes a dialog to attachBanner().
 */
package com.rennonix.hps.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.rennonix.hps.R;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.HPSMenu;

/**
 * adLoaded is the only readiness signal. Only the listener callbacks set it, and a new interstitial
 * clears it; a load request never sets it.
 */
public class AdMobProvider extends AdProvider {
	InterstitialAd interstitialAd;
	/**
	 * One request, built with the colour extras, is reused for every interstitial load and for the
	 * banner load.
	 */
	AdRequest adRequest;
	boolean adLoaded;
	/**
	 * Created only in onMenuCreated() for a state 1 menu; attachBanner() moves this single view
	 * from dialog to dialog.
	 */
	private AdView bannerView;

	@Override
	protected void prepare() {

	}

	public void attachBanner(Dialog dialog) {
		// An Android view can have only one parent, so the banner is detached from its old
		// container before being added to the dialog's banner_container.
		if (bannerView.getParent() != null)
			((ViewGroup) bannerView.getParent()).removeView(bannerView);

		((ViewGroup) dialog.findViewById(R.id.banner_container)).addView(bannerView);

		// The cast holds when banner_container is a RelativeLayout; -1 equals RelativeLayout.TRUE,
		// which turns centring on.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		bannerView.setLayoutParams(layoutParams);
	}

	@Override
	protected void restoreState(Bundle savedState) {

	}

	@Override
	protected void onMenuCreated(BaseMenuActivity menu) {
		if (menu.getState() == 1) {

			// The menu singleton supplies the strings and the banner's context, while the
			// interstitial is built on the menu passed in.
			Context context = HPSMenu.getInstance();

			interstitialAd = new InterstitialAd(menu);
			// The new interstitial has loaded nothing yet.
			adLoaded = false;
			interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));

			// Colour settings sent to AdMob as network extras with every request built from this
			// bundle.
			Bundle extras = new Bundle();
			extras.putString("color_bg", "dbc49d");
			extras.putString("color_bg_top", "dbc49d");
			extras.putString("color_border", "dbc49d");
			extras.putString("color_link", "a28c63");
			extras.putString("color_text", "42413e");
			extras.putString("color_url", "ff008c00");

			adRequest = new AdRequest.Builder().addNetworkExtras(new AdMobExtras(extras)).build();

			// adLoaded becomes true only in onAdLoaded(), and false after onAdFailedToLoad(),
			// onAdClosed() or a new interstitial.
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					adLoaded = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					adLoaded = false;
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					adLoaded = false;
				}
			});

			bannerView = new AdView(context);

			bannerView.setAdSize(AdSize.BANNER);
			bannerView.setAdUnitId(context.getString(R.string.admob_banner_id));

			// The banner starts loading here, before any dialog displays it.
			bannerView.loadAd(adRequest);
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

	}

	@Override
	protected void onMenuRefresh(BaseMenuActivity menu) {

	}

	@Override
	protected boolean isRewardReady() {
		// Always false, so tryShowReward() never shows through this provider.
		return false;
	}

	@Override
	protected void startRewardCooldown() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void loadInterstitial() {
		// Posted to the activity's handler rather than run on the caller's thread, and skipped
		// when the SDK already reports a loaded ad.
		GraphicsState.getActivity().postToHandler(new Runnable() {

			@Override
			public void run() {
				if (!interstitialAd.isLoaded())
					interstitialAd.loadAd(adRequest);
			}
		});

	}

	@Override
	protected boolean isInterstitialLoaded() {
		return adLoaded;
	}

	@Override
	protected void showInterstitialNow() {

		GraphicsState.getActivity().postToHandler(new Runnable() {

			@Override
			public void run() {
				// Readiness is checked again when the posted task runs, so a close or load failure
				// in between stops the show.
				if (isInterstitialLoaded())
					interstitialAd.show();

			}
		});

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
