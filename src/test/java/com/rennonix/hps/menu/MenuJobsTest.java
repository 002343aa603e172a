/*
 * Drives HPSMenu end to end under Robolectric, one test per player-facing job: the splash and
 * saved settings, panel switching and the exit dialog, options, level arrows and unlocking,
 * unlock-all billing, reward and interstitial ads, outside intents, and the error dialog. Each
 * test seeds the "Data" preferences through MenuTest.start and clicks views through the shared
 * helpers. It then checks views, saved preferences, started intents, toasts and the Flurry lists.
 * MenuTest clears those lists before each test and destroys the menu after it, so no test sees
 * another's events.
 */
package com.rennonix.hps.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.rennonix.hps.MenuHost;
import com.rennonix.hps.R;
import com.rennonix.hps.e.BillingManager;
import com.rennonix.hps.game_objects.HPSGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

/** One test per menu job, each started from HPSMenu and driven through its views. */
public class MenuJobsTest extends MenuTest {

    @Test
    public void startShowsSplashThenMenuFromSavedData() {
        // Seeds the preferences by hand instead of calling start(), because start() waits for the
        // main menu and this test must first see the splash with no menuLayout yet.
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", 0).edit().putInt("lastLevel", 3)
                .putInt("coins", 42).putBoolean("vibration", false).putBoolean("music", true)
                .putInt("start_count", 1).commit();
        // setup() runs create, start and resume, so the splash is already showing when control
        // returns.
        controller = Robolectric.buildActivity(HPSMenu.class).setup();
        menu = controller.get();
        assertNull("splash first", menu.findViewById(R.id.menuLayout));
        // Blocks until the splash hands over to the inflated main menu; idling after it lets
        // posted work such as starting the music run before the checks.
        MenuHost.waitFor(menu, R.id.menuLayout);
        MenuHost.idle(0);
        assertEquals(View.VISIBLE, visibility(R.id.linearLayoutGeneral));
        assertEquals("3", text(R.id.textViewCurrentLevel));
        assertEquals("42", text(R.id.coins_textview));
        assertFalse(checked(R.id.checkBoxVibration));
        assertTrue(checked(R.id.checkBoxSound));
        assertTrue(checked(R.id.checkBoxMusic));
        // The stored start count of 1 goes up by one on each start, giving 2.
        assertEquals(2, saved().getInt("start_count", 0));
        assertTrue("menu song plays", music.isPlaying());
        // The menu song is expected to come from the raw song3 resource, addressed by an
        // android.resource URI of the app package.
        assertEquals(DataSource.toDataSource("android.resource://com.rennonix.hps/" + R.raw.song3),
                shadowOf(music).getDataSource());
        assertEquals("[start HPSMenu YOUR_FLURRY_API_KEY]", FlurryAgent.sessions.toString());
    }

    @Test
    public void panelsOpenAndBackReturnsThenExitDialog() {
        start();
        // Each row holds an opener button, the panel it shows, and that panel's back button; every
        // panel hides the general layout while open and restores it on back.
        int[][] panels = { { R.id.buttonStartGame, R.id.linearLayoutStartGame, R.id.buttonBackFromStartGame },
                { R.id.buttonOptions, R.id.linearLayoutOptions, R.id.buttonBackFromOptions },
                { R.id.buttonControls, R.id.linearLayoutControls, R.id.buttonBackFromControls },
                { R.id.buttonAbout, R.id.linearLayoutAuthor, R.id.buttonBackFromAuthor } };
        for (int[] p : panels) {
            click(p[0]);
            assertEquals(View.VISIBLE, visibility(p[1]));
            assertEquals(View.INVISIBLE, visibility(R.id.linearLayoutGeneral));
            click(p[2]);
            assertEquals(View.INVISIBLE, visibility(p[1]));
            assertEquals(View.VISIBLE, visibility(R.id.linearLayoutGeneral));
        }
        // While a panel is open, the Back key does what the panel's back button does; only on the
        // general layout does it open the exit dialog, hence two presses.
        click(R.id.buttonOptions);
        back();
        assertEquals(View.INVISIBLE, visibility(R.id.linearLayoutOptions));
        assertEquals(View.VISIBLE, visibility(R.id.linearLayoutGeneral));
        assertNull(dialog("menuExitDialog"));
        back();
        Dialog exit = dialog("menuExitDialog");
        assertEquals("Do you want to exit?", text(exit, R.id.dialogText));
        // No only dismisses the dialog and keeps the activity; the Exit button then reopens it,
        // and Yes finishes the menu.
        click(exit, R.id.yesNoDialogButtonNo);
        assertNull(dialog("menuExitDialog"));
        assertFalse(menu.isFinishing());
        click(R.id.buttonExit);
        click(dialog("menuExitDialog"), R.id.yesNoDialogButtonYes);
        assertTrue(menu.isFinishing());
        assertTrue(logged("Author_clicked") && logged("Controls_clicked") && logged("Exit_menu_dialog_created"));
    }

