package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rennonix.hps.GameHost;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.graphics_system.HPSSurfaceView;
import com.rennonix.hps.input.TouchButton;
import com.rennonix.hps.input.TouchController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import gldevice.StandInGL;

/** Level 3 in landscape, as the manifest asks: the hero starts on the floor at y 631 facing right. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private GameHost host;
    private Player hero;

    @After
    public void finish() {
        host.finish();
    }

    private void start() {
        host = GameHost.startLevel(3);
        host.untilActive();
        host.frame();
        hero = LevelManager.getInstance().getPlayer();
    }

    @Test
    public void keysAndTouchButtonsMoveJumpFightAndTheCameraFollows() throws Exception {
        start();
        float x = hero.getX(), camera = Camera.getBoundLeft();
        host.hold(KeyEvent.KEYCODE_DPAD_RIGHT, 30);
        assertTrue(hero.getX() > x + 140);
        assertEquals(hero.getX() - x, Camera.getBoundLeft() - camera, 6);

        x = hero.getX();
        host.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals("the first press only turns", 1, hero.getDirection());
        host.hold(KeyEvent.KEYCODE_DPAD_LEFT, 2);
        assertTrue(hero.getX() < x - 5);

        float ground = hero.getY(), top = ground;
        host.hold(KeyEvent.KEYCODE_DPAD_UP, 2);
        for (int i = 0; i < 14; i++) {
            host.frame();
            top = Math.min(top, hero.getY());
        }
        assertEquals(ground - 65, top, 0);
        assertEquals("landed on the floor", ground, hero.getY(), 0);
        assertEquals(4, hero.getJumpMode());

        host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertEquals("sword swing", 3, hero.getHoldFrame());
        host.frames(6);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN, true);
        host.frames(4);
        assertEquals("blocks while held", 5, hero.getHoldFrame());
        host.key(KeyEvent.KEYCODE_DPAD_DOWN, false);
        host.frame();
        assertEquals(1, hero.getHoldFrame());

        x = hero.getX();
        host.hold(KeyEvent.KEYCODE_1, 1);
        assertEquals("somersault toward the facing", 11, hero.getHoldFrame());
        host.frames(14);
        assertTrue(hero.getX() < x - 60);
        x = hero.getX();
        host.hold(KeyEvent.KEYCODE_3, 1);
        host.frames(6);
        assertTrue("back-slide away from the facing", hero.getX() > x + 15);
        assertEquals(1, hero.getDirection());

        x = hero.getX();
        touch(3, MotionEvent.ACTION_DOWN);
        host.frames(6);
        touch(3, MotionEvent.ACTION_UP);
        host.frame();
        assertEquals("the right button turns, then walks", 0, hero.getDirection());
        assertTrue(hero.getX() > x + 15);
        touch(8, MotionEvent.ACTION_DOWN);
        host.frame();
        touch(8, MotionEvent.ACTION_UP);
        assertEquals(3, hero.getHoldFrame());
    }

    @Test
    public void theHeroLandsOnALiftAndRidesIt() {
        start();
        Patroller lift = (Patroller) LevelManager.getInstance().getHazards().get(0);
        host.frame();
        hero.setPosition(lift.getX() + 2, lift.getY() - 90);
        host.frames(2);
        assertEquals(4, hero.getJumpMode());
        float top = lift.getY();
        for (int i = 0; i < 45; i++) {
            host.frame();
            top = Math.min(top, lift.getY());
            assertEquals("standing on the lift at tick " + i, lift.getY(), hero.getBottom(), 0);
        }
        assertEquals("up to its start", lift.startY, top, 0);
        assertTrue("and down again", lift.getY() > top + 200);
    }

    /**
     * Map tiles (16 pixels) set in the empty sky: each solid run that a box overlaps pushes it out
     * along its smaller overlap, and rows join into one block only where they cover the same columns.
     */
    @Test
    public void tilesPushABoxOutOfEveryRunItOverlaps() {
        start();
        int[][] grid = GameHost.field(LevelManager.getInstance().getLayer2(), "grid");
        BaseSprite box = new BaseSprite(SpriteCache.getInstance().getFlaskTexture(), 0, 0, 20, 12);
        // a step of columns 26-27 over one of columns 25-26: out of the upper, then right of the lower
        grid[6][26] = grid[6][27] = grid[7][25] = grid[7][26] = 1;
        box.setPosition(424, 108);
        CollisionUtils.tileContactSide(box);
        CollisionUtils.tileContactSide(box);
        assertEquals(432, box.getX(), 0);
        assertEquals("not dropped through the lower step", 112, box.getY(), 0);

        // a pillar in column 7 pushes a 40 x 20 box left onto the tile at (5, 7); the same pass
        // tests that row from its left edge and lifts the box out
        for (int row = 0; row < 10; row++)
            grid[row][7] = 1;
        grid[7][5] = 1;
        box = new BaseSprite(SpriteCache.getInstance().getFlaskTexture(), 0, 0, 40, 20);
        box.setPosition(100, 100);
        CollisionUtils.tileContactSide(box);
        assertEquals(72, box.getX(), 0);
        assertEquals(92, box.getY(), 0);
    }

    /** The lava sea's 76-pixel tiles scroll against the hero, also past a tile's width. */
    @Test
    public void theLavaSeaScrollsAgainstTheHero() {
        start();
        ScrollingWall lava = ScrollingWall.getInstance();
        GL10 gl = StandInGL.create();
        float offset = GameHost.field(lava, "scrollOffset");
        hero.setPosition(hero.getX() + offset, hero.getY());
        lava.draw(gl);
        assertEquals("flush with the screen's left edge", Camera.getBoundLeft(), lava.getX(), 0);
        hero.setPosition(hero.getX() + 80, hero.getY());
        lava.draw(gl);
        assertEquals(Camera.getBoundLeft() - 4, lava.getX(), 0);
    }

    /** Presses or lifts the on-screen button of a kind at its centre, through the surface view. */
    private void touch(int kind, int action) throws Exception {
        Field buttons = TouchController.class.getDeclaredField("buttons");
        buttons.setAccessible(true);
        TouchButton button = (TouchButton) ((List<?>) buttons.get(TouchController.getInstance())).get(kind);
        float scale = GraphicsState.getScaleFor(button);
        MotionEvent event = MotionEvent.obtain(0, 0, action, (button.getX() + button.getWidth() / 2) * scale,
                (button.getY() + button.getHeight() / 2) * scale, 0);
        HPSSurfaceView.getInstance().dispatchTouchEvent(event);
        event.recycle();
    }
}
