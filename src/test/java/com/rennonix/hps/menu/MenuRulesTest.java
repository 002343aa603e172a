/*
 * Checks the rules behind the menu's jobs at edge values: level arrows around level 10, the coin
 * price of every level, the right arrow's look as coins change, the start-count rate prompt, and
 * how errors queue behind a shown error dialog. Each test seeds preferences through MenuTest.start
 * and often destroys and restarts the menu to prove what was saved.
 */
package com.rennonix.hps.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.flurry.android.FlurryAgent;
import com.rennonix.hps.MenuHost;
import com.rennonix.hps.R;

import org.junit.Test;

/** The rules the menu jobs rest on: level arrows, coin costs, start count prompt, errors. */
public class MenuRulesTest extends MenuTest {

    @Test
    public void arrowsWrapAtTenAndShowTenAsTheLastLockedLevel() {
        // With level 10 unlocked there is no locked level left to show, so the right arrow keeps
        // its pressed look and the arrows cycle through 1 to 10 only.
        start("lastLevel", 10, "coins", 1000);
        click(R.id.buttonStartGame);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        assertSame("nothing left to unlock", MenuBitmapCache.getInstance().getMirroredLeftArrowClicked(),
                menu.findViewById(R.id.buttonRightArrow).getBackground());
        click(R.id.buttonRightArrow);
        assertEquals("1", text(R.id.textViewCurrentLevel));
        click(R.id.buttonLeftArrow);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        assertEquals("Select", text(R.id.buttonSelectLevel));
        destroy();
        // With 9 as the last unlocked level, level 10 is the locked level, and it still shows as
        // locked when reached from either side.
        start("lastLevel", 9);
        click(R.id.buttonStartGame);
        click(R.id.buttonRightArrow);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        assertEquals("Unlock level", text(R.id.buttonSelectLevel));
        click(R.id.buttonRightArrow);
        assertEquals("1", text(R.id.textViewCurrentLevel));
        click(R.id.buttonLeftArrow);
        assertEquals("10", text(R.id.textViewCurrentLevel));
        assertEquals("Unlock level", text(R.id.buttonSelectLevel));
    }

    @Test
    public void rightArrowLooksReleasedOnceTheNextLevelIsAffordable() {
        // Level 4 costs 18, so 17 coins leave the right arrow looking pressed; a 20-coin reward
        // makes 37, and the arrow looks released.
        start("lastLevel", 3, "coins", 17);
        ButtonHPS right = (ButtonHPS) menu.findViewById(R.id.buttonRightArrow);
        assertSame(MenuBitmapCache.getInstance().getMirroredLeftArrowClicked(), right.getBackground());
        click(R.id.buttonGetFreeCoins);
        assertEquals("37", text(R.id.coins_textview));
        assertSame(MenuBitmapCache.getInstance().getMirroredLeftArrow(), right.getBackground());
    }

    /** Buys levels 2 to 10 in turn with exactly their summed cost: 6 10 18 24 100 200 350 400 440. */
    @Test
    public void eachLevelCostsItsPriceAndTheLastCoinsAreEnough() {
        // costs[i] is the price of level i+1, so level 2 costs costs[1] = 6. The prices sum to
        // 1548, so the last purchase, level 10 for 440, leaves exactly 0.
        int[] costs = { 0, 6, 10, 18, 24, 100, 200, 350, 400, 440 };
        start("coins", 1548);
        click(R.id.buttonStartGame);
        int coins = 1548;
        for (int level = 2; level <= 10; level++) {
            click(R.id.buttonRightArrow);
            click(R.id.buttonSelectLevel);
            Dialog unlock = dialog("GET_LEVEL_DIALOG");
            assertEquals("Unlock level " + level + " for " + costs[level - 1] + " coins ?", text(unlock, R.id.dialogText));
            click(unlock, R.id.yesNoDialogButtonYes);
            coins -= costs[level - 1];
            assertEquals("" + coins, text(R.id.coins_textview));
            assertEquals(level, saved().getInt("lastLevel", 0));
            // Each pause and resume brings the menu back from the started game showing the level
            // just bought, ready for the next right step.
            controller.pause().resume();
            assertEquals("" + level, text(R.id.textViewCurrentLevel));
        }
        assertEquals(0, saved().getInt("coins", -1));
        // With all ten levels bought, right from 10 wraps to 1.
        click(R.id.buttonRightArrow);
        assertEquals("1", text(R.id.textViewCurrentLevel));
    }

    @Test
    public void fifthStartPromptsOnceAndVotingStopsThePrompt() {
        // The stored start count 3 becomes 4 on this start, so there is no prompt yet; a stored
        // level 0 is shown as 1.
        start("start_count", 3, "lastLevel", 0);
        assertEquals("a stored level 0 reads as 1", "1", text(R.id.textViewCurrentLevel));
        assertNull(dialog("RateGameDialog"));
        destroy();
        // The fifth start shows the prompt and resets the count to 0; after No, the next start
        // counts only to 1.
        start();
        Dialog rate = dialog("RateGameDialog");
        assertEquals("Do you like the game?", text(rate, R.id.dialogText));
        assertEquals(0, saved().getInt("start_count", -1));
        click(rate, R.id.yesNoDialogButtonNo);
        assertNull(dialog("RateGameDialog"));
        destroy();
        start();
        assertNull("once per five starts", dialog("RateGameDialog"));
        destroy();
        start("start_count", 4);
        // Yes on the prompt leads to a second dialog; No there keeps should_vote true, so
        // prompting goes on.
        click(dialog("RateGameDialog"), R.id.yesNoDialogButtonYes);
        Dialog vote = dialog("VoteDialog");
        assertEquals("Would you rate it in the store?", text(vote, R.id.dialogText));
        click(vote, R.id.yesNoDialogButtonNo);
        assertNull(dialog("VoteDialog"));
        assertTrue(saved().getBoolean("should_vote", true));
        destroy();
        start("start_count", 4);
        // Yes twice opens the store page and sets should_vote false, after which a later start
        // shows no prompt.
        click(dialog("RateGameDialog"), R.id.yesNoDialogButtonYes);
        click(dialog("VoteDialog"), R.id.yesNoDialogButtonYes);
        assertEquals("market://details?id=com.rennonix.hps", nextStarted().getDataString());
        assertEquals("Thank you!", toast());
        destroy();
        start("start_count", 9);
        assertNull("no prompt after voting", dialog("RateGameDialog"));
    }

    @Test
    public void laterErrorsWaitWhileOneIsShownAndCancellingFinishes() {
        start();
        menu.reportError(new IllegalStateException("first"));
        MenuHost.idle(0);
        Dialog error = dialog("errorDialog");
        // A second error while the first dialog is showing is logged but does not replace it, and
        // the shown text stays the first error's.
        menu.reportError(new IllegalArgumentException("second"));
        MenuHost.idle(0);
        assertSame(error, dialog("errorDialog"));
        assertEquals("Oops java.lang.IllegalStateException: first -null", text(error, R.id.dialogText));
        assertEquals(2, FlurryAgent.errors.size());
        // Cancelling the dialog finishes the menu just as its OK button does.
        error.cancel();
        MenuHost.idle(0);
        assertNull(dialog("errorDialog"));
        assertTrue(menu.isFinishing());
    }
}
