package com.rennonix.hps;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.rennonix.hps.game_objects.HPSGame;
import com.rennonix.hps.game_objects.HintPoints;
import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.game_objects.TextLine;
import com.rennonix.hps.graphics_system.GameRenderer;
import com.rennonix.hps.graphics_system.HPSSurfaceView;
import com.rennonix.hps.menu.HPSMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import gldevice.StandInGL;

/**
 * The host's part for the game under Robolectric, where no GL thread ever calls the renderer:
 * starts the HPSGame that the menu asked for, then plays the GL thread with the stand-in GL
 * (surface created, surface changed, one onDrawFrame per frame) and feeds keys through the
 * surface view's key listener.
 */
public final class GameHost {
    public final ActivityController<HPSGame> controller;
    public final HPSGame game;
    private ActivityController<HPSMenu> menu;
    private final GL10 gl = StandInGL.create();
    private final GameRenderer renderer;

    private GameHost(ActivityController<HPSGame> controller) {
        this.controller = controller;
        game = controller.get();
        renderer = GameRenderer.getInstance();
        HPSSurfaceView view = HPSSurfaceView.getInstance();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    /** Starts the activity the menu launched last (after Select was pressed). */
    public static GameHost startFrom(HPSMenu menu) {
        Intent intent = shadowOf(menu).getNextStartedActivity();
        if (intent == null || !HPSGame.class.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("the menu started no game: " + intent);
        return new GameHost(Robolectric.buildActivity(HPSGame.class, intent).setup());
    }

    /** Draws one frame, then runs what the frame posted to the UI thread. */
    public void frame() {
        renderer.onDrawFrame(gl);
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames until the loader has built the level and activated it. */
    public void untilActive() {
        for (int i = 0; !LevelManager.getInstance().isActive(); i++) {
            if (i > 400)
                throw new AssertionError("the level never became active");
            frame();
        }
        frame();
    }

    /** Holds a key for some frames, then releases it. */
    public void hold(int keyCode, int frameCount) {
        key(keyCode, true);
        frames(frameCount);
        key(keyCode, false);
    }

    /** The menu with a saved game whose levels up to lastLevel are open, at Select on that level. */
    public static GameHost startLevel(int lastLevel) {
        RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                .putInt("lastLevel", lastLevel).commit();
        ActivityController<HPSMenu> menu = MenuHost.start();
        MenuHost.click(menu.get(), R.id.buttonStartGame);
        MenuHost.click(menu.get(), R.id.buttonSelectLevel);
        GameHost host = startFrom(menu.get());
        host.menu = menu;
        return host;
    }

    /** Ends the game, then the menu, as leaving the program does. */
    public void finish() {
        controller.pause().stop().destroy();
        if (menu != null)
            menu.pause().stop().destroy();
    }

    /** The last object of a type among the level's updatables, or null. */
    public static <T> T updatable(Class<T> type) {
        T found = null;
        for (Object each : LevelManager.getInstance().getUpdatables())
            if (type.isInstance(each))
                found = type.cast(each);
        return found;
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    /** Presses (down true) or releases a key as the surface view's key listener sees it. */
    public void key(int keyCode, boolean down) {
        KeyEvent event = new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (down)
                game.onKeyDown(keyCode, event);
        } else {
            HPSSurfaceView.getInstance().dispatchKeyEvent(event);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The dialog shown under that tag, or null. */
    public DialogFragment dialog(String tag) {
        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /** The texts of the timed messages on screen. */
    public static List<String> messages() {
        List<String> texts = new ArrayList<String>();
        for (Object message : GameHost.<List<?>>field(HintPoints.getInstance(), "messages"))
            texts.add(((TextLine) message).getText());
        return texts;
    }

    /** Reads a field the game keeps private (what it shows but has no getter for). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