    @Test
    public void optionsAreSavedAndMusicFollowsItsBox() {
        // With no saved options, the two clicks below turn vibration and sound off, as the checks
        // after the restart show.
        start();
        click(R.id.buttonOptions);
        click(R.id.checkBoxVibration);
        click(R.id.checkBoxSound);
        // Music is expected silent here; checking its box starts the player once the posted work
        // has run.
        assertFalse(music.isPlaying());
        click(R.id.checkBoxMusic);
        MenuHost.idle(0);
        assertTrue(music.isPlaying());
        assertTrue(logged("Music_changed"));
        // Destroying and starting again reads the options back from the preferences, which proves
        // the clicks were saved.
        destroy();
        start();
        assertFalse(checked(R.id.checkBoxVibration));
        assertFalse(checked(R.id.checkBoxSound));
        assertTrue(checked(R.id.checkBoxMusic));
        assertTrue(music.isPlaying());
        click(R.id.buttonOptions);
        // Unchecking music stops the player at once and stores false.
        click(R.id.checkBoxMusic);
        assertFalse(music.isPlaying());
        assertFalse(saved().getBoolean("music", true));
    }

    @Test
    public void levelArrowsStepThroughUnlockedLevelsAndOneLocked() {
        // Level 3 is the last unlocked level and level 4 costs exactly 18, so with 18 coins the
        // right arrow starts in its released look.
        start("lastLevel", 3, "coins", 18);
        click(R.id.buttonStartGame);
        ButtonHPS right = (ButtonHPS) menu.findViewById(R.id.buttonRightArrow);
        assertEquals("3", text(R.id.textViewCurrentLevel));
        assertSame(MenuBitmapCache.getInstance().getMirroredLeftArrow(), right.getBackground());
        // Right steps from 3 to 4, one past the last unlocked level, which shows as locked with
        // Unlock level in the locked colour; the right arrow then takes its pressed look.
        click(R.id.buttonRightArrow);
        assertEquals("4", text(R.id.textViewCurrentLevel));
        assertEquals("Unlock level", text(R.id.buttonSelectLevel));
        int locked = menu.getResources().getColor(R.color.text_color_locked_level);
        assertEquals(locked, ((ButtonHPS) menu.findViewById(R.id.buttonSelectLevel)).getCurrentTextColor());
        assertSame(MenuBitmapCache.getInstance().getMirroredLeftArrowClicked(), right.getBackground());
        // Past the single locked level the arrows wrap to 1, and left from 1 wraps back to the
        // locked 4.
        click(R.id.buttonRightArrow);
        assertEquals("1", text(R.id.textViewCurrentLevel));
        assertEquals("Select", text(R.id.buttonSelectLevel));
        click(R.id.buttonLeftArrow);
        assertEquals("4", text(R.id.textViewCurrentLevel));
        click(R.id.buttonLeftArrow);
        assertEquals("3", text(R.id.textViewCurrentLevel));
        assertEquals("Select", text(R.id.buttonSelectLevel));
    }

    @Test
    public void selectOnUnlockedLevelStartsTheGameForIt() {
        // Level 2 is shown first; left moves to the unlocked level 1, and Select starts HPSGame
        // with the controller's current level set to 1.
        start("lastLevel", 2);
        click(R.id.buttonStartGame);
        click(R.id.buttonLeftArrow);
        click(R.id.buttonSelectLevel);
        Intent started = nextStarted();
        assertEquals(HPSGame.class.getName(), started.getComponent().getClassName());
        assertEquals(1, MainMenuController.getInstance().getCurrentLevel());
    }

