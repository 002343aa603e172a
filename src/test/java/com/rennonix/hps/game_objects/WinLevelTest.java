/*
 * Robolectric tests of finishing a level. The saved coin count is written to the "Data" shared
 * preferences before the level starts; the monsters are then killed or removed, and the hero is
 * set onto the portal that LevelTransition.find returns. While any monster is left, the portal
 * stays active and asks for them to be killed. Once the list is empty, stepping on it posts
 * level_complete and then pays the level's coins and loads the next level, offers the locked-level
 * dialog, or on level 10 shows the ending.
 */
package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rennonix.hps.GameHost;
import com.rennonix.hps.R;
import com.rennonix.hps.menu.GameSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 4: the hero on the portal of a cleared level, and what follows it. */
@RunWith(RobolectricTestRunner.class)
public class WinLevelTest {
    private GameHost host;

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void clearedLevelPaysItsCoinsAndLoadsTheNextOpenLevel() {
        start(3, 0);
        // Set after startLevel, so level 3 is running but the next level counts as open when the
        // portal is reached.
        GameSettings.getInstance().setLastLevel(4); // a saved game where level 4 is open too
        LevelManager level = LevelManager.getInstance();
        assertEquals("no intro past level 1", 0, HintPoints.getInstance().getMode());
        for (Monster monster : level.getMonsters())
            monster.damage(1000);
        for (int i = 0; !level.getMonsters().isEmpty(); i++) {
            assertTrue("the monsters die and go", i < 100);
            host.frame();
        }
        int earned = CoinWallet.getInstance().getCoins();
        assertTrue(earned > 0);

        onPortal();
        host.frame();
        // Finishing pays the earned coins once more, so a wallet that earned 3 from kills holds 6
        // after the portal.
        assertEquals("the level's coins collected", 2 * earned, CoinWallet.getInstance().getCoins());
        assertTrue(GameHost.messages().contains(text(R.string.level_complete)));
        for (int i = 0; level.getLevelNumber() == 3; i++) {
            assertTrue("the next level starts", i < 150);
            host.frame();
        }
        // The level number changes before loading ends, so untilActive waits for level 4 to be
        // playable.
        host.untilActive();
        assertEquals(4, level.getLevelNumber());
        assertEquals(4, GameSettings.getInstance().getPreferences().getInt("lastLevel", 0));
    }

    @Test
    public void portalOpensOnlyWhenNoMonsterIsLeft() {
        start(3, 0);
        LevelManager level = LevelManager.getInstance();
        LevelTransition portal = LevelTransition.find();
        onPortal();
        // Two frames let the portal see the hero and post its message.
        host.frames(2);
        assertTrue(portal.isActive());
        assertEquals(Arrays.asList(text(R.string.kill_all_monsters)), GameHost.messages());
        // Moving 200 pixels left takes the hero off the portal, which clears the message.
        level.getPlayer().translate(-200, 0);
        host.frame();
        assertEquals("leaving the portal hides it", 0, GameHost.messages().size());

        for (Monster monster : new ArrayList<Monster>(level.getMonsters()))
            level.removeMonster(monster);
        // No frame runs between the removal and this check, so the green_portal_info message
        // appears as soon as the last monster is removed.
        assertEquals(Arrays.asList(text(R.string.green_portal_info)), GameHost.messages());
        onPortal();
        host.frame();
        assertFalse(portal.isActive());
        assertEquals(Arrays.asList(text(R.string.level_complete)), GameHost.messages());
    }

