/*
 * Tests how the menu meets ad providers, in-app billing and outside apps. Ads go through the
 * Chartboost, AdBuddiz and AdManager classes the menu calls. Billing goes through the static
 * InAppBillingService.instance, which PaidStore or an anonymous subclass replaces before start()
 * so the menu's billing setup sees it; MenuTest.close puts a default service back. Outside apps
 * are made missing through Robolectric's activity check.
 */
package com.rennonix.hps.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.chartboost.sdk.Chartboost;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.rennonix.hps.MenuHost;
import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.e.BillingManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Ads, billing and outside apps as the menu meets them, all through the stand-ins. */
public class ServiceRulesTest extends MenuTest {
    /**
     * Purchase JSON naming the first_ten_levels product, returned both as an owned purchase and as
     * the result of a paid flow.
     */
    static final String BOUGHT = "{\"productId\":\"first_ten_levels\"}";

    /** A store where the purchase flow ends paid (and, if owned, the product is already owned). */
    static class PaidStore extends InAppBillingService {
        final boolean owned;

        PaidStore(boolean owned) {
            this.owned = owned;
        }

        @Override
        public List<String> getPurchases(String packageName, String itemType) {
            // When owned, the product is reported as already bought, which the menu finds at
            // start.
            return owned ? Collections.singletonList(BOUGHT) : super.getPurchases(packageName, itemType);
        }

        @Override
        public PurchaseAnswer purchase(String packageName, String sku, String itemType) {
            // A RESULT_OK result carrying response OK and the purchase data is what the menu takes
            // as a completed purchase.
            return new PurchaseAnswer(Activity.RESULT_OK,
                    new Intent().putExtra(EXTRA_RESPONSE, OK).putExtra(EXTRA_PURCHASE, BOUGHT));
        }
    }

    /** Each press takes the next ready provider in order; with none left, the no-ad toast. */
    @Test
    public void rewardProvidersAreTriedInOrderUntilNoneIsReady() {
        start();
        View coins = menu.findViewById(R.id.buttonGetFreeCoins);
        // The first press uses the Chartboost more-apps ad, the second its Game interstitial, and
        // the third AdBuddiz.
        coins.performClick();
        assertFalse(Chartboost.hasMoreApps("Main Menu"));
        assertTrue(Chartboost.hasInterstitial("Game"));
        coins.performClick();
        assertFalse(Chartboost.hasInterstitial("Game"));
        assertTrue(AdBuddiz.isReadyToShowAd(menu));
        coins.performClick();
        assertFalse(AdBuddiz.isReadyToShowAd(menu));
        // The fourth press still finds a provider, so there is no toast; the fifth finds none.
        coins.performClick();
        assertNull(toast());
        coins.performClick();
        assertEquals("No ad available right now", toast());
        MenuHost.idle(0);
        // Chartboost, AdBuddiz and TapForTap each reward once; the second Chartboost show's
        // callbacks come after the first show's click has closed its reward.
        assertEquals("60", text(R.id.coins_textview));
    }

    /**
     * A state 1 menu's setup (a menu made again while a game keeps the ads) gives AdMob a new,
     * unloaded interstitial: the exit ad then goes to the next provider with one cached.
     */
    @Test
    public void adMobIsNotReadyWithANewInterstitialSoTheNextProviderShows() {
        start();
        // Calling onMenuCreate a second time on the running menu gives AdMob a fresh interstitial
        // with nothing loaded.
        AdManager.getInstance().onMenuCreate(menu);
        // AdBuddiz gets an ad cached, and idling lets that finish before the exit ad is asked for.
        AdBuddiz.cacheAds(menu);
        MenuHost.idle(0);
        AdManager.getInstance().showAdsIfAllowed();
        assertFalse("AdBuddiz showed its ad", AdBuddiz.isReadyToShowAd(menu));
    }

    @Test
    public void paidPurchaseHidesTheButtonAndUnlocksAllLevels() {
        // Replaced before start so that the menu's billing setup uses the paying store.
        InAppBillingService.instance = new PaidStore(false);
        start("coins", 5);
        click(R.id.buttonUnlockAll);
        click(dialog("unlockAllDialog"), R.id.yesNoDialogButtonYes);
        // A paid purchase hides the button and saves 10 as the last level, so all levels open
        // without spending the 5 coins; the arrows then wrap between 10 and 1 with no locked
        // level.
        assertEquals(View.GONE, visibility(R.id.buttonUnlockAll));
        assertTrue(BillingManager.getInstance().isUnlockAllOwned());
        assertTrue(GameSettings.getInstance().isAllUnlocked());
        assertEquals(10, saved().getInt("lastLevel", 0));
        controller.pause().resume();
        click(R.id.buttonStartGame);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        click(R.id.buttonRightArrow);
        assertEquals("1", text(R.id.textViewCurrentLevel));
        click(R.id.buttonLeftArrow);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        assertEquals("Select", text(R.id.buttonSelectLevel));
    }

    @Test
    public void ownedPurchaseHidesTheButtonAtStart() {
        // An owned purchase found at start hides the button before any click.
        InAppBillingService.instance = new PaidStore(true);
        start();
        assertEquals(View.GONE, visibility(R.id.buttonUnlockAll));
        assertTrue(BillingManager.getInstance().isUnlockAllOwned());
    }

    @Test
    public void failedBillingSetupGivesTheSetupToastAndNoPrice() {
        InAppBillingService.instance = new InAppBillingService() {
            @Override
            public int isBillingSupported(String packageName, String itemType) {
                // Any answer other than OK makes setup fail; the dialog then shows no price, and
                // Yes only toasts.
                return 3;
            }
        };
        start();
        click(R.id.buttonUnlockAll);
        Dialog unlock = dialog("unlockAllDialog");
        assertEquals("Unlock all levels and remove ads ?", text(unlock, R.id.dialogText));
        click(unlock, R.id.yesNoDialogButtonYes);
        assertEquals("In-app billing could not be set up", toast());
        assertEquals(View.VISIBLE, visibility(R.id.buttonUnlockAll));
    }

    @Test
    public void missingAppsGiveTheNoSuchAppToastAndNoThanks() {
        start();
        // With activity checking on, starting an intent that no activity resolves throws, and the
        // test expects the menu to show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.buttonAbout);
        for (int id : new int[] { R.id.facebookShare, R.id.twitterShare, R.id.textViewFeedback,
                R.id.textViewGameWebPage, R.id.buttonRateGame }) {
            // Reset before each click so each check sees only that click's toast.
            ShadowToast.reset();
            click(id);
            assertEquals("No app found for this", toast());
            assertNull(nextStarted());
        }
        // The rate button failed too, so should_vote stays true.
        assertTrue("no vote given", saved().getBoolean("should_vote", true));
    }
}
