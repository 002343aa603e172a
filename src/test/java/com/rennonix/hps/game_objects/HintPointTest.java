/*
 * Robolectric tests of the intro and of the tutorial hint points. Each test puts the hero on a
 * point's floor, runs frames until HintPoints switches its mode to that point's number, then
 * answers each panel with the key it names until the mode drops back. Mode 1 is read while the
 * intro is up, and a finished tutorial stores a "hint_point" flag plus its number in the
 * GameSettings preferences. The private fields step, currentBox, slideY and pressed are read by
 * reflection through GameHost.field, so renaming them breaks these tests.
 */
package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.rennonix.hps.GameHost;
import com.rennonix.hps.R;
import com.rennonix.hps.input.TouchController;
import com.rennonix.hps.menu.GameSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 6: the intro and the hint points' tutorials. */
@RunWith(RobolectricTestRunner.class)
public class HintPointTest {
    private GameHost host;
    /**
     * Set by startLevelOneAndLeaveTheIntro or runsToItsEnd; standOn reads the player from it, so
     * it must be assigned before any standOn call.
     */
    private LevelManager level;

    /** Starting from level 1 shows the intro, which pauses the level until a key once it is in. */
    private void startLevelOneAndLeaveTheIntro() {
        host = GameHost.startLevel(1);
        host.untilActive();
        level = LevelManager.getInstance();
        assertEquals(1, HintPoints.getInstance().getMode());
        float x = level.getPlayer().getX();
        // Holding right must leave x exactly unchanged while the intro shows, which proves the
        // intro pauses play.
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertEquals("paused behind the intro", x, level.getPlayer().getX(), 0f);
        // Each pass presses the centre key once until the mode leaves 1; the bound of 150 passes
        // makes a stuck intro fail instead of hang.
        for (int i = 0; HintPoints.getInstance().getMode() == 1; i++) {
            assertTrue("a key ends the intro", i < 150);
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        }
    }

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void unseenHintPointRunsItsTutorialOnceThenTheHintKeyReplaysIt() {
        startLevelOneAndLeaveTheIntro();
        HintPoints hints = HintPoints.getInstance();
        Monster hunter = level.getMonsters().get(0);
        float hunterX = hunter.getX();
        // The hero's feet land on y 704, because standOn subtracts the hero's height from the
        // ground value.
        standOn(255, 704); // hint point 2, in the pit
        host.frame();
        assertEquals(2, hints.getMode());
        untilPanel(R.string.hint_hero_jump);
        assertTrue(highlighted(0));
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        // Right is not the key this panel names, so the private step counter stays at 1 and the
        // tutorial does not advance on just any key.
        assertEquals("waits for the key it names", 1, (int) GameHost.<Integer>field(hints, "step"));
        host.hold(KeyEvent.KEYCODE_DPAD_UP, 2);
        untilPanel(R.string.hint_hero_jump_right);
        assertTrue(highlighted(3));
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 2);
        for (int i = 0; hints.getMode() == 2; i++) {
            assertTrue("the tutorial ends", i < 60);
            host.frame();
        }
        // The hunter's x is compared exactly, so any monster movement during the tutorial fails
        // the test.
        assertEquals("the level stayed paused", hunterX, hunter.getX(), 0f);
        assertTrue(GameSettings.getInstance().getPreferences().getBoolean("hint_point2", false));

