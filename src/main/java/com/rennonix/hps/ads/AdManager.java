/*
 * Keeps one shared AdManager that owns every ad provider and fans menu lifecycle events, state
 * saving and ad requests out to them. The constructor fills allProviders in a fixed order and
 * builds the reward and interstitial lists from it, and that order is the priority. Each show pass
 * walks a list and passes along whether something already showed, so at most one provider shows
 * per pass. Network checks need attachMenu() to have run, and the toasts need a state 1 menu to
 * have resumed; owning the unlock-all purchase makes tickRetry(), loadAllProviders() and
 * showAdsIfAllowed() do nothing.
 */
package com.rennonix.hps.ads;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.e.BillingManager;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.menu.BaseMenuActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class AdManager {
	/**
	 * Null until getInstance() first runs and again after resetInstance(), so the next call builds
	 * a fresh manager with new providers.
	 */
	private static AdManager instance;

	private ArrayList<AdProvider> allProviders = new ArrayList<AdProvider>();
	/**
	 * Returns the first provider that is an instance of adClass, so a subclass instance would also
	 * match; null when none matches.
	 */
	private AdProvider findProvider(Class adClass) {
		for (Iterator iterator = allProviders.iterator(); iterator.hasNext(); ) {
			AdProvider p = (AdProvider) iterator.next();
			if (adClass.isInstance(p))
				return p;
		}
		return null;
	}

	private ArrayList<AdProvider> rewardProviders = new ArrayList<AdProvider>();
	private ArrayList<AdProvider> interstitialProviders = new ArrayList<AdProvider>();

	/**
	 * resetRetry() sets this to 0 to force a banner pass on the spot.
	 */
	private int retryCounter = 3;

	private boolean adsActive;
	private Toast noInternetToast, noAdToast;
	private ConnectivityManager connectivityManager;

	private AdManager() {

		// This insertion order sets banner priority and the order hasLaterReadyProvider() scans;
		// AdMob is left out of the reward list and placed last for interstitials.
		allProviders.add(new ChartboostProvider());
		allProviders.add(new AdMobProvider());
		allProviders.add(new AdBuddizProvider());
		allProviders.add(new RewardAds());

		registerProvider(ChartboostProvider.class, rewardProviders);
		registerProvider(AdBuddizProvider.class, rewardProviders);
		registerProvider(RewardAds.class, rewardProviders);

		registerProvider(ChartboostProvider.class, interstitialProviders);
		registerProvider(AdBuddizProvider.class, interstitialProviders);
		registerProvider(RewardAds.class, interstitialProviders);
		registerProvider(AdMobProvider.class, interstitialProviders);

	}

	public static void resetInstance() {
		instance = null;
	}

	private void registerProvider(Class providerClass, Collection collection) {
		AdProvider provider = findProvider(providerClass);
		// A class with no matching provider adds nothing to the list.
		if (provider != null)
			collection.add(provider);
	}

	public static AdManager getInstance() {
		if (instance == null) {
			synchronized (AdManager.class) {
				// The second null check inside the lock stops two threads that both passed the
				// first check from each creating a manager.
				if (instance == null)
					instance = new AdManager();
			}
		}

		return instance;
	}

	private void initToasts() {
		if (GraphicsState.getActivity() != null) {
			if (noInternetToast == null)
				noInternetToast = Toast.makeText(GraphicsState.getActivity(),
						R.string.noInternetConnection, Toast.LENGTH_LONG);
			if (noAdToast == null)
				noAdToast = Toast.makeText(GraphicsState.getActivity(), R.string.noAdAvailable,
						Toast.LENGTH_LONG);
		}
	}

	private boolean tryShowInterstitials() {
		boolean hasInterstitialPresented = false;
		// Shows through the first provider in list order that is allowed to show, then asks every
		// interstitial provider to load again whether or not anything showed.
		for (AdProvider provider : interstitialProviders) {
			hasInterstitialPresented = provider.tryShowInterstitial(hasInterstitialPresented);
		}
		for (AdProvider provider : interstitialProviders) {
			provider.loadAd();
		}
		return hasInterstitialPresented;
	}

	// Only every fourth call actually tries to show an ad
	private void tickRetry() {
		if (!isNetworkConnected() || BillingManager.getInstance().isUnlockAllOwned())
			return;

		// Trace from 3: the first three calls drop it to 2, 1 and 0 without showing, and the
		// fourth runs the banner pass and sets it back to 3. Calls made offline or with unlock-all
		// owned leave it unchanged.
		if (retryCounter == 0) {
			boolean hasBannerPresented = false;
			for (AdProvider provider : allProviders) {
				hasBannerPresented = provider.tryShowBanner(hasBannerPresented);
			}

			retryCounter = 3;
			loadAllProviders();

		} else if (retryCounter > 0)
			retryCounter--;
	}

	private void loadAllProviders() {
		if (!BillingManager.getInstance().isUnlockAllOwned()) {
			for (AdProvider provider : allProviders) {
				provider.loadInterstitial();
			}
		}
	}

	/**
	 * Reloads every provider's interstitial unless unlock-all is owned, then clears adsActive.
	 */
	public void onAdDismissed(int requestCode) {

		loadAllProviders();

		adsActive = false;

	}

	/**
	 * Needs the AdMob banner view, which exists only after a state 1 menu was created.
	 */
	public void showBannerIn(Dialog dialog) {
		((AdMobProvider) findProvider(AdMobProvider.class)).attachBanner(dialog);

	}

	public void restoreState(Bundle savedInstanceState) {
		for (AdProvider provider : allProviders) {
			provider.restoreState(savedInstanceState);
		}
	}

	public void attachMenu(BaseMenuActivity menu) {
		connectivityManager = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);

	}
	
	public void onStart() {
	}

	public void saveState(Bundle outState) {
		for (AdProvider provider : allProviders) {
			provider.saveState(outState);
		}
	}

	/**
	 * Runs onMenuCreated for every created menu or game, so providers rebuild their state-1 setup
	 * each time.
	 */
	public void onMenuCreate(BaseMenuActivity menu) {
		// Attaching first gives isNetworkConnected() a connectivity manager before any provider
		// callback runs.
		attachMenu(menu);

		for (AdProvider provider : allProviders) {
			provider.onMenuCreated(menu);
		}

	}

	/**
	 * Lets a provider whose cooldown is above 0 still show when no later interstitial provider is
	 * both ready and off cooldown.
	 */
	protected boolean hasLaterLoadedInterstitial(AdProvider adProvider) {
		// Starts just after adProvider's own slot; for a provider not in the list indexOf gives -1
		// and the scan covers the whole list.
		for (int i = interstitialProviders.indexOf(adProvider) + 1; i < interstitialProviders.size(); i++) {
			AdProvider provider = interstitialProviders.get(i);
			if (provider.isInterstitialCooldownOver())
				return true;
		}

		return false;
	}

	public void onMenuResume(BaseMenuActivity menu) {
		attachMenu(menu);

		for (AdProvider provider : allProviders) {
			provider.onMenuResumed(menu);
		}

		// Toasts are built only for state 1 menus and only once, since initToasts() skips any
		// toast already made.
		if (menu.getState() == 1) {
			initToasts();
		}

	}

	/**
	 * Same later-in-list test as hasLaterLoadedInterstitial(), but over allProviders with banner
	 * cooldowns, for tryShowBanner().
	 */
	protected boolean hasLaterReadyProvider(AdProvider adProvider) {
		for (int i = allProviders.indexOf(adProvider) + 1; i < allProviders.size(); i++) {
			if (allProviders.get(i).isBannerCooldownOver())
				return true;
		}

		return false;
	}

	/**
	 * Same test over rewardProviders with reward cooldowns, for tryShowReward().
	 */
	protected boolean hasLaterRewardReady(AdProvider adProvider) {
		for (int i = rewardProviders.indexOf(adProvider) + 1; i < rewardProviders.size(); i++) {
			if (rewardProviders.get(i).isRewardCooldownOver())
				return true;
		}

		return false;
	}

	public void onMenuStart(BaseMenuActivity menu) {

		for (AdProvider provider : allProviders) {
			provider.onMenuStarted(menu);
		}

	}

	public boolean isAdsActive() {

		return adsActive;
	}

	public void resetRetry() {
		// Zeroing first makes the following tickRetry() run the banner pass right away, if online
		// and unlock-all is not owned.
		retryCounter = 0;
		tickRetry();
	}

	public void onMenuPause(BaseMenuActivity menu) {
		for (AdProvider provider : allProviders) {
			provider.onMenuPaused(menu);
		}

	}

	public void onAppStop() {

	}

	public void onMenuStop(BaseMenuActivity menu) {
		for (AdProvider provider : allProviders) {
			provider.onMenuStopped(menu);
		}

	}

	public void onMenuFinish(BaseMenuActivity menu) {
		for (AdProvider provider : allProviders) {
			provider.onMenuExit(menu);
		}

		adsActive = false;

	}

	public boolean isNetworkConnected() {
		// connectivityManager is set only by attachMenu(); a null active network reads as offline.
		return connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isConnected();
	}

	/**
	 * Both toasts exist only after onMenuResume with a state 1 menu and a non-null activity.
	 */
	public void checkAndShowInterstitial() {
		// Offline, each interstitial provider gets onHidden() before the no-internet toast, and
		// nothing is shown or loaded.
		if (!isNetworkConnected()) {
			for (AdProvider provider : interstitialProviders) {
				provider.onHidden();
			}

			noInternetToast.show();
			return;
		}
		if (!tryShowInterstitials())
			noAdToast.show();
	}

	public void onMenuRefresh(BaseMenuActivity menu) {
		for (AdProvider provider : allProviders) {
			provider.onMenuRefresh(menu);
		}
	}

	protected Toast getInterstitialToast() {

		// showAdOrToast() shows this no-internet toast when a rewarded click happens offline.
		return noInternetToast;
	}

	public void checkAndShowReward() {
		if (!isNetworkConnected()) {
			for (AdProvider provider : rewardProviders) {
				// Offline, reward providers get onBackPressed() and no reward is tried or
				// refreshed.
				provider.onBackPressed();
			}
			noInternetToast.show();
			return;
		}
		boolean hasRewardPresented = false;
		for (AdProvider provider : rewardProviders) {
			hasRewardPresented = provider.tryShowReward(hasRewardPresented);
		}

		if (!hasRewardPresented)
			noAdToast.show();

		// Every reward provider refreshes afterwards, whether or not one showed.
		for (AdProvider provider : rewardProviders) {
			provider.refreshAd();
		}
	}

	public void initAllAds() {
		// prepare() runs before the three load calls for each provider; the providers' load
		// methods skip a request while their ad is already ready.
		for (AdProvider provider : allProviders) {
			provider.prepare();
			provider.loadAd();
			provider.refreshAd();
			provider.preloadAds();
		}
	}

	public void checkRetry() {
		tickRetry();
	}

	public void refreshAds() {
		for (AdProvider provider : allProviders) {
			provider.loadAd();
		}

	}

	public void showAdsIfAllowed() {
		if (BillingManager.getInstance().isUnlockAllOwned())
			return;

		if (!isNetworkConnected())
			return;

		boolean presented = false;

		for (AdProvider provider : allProviders) {
			// Only the first provider with an available ad shows, but every provider, including
			// that one, is asked to preload.
			if (!presented && provider.isAdAvailable()) {
				provider.showAdIfAvailable();
				presented = true;
			}
			provider.preloadAds();
		}
	}
}