    @Test
    public void lockedNextLevelWithTooFewCoinsOffersFreeCoinsOrReplay() {
        // With 0 coins against a price of 18, the dialog offers free coins or a replay instead of
        // the unlock.
        DialogFragment dialog = finishLevelThree(0);
        assertEquals("You need 18 coins to unlock level 4", dialogText(dialog, R.id.dialogText));
        assertEquals(text(R.string.get_free_coins), dialogText(dialog, R.id.yesNoDialogButtonYes));
        assertEquals(text(R.string.replay_level), dialogText(dialog, R.id.yesNoDialogButtonNo));

        dialog.getDialog().findViewById(R.id.yesNoDialogButtonNo).performClick();
        host.frame();
        assertNull(host.dialog("GET_LEVEL_DIALOG"));
        // Choosing replay restarts level 3 with its seven monsters and an active portal, and the
        // saved last level stays 3.
        assertEquals("replayed", 3, LevelManager.getInstance().getLevelNumber());
        assertEquals(7, LevelManager.getInstance().getMonsters().size());
        assertTrue(LevelTransition.find().isActive());
        assertEquals(3, GameSettings.getInstance().getLastLevel());
    }

    @Test
    public void lockedNextLevelBoughtWithEnoughCoinsIsSavedAndLoads() {
        DialogFragment dialog = finishLevelThree(20);
        assertEquals("Unlock level 4 for 18 coins ?", dialogText(dialog, R.id.dialogText));

        dialog.getDialog().findViewById(R.id.yesNoDialogButtonYes).performClick();
        // 20 coins minus the price of 18 leaves 2, taken on the click itself before any frame
        // runs.
        assertEquals(2, CoinWallet.getInstance().getCoins());
        for (int i = 0; LevelManager.getInstance().getLevelNumber() == 3; i++) {
            assertTrue("the next level starts", i < 100);
            host.frame();
        }
        host.untilActive();
        assertEquals(4, LevelManager.getInstance().getLevelNumber());
        assertEquals(4, GameSettings.getInstance().getPreferences().getInt("lastLevel", 0));
    }

    @Test
    public void finishingLevelTenShowsTheEndingThenReturnsToTheMenu() {
        start(10, 0);
        LevelManager level = LevelManager.getInstance();
        for (Monster monster : new ArrayList<Monster>(level.getMonsters()))
            level.removeMonster(monster);
        onPortal();
        // The ending reuses mode 1, the mode read during the intro.
        for (int i = 0; HintPoints.getInstance().getMode() != 1; i++) {
            assertTrue("the ending shows", i < 120);
            host.frame();
        }
        assertEquals(text(R.string.hint_ending), SpriteCache.getInstance().getHintEnding().getCurrentText());
        // Each pass checks that the level is still 10, so no level past it is loaded before the
        // activity finishes.
        for (int i = 0; !host.game.isFinishing(); i++) {
            assertTrue("a key after the ending ends the game", i < 150);
            assertEquals(10, level.getLevelNumber());
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        }
    }

    private void start(int levelNumber, int coins) {
        // commit writes before it returns, so the stored count is in place before the level
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt("coins", coins).commit();
        host = GameHost.startLevel(levelNumber);
        host.untilActive();
    }

    /** Level 3 cleared with level 4 locked: the hero on the portal until the unlock dialog shows. */
    private DialogFragment finishLevelThree(int coins) {
        // No last level is saved here, so level 4 stays locked and the portal leads to the unlock
        // dialog.
        start(3, coins);
        LevelManager level = LevelManager.getInstance();
        for (Monster monster : new ArrayList<Monster>(level.getMonsters()))
            level.removeMonster(monster);
        onPortal();
        for (int i = 0; host.dialog("GET_LEVEL_DIALOG") == null; i++) {
            assertTrue("the unlock dialog shows", i < 100);
            host.frame();
        }
        assertEquals(3, level.getLevelNumber());
        return host.dialog("GET_LEVEL_DIALOG");
    }

    private void onPortal() {
        LevelTransition portal = LevelTransition.find();
        Player hero = LevelManager.getInstance().getPlayer();
        // x + 10 puts the hero inside the portal, and the hero's bottom is aligned with the
        // portal's bottom.
        hero.setPosition(portal.getX() + 10, portal.getBottom() - hero.getHeight());
    }

    private String text(int id) {
        return host.game.getString(id);
    }

    private static String dialogText(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