        Player hero = level.getPlayer();
        // At y 790 the hero is below the floor and dies; the rebuild replaces the Player object,
        // so the loop waits for the reference to change.
        hero.setPosition(hero.getX(), 790);
        for (int i = 0; level.getPlayer() == hero; i++) {
            assertTrue("rebuilt after the fall", i < 60);
            host.frame();
        }
        standOn(255, 704);
        host.frame();
        // Fetched again after the rebuild, so the mode read below belongs to the current instance
        // and not to the one held from before.
        hints = HintPoints.getInstance();
        assertEquals("a seen point does not start again", 0, hints.getMode());
        // On a seen point the tutorial does not start; the get_hint message is posted and the
        // button of kind 9 is highlighted instead.
        assertTrue(GameHost.messages().contains(host.game.getString(R.string.get_hint)));
        assertTrue(highlighted(9));
        // Key 0 is the hint key; pressing it starts the seen point's tutorial again in its own
        // mode.
        host.hold(KeyEvent.KEYCODE_0, 1);
        assertEquals("the hint key replays it", 2, hints.getMode());
    }

    @Test
    public void blockTutorialEndsOnceTheHeroHasCutDownTheCharr() {
        startLevelOneAndLeaveTheIntro();
        HintPoints hints = HintPoints.getInstance();
        standOn(321, 672); // hint point 3, beside the Hunter's ledge
        host.frame();
        assertEquals(3, hints.getMode());
        untilPanel(R.string.hint_hero_block);
        assertTrue(highlighted(1));
        // Down is the key the block panel names; answering it moves on to the attack panel.
        host.hold(KeyEvent.KEYCODE_DPAD_DOWN, 2);
        untilPanel(R.string.hint_hero_attack_charr);
        assertTrue(highlighted(8));
        host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 2);
        Monster charr = level.getMonsters().get(0);
        // The loop adds no further input; the centre press above must be enough for the charr to
        // die within 200 frames.
        for (int i = 0; hints.getMode() == 3; i++) {
            assertTrue("the hero attacks until the charr is dead", i < 200);
            host.frame();
        }
        assertFalse(charr.isAlive());
        assertTrue(GameSettings.getInstance().getPreferences().getBoolean("hint_point3", false));
    }

    /**
     * Each row pairs the panel text that must show with the key that answers it, and the rows run
     * in order, so the table is the tutorial's expected sequence of panels.
     */
    @Test
    public void beastTutorialOfLevelTwoRunsToItsEnd() {
        // hint point 4, by the lift
        runsToItsEnd(2, 68, 672, 4, new int[][] {
            { R.string.hint_hero_attack_beast_jump_attack, KeyEvent.KEYCODE_DPAD_UP },
            { R.string.hint_hero_attack_beast_jump_do_attack, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hero_attack_beast_jump_attack_somersault, KeyEvent.KEYCODE_3 },
            { R.string.hint_hero_attack_beast_from_distance, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hide_attack_slope, KeyEvent.KEYCODE_3 },
            { R.string.hint_hero_attack_beast_after_slope, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hero_attack_beast_slope, KeyEvent.KEYCODE_3 },
            { R.string.hint_hide_attack_after_slope1, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hero_attack_beast_somersault2, KeyEvent.KEYCODE_1 },
            { R.string.hint_hero_attack_beast_with_block, KeyEvent.KEYCODE_DPAD_CENTER } });
    }

    /**
     * On level 3, point 5 lies at x 665 on a ledge whose top is at y 496.
     */
    @Test
    public void hiddenAttackTutorialOfLevelThreeRunsToItsEnd() {
        // hint point 5, on the ledge above the beast
        runsToItsEnd(3, 665, 496, 5, new int[][] {
            { R.string.hint_hide_attack_info, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hide_attack_approach_to_monster, KeyEvent.KEYCODE_3 },
            { R.string.hint_hide_attack_do_attack, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hide_attack_slope, KeyEvent.KEYCODE_1 },
            { R.string.hint_hide_attack_after_slope1, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hide_attack_somersault, KeyEvent.KEYCODE_3 },
            { R.string.hint_hide_attack_after_slope2, KeyEvent.KEYCODE_DPAD_CENTER },
            { R.string.hint_hide_attack_slope2, KeyEvent.KEYCODE_3 },
            { R.string.hint_hero_attack_beast_somersault2, KeyEvent.KEYCODE_1 },
            { R.string.hint_hide_attack_destroy_monster, KeyEvent.KEYCODE_DPAD_CENTER } });
    }

    /**
     * Stands the hero on a beast tutorial's hint point, answers each panel with the key it names,
     * then waits for the beast to die and the point to be saved as seen.
     */
    private void runsToItsEnd(int levelNumber, float x, float ground, int mode, int[][] steps) {
        host = GameHost.startLevel(levelNumber);
        host.untilActive();
        level = LevelManager.getInstance();
        HintPoints hints = HintPoints.getInstance();
        standOn(x, ground);
        host.frame();
        // A tutorial's mode equals the number of its hint point, here passed in as mode.
        assertEquals(mode, hints.getMode());
        for (int[] step : steps) {
            untilPanel(step[0]);
            // untilPanel has already waited for the panel to rest and checked its text before the
            // key is held.
            host.hold(step[1], 2);
        }
        Monster beast = level.getMonsters().get(0);
        // The beast is taken from index 0 after the last step; frames then run, with a bound of
        // 100, until the mode changes.
        for (int i = 0; hints.getMode() == mode; i++) {
            assertTrue("the hero strikes until the beast is dead", i < 100);
            host.frame();
        }
        assertFalse(beast.isAlive());
        // The preference key is built from the mode, for example "hint_point4" for the level 2
        // beast.
        assertTrue(GameSettings.getInstance().getPreferences().getBoolean("hint_point" + mode, false));
    }

    private void standOn(float x, float ground) {
        Player hero = level.getPlayer();
        // Sets the top-left position, so with a ground of 672 and a hero 64 high the hero's top is
        // at 608 and its bottom rests on 672.
        hero.setPosition(x, ground - hero.getHeight());
    }

    /** Frames until the hint panel rests on screen and takes input; checks its text. */
    private void untilPanel(int text) {
        HintPoints hints = HintPoints.getInstance();
        // Both conditions must hold at once: a text box exists, and slideY has reached panelY,
        // which means the slide-in has finished.
        for (int i = 0; GameHost.<TextBox>field(hints, "currentBox") == null
                || (Integer) GameHost.field(hints, "slideY") != HintPoints.panelY; i++) {
            assertTrue("the panel shows", i < 100);
            host.frame();
        }
        host.frame(); // the first frame at rest, when the panel takes input
        // Checks the resource string against the current box's text, so the panels must come in
        // the order the caller expects.
        assertEquals(host.game.getString(text), GameHost.<TextBox>field(hints, "currentBox").getCurrentText());
    }

    /** Whether the tutorial highlights the on-screen button of that kind. */
    private static boolean highlighted(int kind) {
        // The list index is the button kind; the button's pressed flag is what marks it as
        // highlighted.
        List<?> buttons = GameHost.field(TouchController.getInstance(), "buttons");
        return GameHost.<Boolean>field(buttons.get(kind), "pressed");
    }
}
