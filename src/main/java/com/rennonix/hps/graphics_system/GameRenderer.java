/*
 * Runs every GL frame of the game and sets GL state up when the surface is created or resized.
 * onSurfaceCreated either starts the menu's chosen level or restores defaults, input and
 * renderables. onDrawFrame sends each frame through the loading screen, a one-frame renderable
 * reload, or gameplay update and draw. It then spins until 38 ms have passed and moves to the next
 * level when LevelManager asks.
 */
package com.rennonix.hps.graphics_system;

import android.opengl.GLSurfaceView;

import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.game_objects.Camera;
import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.HPSGame;
import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.game_objects.LoadingScreen;
import com.rennonix.hps.game_objects.SpriteCache;
import com.rennonix.hps.input.InputManager;
import com.rennonix.hps.menu.MainMenuController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer for the game.
 *
 * <p>onDrawFrame picks one of three frame paths: the loading screen, a plain
 * render once the loading screen reports it has finished, or live gameplay
 * (update unless paused, then draw and flush). The 38ms busy-wait at the end
 * caps the frame rate.
 */
public class GameRenderer implements GLSurfaceView.Renderer {

    private static GameRenderer instance;
    private boolean fpsLogPending;
    private boolean paused;

    public GameRenderer() {
        // Each renderer built replaces the static one, so getInstance returns the latest, or null
        // before any exists.
        instance = this;
    }

    public static GameRenderer getInstance() {
        return instance;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        AudioController.getInstance().resumeMusic();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long frameTime = System.currentTimeMillis();
        gl.glClear(16640);
        if(!LevelManager.getInstance().isActive()) {
            LoadingScreen.getInstance().draw(gl);
            GraphicsState.flushFrame(gl);
            LoadingScreen.getInstance().update();
            GraphicsState.loadRenderables(gl);

        } else if(LoadingScreen.getInstance().isLoaded()) {
            // The loading screen has finished, so this frame only reloads renderables and clears
            // the flag without drawing anything; gameplay starts on the next frame.
            GraphicsState.loadRenderables(gl);
            LoadingScreen.getInstance().clearLoaded();

        } else {
            AdManager.getInstance().onAppStop();

            // Pausing skips only the update, so the scene is still drawn every frame.
            if(!paused) {
                LevelManager.getInstance().update();
            }
            LevelManager.getInstance().drawAll(gl);
            InputManager.getInstance().draw(gl);
            CoinWallet.getInstance().draw(gl);
            GraphicsState.flushFrame(gl);
        }
        long elapsed = System.currentTimeMillis() - frameTime;
        long waited = elapsed;
        // Spins until 38 ms have passed since the frame began, holding the rate near 26 frames per
        // second. A 10 ms frame spins for 28 ms, and a 45 ms frame does not wait at all.
        while (waited < 38) {
            waited = System.currentTimeMillis() - frameTime;
        }
        if (fpsLogPending) {
            // elapsed is taken before the wait, and 0 ms is reported as 1000 to avoid dividing by
            // zero.
            android.util.Log.d("GameRenderer", "FPS : " + ((elapsed > 0)? 1000/elapsed : 1000));
            fpsLogPending = false;
        }
        GraphicsState.checkGlError(gl);
        // Checked after the frame is drawn, so the next level starts between frames.
        if(LevelManager.getInstance().isReadyForNext()) {
            LevelManager.getInstance().goToNextLevel();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(5889);
        gl.glLoadIdentity();
        // Bottom and top are swapped, so the origin is top-left, y grows downward and one unit is
        // one pixel.
        gl.glOrthof(0.0f, width, height, 0.0f, 0.0f, 1.0f);
        gl.glMatrixMode(5888);
        gl.glLoadIdentity();

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eGLConfig) {
        // On the first surface after launch, graphics and camera are set up and the level started,
        // with level 1 using the restart path. Clearing the flag sends later surfaces to the other
        // branch.
        if (HPSGame.isRunning()) {
            GraphicsState.init(HPSGame.getInstance(), SpriteCache.getInstance());
            GraphicsState.initGL(gl);
            Camera.init();
            int level = MainMenuController.getInstance().getCurrentLevel();
            if (level == 1) {
            LevelManager.getInstance().restartFirstLevel();
            } else {
            LevelManager.getInstance().startLevel(level);
        }
        HPSGame.clearRunning();
        } else {
            // A later surface reapplies GL defaults, resets input, rebinds listeners and reloads
            // renderables, because GL objects do not survive a new context.
            GraphicsState.applyDefaults(gl);
            InputManager.resetInput();
            HPSSurfaceView.getInstance().bindListeners();
            GraphicsState.loadRenderables(gl);
        }
    }
}
