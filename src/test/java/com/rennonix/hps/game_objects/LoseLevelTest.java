/*
 * Robolectric tests of losing a level. The hero is killed either by being moved below the floor to
 * y 790 or by Hunters biting him, and the single game_over message must show. Frames then run
 * until the level is rebuilt with a new Player object, which untilRebuilt detects by identity. The
 * tests also check coins across a failed try, and that every fifth retry shows GET_LEVEL_DIALOG
 * only while a next level exists and is locked.
 */
package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import java.util.ArrayList;
import java.util.Arrays;

/** Job 5: the hero's death, the rebuilt level and the retries. */
@RunWith(RobolectricTestRunner.class)
public class LoseLevelTest {
    private GameHost host;

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void heroInTheLavaShowsGameOverAndTheLevelIsRebuiltWithItsCoinsReset() {
        host = GameHost.startLevel(3);
        host.untilActive();
        LevelManager level = LevelManager.getInstance();
        // Index 1 of level 3's monsters is a Hunter; damage of 1000 kills it, and the loop runs
        // frames until the level removes it.
        Monster hunter = level.getMonsters().get(1);
        hunter.damage(1000);
        while (level.getMonsters().contains(hunter))
            host.frame();
        int coins = CoinWallet.getInstance().getCoins();
        // That single kill brings the wallet from the saved count up to exactly one coin.
        assertEquals(1, coins);

        Player hero = level.getPlayer();
        hero.setPosition(hero.getX(), 790);
        host.frame();
        assertFalse(hero.isAlive());
        assertEquals(Arrays.asList(host.game.getString(R.string.game_over)), GameHost.messages());
        Player rebuilt = untilRebuilt(hero);
        assertTrue(rebuilt.isAlive());
        // The rebuilt hero is back at level 3's start x of 94, all seven monsters are restored,
        // and the game over message is cleared.
        assertEquals(94f, rebuilt.getX(), 0.5f);
        assertEquals(7, level.getMonsters().size());
        assertEquals(0, GameHost.messages().size());

        // The list is copied because removeMonster changes the level's own list while it is being
        // walked.
        for (Monster monster : new ArrayList<Monster>(level.getMonsters()))
            level.removeMonster(monster);
        LevelTransition portal = LevelTransition.find();
        rebuilt.setPosition(portal.getX() + 10, portal.getBottom() - rebuilt.getHeight());
        host.frame();
        // An inactive portal means the rebuilt level was finished; the wallet still holds 1,
        // because the coin from the failed try is not paid again at the portal.
        assertFalse(portal.isActive());
        assertEquals("the failed try's coins are kept but no longer collected", coins,
                CoinWallet.getInstance().getCoins());
    }

    @Test
    public void heroBittenToDeathRetriesToo_everyFifthRetryOffersTheNextLevelWhileLocked() {
        host = GameHost.startLevel(3);
        host.untilActive();
        LevelManager level = LevelManager.getInstance();
        Player hero = level.getPlayer();
        // The damage weakens the hero so that the Hunters' bites finish him within the 100-frame
        // bound.
        hero.damage(28);
        hero.setPosition(530, 368 - hero.getHeight()); // between two Hunters on the ledge at 368
        for (int i = 0; hero.isAlive(); i++) {
            assertTrue("a Hunter bites", i < 100);
            host.frame();
        }
        assertEquals(Arrays.asList(host.game.getString(R.string.game_over)), GameHost.messages());
        hero = untilRebuilt(hero);
        // The first death counts as retry 1; no dialog may show before the fifth.
        for (int retry = 2; retry <= 5; retry++) {
            assertNull(host.dialog("GET_LEVEL_DIALOG"));
            hero = dieInLava(hero);
        }
        DialogFragment dialog = host.dialog("GET_LEVEL_DIALOG");
        assertNotNull("fifth retry", dialog);
        assertEquals("You need 18 coins to unlock level 4",
                ((TextView) dialog.getDialog().findViewById(R.id.dialogText)).getText().toString());
        dialog.getDialog().findViewById(R.id.yesNoDialogButtonNo).performClick();
        host.frame();
        assertNull(host.dialog("GET_LEVEL_DIALOG"));

        // Opening level 4 means retry 10, though a multiple of five, has no locked level to offer.
        GameSettings.getInstance().setLastLevel(4);
        for (int retry = 6; retry <= 10; retry++)
            hero = dieInLava(hero);
        assertNull("level 4 is open: nothing to offer", host.dialog("GET_LEVEL_DIALOG"));
        assertEquals(3, level.getLevelNumber());
    }

    @Test
    public void levelTenLostFiveTimesIsRebuiltWithNoOfferForALevelThatDoesNotExist() {
        host = GameHost.startLevel(10);
        host.untilActive();
        LevelManager level = LevelManager.getInstance();
        Player hero = level.getPlayer();
        // Level 10 is lost five times; the test expects no offer for a level past it.
        for (int retry = 1; retry <= 5; retry++)
            hero = dieInLava(hero);
        assertNull(host.dialog("GET_LEVEL_DIALOG"));
        assertEquals(10, level.getLevelNumber());
        float x = hero.getX();
        // The rebuilt hero must still take input, so holding right moves it.
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertTrue("the rebuilt hero walks", hero.isAlive() && hero.getX() > x);
    }

    private Player dieInLava(Player hero) {
        // y 790 is below the floor, which the tests above show kills the hero.
        hero.setPosition(hero.getX(), 790);
        return untilRebuilt(hero);
    }

    /** Frames until buildLevel has replaced the dead hero; returns the new one. */
    private Player untilRebuilt(Player hero) {
        // 60 frames bound the rebuild; a hang becomes a failure.
        for (int i = 0; LevelManager.getInstance().getPlayer() == hero; i++) {
            assertTrue("the level is rebuilt", i < 60);
            host.frame();
        }
        assertNotSame(hero, LevelManager.getInstance().getPlayer());
        return LevelManager.getInstance().getPlayer();
    }
}
