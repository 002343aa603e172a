/*
 * Sets up the GL surface the game renders into, with a GameRenderer, 8-bit RGBA, a 16-bit depth
 * buffer and no stencil, and keeps the last constructed view in a static field. bindListeners
 * routes key and touch events to InputManager's controllers, and unbindListeners detaches them and
 * resets input.
 */
package com.rennonix.hps.graphics_system;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.rennonix.hps.input.InputManager;

public class HPSSurfaceView extends GLSurfaceView {

    /** The instance. */
    private static HPSSurfaceView instance = null;

    public HPSSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        instance = this;
        initView();
    }

    public HPSSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        initView();
    }

    public HPSSurfaceView(Context context) {
        super(context);
        instance = this;
        initView();
    }

    private void initView() {
        // GLSurfaceView requires the config chooser to be set before setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        setRenderer(new GameRenderer());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Get the most recently created instance of the View.
     */
    public static HPSSurfaceView getInstance() {
        return instance;
    }

    public void bindListeners() {
        setOnKeyListener(InputManager.getInstance().getKeyController());
        setOnTouchListener(InputManager.getInstance().getTouchController());
    }

    public void unbindListeners() {
        setOnKeyListener(null);
        setOnTouchListener(null);
        InputManager.resetInput();
    }
}
