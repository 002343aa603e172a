/*
 * Robolectric tests of how a level starts and pauses, each run through a GameHost that startLevel
 * builds. A level is still inactive when startLevel returns, and untilActive waits for it to load.
 * Level 1 then holds its hero near (80, 615), with three monsters and a tile layer. The back key,
 * or leaving the app and coming back, puts up a dialog, and the hero stays frozen until that
 * dialog's button is clicked. Each test makes its own host, and finish tears it down after every
 * test.
 */
package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.rennonix.hps.GameHost;
import com.rennonix.hps.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private GameHost host;

    @After
    public void finish() {
        host.finish();
    }

    @Test
    public void selectStartsLevelOneWithItsHeroAndMonsters() {
        host = GameHost.startLevel(1);
        // Right after startLevel the level is still loading, so anything that reads the player
        // before untilActive sees an inactive level.
        assertFalse(LevelManager.getInstance().isActive());
        host.untilActive();
        LevelManager level = LevelManager.getInstance();
        assertEquals(1, level.getLevelNumber());
        // The 0.5 tolerance allows for sub-pixel placement of the start position.
        assertEquals(80f, level.getPlayer().getX(), 0.5f);
        assertEquals(615f, level.getPlayer().getY(), 0.5f);
        assertEquals(3, level.getMonsters().size());
        assertNotNull(level.getLayer2());
    }

    @Test
    public void backOpensTheExitDialogAndNoResumes() {
        host = GameHost.startLevel(3);
        host.untilActive();
        host.key(KeyEvent.KEYCODE_BACK, true);
        DialogFragment dialog = host.dialog("gameExitDialog");
        assertTrue(dialog.getDialog().isShowing());
        float x = LevelManager.getInstance().getPlayer().getX();
        // While the dialog shows, holding right must leave x exactly unchanged, which proves the
        // game loop is paused and not just slowed.
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertEquals("paused behind the dialog", x, LevelManager.getInstance().getPlayer().getX(), 0f);

        dialog.getDialog().findViewById(R.id.yesNoDialogButtonNo).performClick();
        // One frame after the click lets the dismissal take effect before the tag is looked up
        // again.
        host.frame();
        assertNull(host.dialog("gameExitDialog"));
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertTrue(LevelManager.getInstance().getPlayer().getX() > x);
    }

    @Test
    public void returningShowsThePauseDialogWhoseButtonResumes() {
        host = GameHost.startLevel(3);
        host.untilActive();
        // The chained calls take the activity controller out of the app and back again; the frame
        // after resume is the tick in which the resume dialog appears.
        host.controller.pause().stop().restart().start().resume();
        host.frame();
        DialogFragment dialog = host.dialog("resumeGameDialog");
        assertTrue(dialog.getDialog().isShowing());
        float x = LevelManager.getInstance().getPlayer().getX();
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertEquals(x, LevelManager.getInstance().getPlayer().getX(), 0f);

        dialog.getDialog().findViewById(R.id.exitDialogButtonOk).performClick();
        host.frame();
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 10);
        assertTrue(LevelManager.getInstance().getPlayer().getX() > x);
    }
}