    @Test
    public void lockedLevelIsBoughtWithCoinsOrNeedsMore() {
        // 25 coins against level 3's price of 10: Yes leaves 15, saves 3 as the last unlocked
        // level and starts the game at once.
        start("lastLevel", 2, "coins", 25);
        click(R.id.buttonStartGame);
        click(R.id.buttonRightArrow);
        click(R.id.buttonSelectLevel);
        Dialog unlock = dialog("GET_LEVEL_DIALOG");
        assertEquals("Unlock level 3 for 10 coins ?", text(unlock, R.id.dialogText));
        click(unlock, R.id.yesNoDialogButtonYes);
        assertNull(dialog("GET_LEVEL_DIALOG"));
        assertEquals("15", text(R.id.coins_textview));
        assertEquals(15, saved().getInt("coins", 0));
        assertEquals(3, saved().getInt("lastLevel", 0));
        assertEquals(HPSGame.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(3, MainMenuController.getInstance().getCurrentLevel());
        assertTrue(logged("Level_unlocked_in_menu"));
        // Pause and resume bring the menu back after the started game, so the arrows now start
        // from level 3.
        controller.pause().resume();
        click(R.id.buttonRightArrow);
        assertEquals("4", text(R.id.textViewCurrentLevel));
        // Level 4 costs 18 but only 15 coins are left, so no dialog opens and a toast names the
        // amount needed.
        click(R.id.buttonSelectLevel);
        assertNull(dialog("GET_LEVEL_DIALOG"));
        assertEquals("You need 18 coins to unlock level 4", toast());
    }

    @Test
    public void unlockAllShowsThePriceAndTheUnpaidFlowChangesNothing() {
        start();
        // The $1.99 in the dialog comes from the billing service catalogue. The default service
        // ends every purchase canceled, so Yes leaves the button visible, nothing owned and the
        // last level at 1.
        click(R.id.buttonUnlockAll);
        Dialog unlock = dialog("unlockAllDialog");
        assertEquals("Unlock all levels and remove ads for $1.99 ?", text(unlock, R.id.dialogText));
        click(unlock, R.id.yesNoDialogButtonYes);
        assertNull(dialog("unlockAllDialog"));
        assertEquals(View.VISIBLE, visibility(R.id.buttonUnlockAll));
        assertFalse(BillingManager.getInstance().isUnlockAllOwned());
        assertFalse(GameSettings.getInstance().isAllUnlocked());
        assertEquals(1, GameSettings.getInstance().getLastLevel());
        assertTrue(logged("Unlock_all_clicked"));
    }

    @Test
    public void freeCoinsComeFromTheRewardAd() {
        start();
        // One reward ad gives 20 coins, which are shown and saved at once.
        click(R.id.buttonGetFreeCoins);
        assertEquals("20", text(R.id.coins_textview));
        assertEquals("You received 20 coins", toast());
        assertEquals(20, saved().getInt("coins", 0));
        assertTrue(logged("Get_free_coins_clicked"));
        // With no active network the button only toasts, and the count stays at 20.
        offline();
        click(R.id.buttonGetFreeCoins);
        assertEquals("No internet connection", toast());
        assertEquals("20", text(R.id.coins_textview));
    }

    @Test
    public void moreAppsShowsAnInterstitialOrTheOfflineToast() {
        start();
        // A Chartboost more-apps ad is cached for the Main Menu location before the click; the
        // click shows it, so afterwards none is cached and no toast appears.
        assertTrue(Chartboost.hasMoreApps("Main Menu"));
        menu.findViewById(R.id.buttonMoreApps).performClick();
        assertFalse("the first ready provider showed", Chartboost.hasMoreApps("Main Menu"));
        assertNull(toast());
        assertTrue(logged("More_apps_clicked"));
        // After idling, the coin count is still 0 because showing this ad is not a reward.
        MenuHost.idle(0);
        assertEquals("a plain interstitial grants no coins", 0, saved().getInt("coins", 0));
        offline();
        click(R.id.buttonMoreApps);
        assertEquals("No internet connection", toast());
    }

    @Test
    public void shareFeedbackWebPageAndRateStartTheirIntents() {
        start();
        click(R.id.buttonAbout);
        // Facebook sharing opens the sharer page with ACTION_VIEW, while Twitter sharing sends
        // text ending in the app package's store id.
        click(R.id.facebookShare);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
        click(R.id.twitterShare);
        i = nextStarted();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.rennonix.hps"));
        // Feedback goes through a chooser that wraps the email intent, so the address is read from
        // the wrapped intent.
        click(R.id.textViewFeedback);
        i = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.id.textViewGameWebPage);
        assertEquals("https://www.studio.example/", nextStarted().getDataString());
        assertTrue(logged("Facebook_share") && logged("Twitter_share"));
        // Rating opens the store page by market URI, thanks the player and stores should_vote
        // false, which MenuRulesTest shows stops the rate prompt.
        click(R.id.buttonRateGame);
        assertEquals("market://details?id=com.rennonix.hps", nextStarted().getDataString());
        assertEquals("Thank you!", toast());
        assertFalse(saved().getBoolean("should_vote", true));
    }

    @Test
    public void reportedErrorShowsTheErrorDialogWhoseButtonFinishes() {
        start();
        // reportError posts its work, so the looper is idled before looking for the dialog; the
        // expected text holds the exception's toString between fixed words, and one error is
        // logged to Flurry.
        menu.reportError(new IllegalStateException("boom"));
        MenuHost.idle(0);
        Dialog error = dialog("errorDialog");
        assertNotNull(error);
        assertEquals("Oops java.lang.IllegalStateException: boom -null", text(error, R.id.dialogText));
        assertEquals(1, FlurryAgent.errors.size());
        // The dialog's OK button finishes the menu.
        click(error, R.id.exitDialogButtonOk);
        assertTrue(menu.isFinishing());
    }
}
