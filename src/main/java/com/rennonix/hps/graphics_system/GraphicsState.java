package com.rennonix.hps.graphics_system;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.DisplayMetrics;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.QuadMesh;
import com.rennonix.hps.game_objects.TileMap;
import com.rennonix.hps.menu.BaseMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Core graphics utility class that provides common helper methods for
 * uploading textures and drawing primitives directly to OpenGL.
 * 
 * Additionally it manages the OpenGL state, such as the current bound textures,
 * errors checking and the selection of the asset scale depending on the
 * device screen size.
 * 
 */
public class GraphicsState {

    /**
     * "Constant" screen scales the framework supports.
     */
    public static final List scales = Arrays.asList(new Float[] { Float.valueOf(1f),
                    Float.valueOf(1.5f),
                    Float.valueOf(2.f),
                    Float.valueOf(3.f),
                    Float.valueOf(4.f)
            });
    /**
     * Resource folder names, one for each scale.
     */
    public static final List folderNames = Arrays.asList(new String[] { "drawable-small", "drawable-normal", "drawable-large",
                    "drawable-xlarge", "drawable-xxlarge" });

    private static BaseMenuActivity activity = null;
    private static ArrayList renderables = new ArrayList();
    private static Canvas canvas;
    private static Paint paint;
    /**
     * -1 means no scale chosen yet; init picks it once and keeps it, even across release.
     */
    private static float scale = -1f;
    private static int[] textureIds;
    private static int textureIndex;
    private static boolean vboSupported;
    private static boolean drawTextureSupported;
    private static BitmapCache bitmapCache = null;
    private static int unusedCounter = 0;
    private static float density;

    /**
     * The singleton for the activity, that currently handles the application
     * lifecycle.
     * 
     * @return The current {@link BaseMenuActivity}.
     */
    public static BaseMenuActivity getActivity() {
        return activity;
    }

    /**
     * e is a length turned into an end position. Copies step by the sprite height from y, and the
     * last may pass the end. A height of zero or less never ends the loop.
     */
    public static void drawRepeated(BaseSprite bm, float y, float e, GL10 gl) {
        float h = bm.getHeight();
        e += y;

        for (; y < e; y += h) {
            bm.setY(y);
            bm.draw(gl);
        }
    }

    public static void drawAt(BaseSprite bm, GL10 gl, float x, float y) {
        bm.bindTexture(gl);
        bm.setPosition(x, y);
        SpriteBatch.getInstance().draw(bm, gl);
    }

    public static synchronized void registerRenderable(GlTexture tex) {
        renderables.add(tex);
    }

    /**
     * Thresholds compare portrait-oriented sizes: 1080x1920 meets 1436x1005 but not 1948x1390,
     * giving 3; 720x1280 gives 2.
     */
    public static void init(BaseMenuActivity activity, BitmapCache scaler) {
        bitmapCache = scaler;
        GraphicsState.activity = activity;

        if (GraphicsState.scale == -1.0f) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // Swap w/h if not portrait, so portrait dimensions are compared
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                int x = height;
                height = width;
                width = x;
            }

            if (height >= 1948 && width >= 1390) {
                GraphicsState.scale = 4.0f;
            }
            else if (height >= 1436 && width >= 1005) {
                GraphicsState.scale = 3.0f;
            }
            else if (height >= 924 && width >= 530) {
                GraphicsState.scale = 2.0f;
            }
            else if (height >= 640 && width >= 480) {
                GraphicsState.scale = 1.5f;
            }
            else {
                GraphicsState.scale = 1.0f;
            }

            GraphicsState.density = metrics.density;
            
            // Hack to avoid scaling on 160 dpi
            if (GraphicsState.density == 1) {
                GraphicsState.density = 1.1f;
            }
            resetIndex();
        }
    }

    /**
     * 500 texture names are generated once per GL setup. They are dropped on release.
     */
    public static void ensureTextureIds(GL10 gl) {
        if (textureIds == null) {
            textureIds = new int[500];
            gl.glGenTextures(GraphicsState.textureIds.length, GraphicsState.textureIds, 0);
        }
    }

    public static void bindTextureChecked(GL10 gl, int texId) {
        SpriteBatch.getInstance().flushIfTextureChanged(gl, texId);

        if (vboSupported) {
            VboSpriteBatch.getVboInstance().flushIfTextureChanged(gl, texId);
        }
    }

    /**
     * The draw_texture path is taken only for sprites with scale factor 0 that are not off screen,
     * and only when the extension exists. Everything else is batched.
     */
    public static void drawObject(GL10 gl, BaseSprite bm) {
        bm.bindTexture(gl);

        // Use the draw_texture extension when available
        if (bm.getRotation() != 0 || bm.exceedsTexture() || !drawTextureSupported) {
            SpriteBatch.getInstance().draw(bm, gl);
        } else {
            SpriteRenderer.getInstance().draw(bm, gl);
        }
    }

    public static void drawSprite(GL10 gl, TileMap sprite) {
        sprite.bindTexture(gl);

        if (vboSupported) {
            VboSpriteBatch.getVboInstance().drawIndexedMesh(sprite, gl);
        } else {
            SpriteBatch.getInstance().drawIndexedMesh(sprite, gl);
        }
    }

    public static void drawLabel(GL10 gl, QuadMesh mesh) {
        SpriteBatch.getInstance().drawArrayMesh(mesh, gl);
    }

    /**
     * Binds with raw GL, so tracking and batches are untouched, then rebinds the tracked texture.
     * Only level 0 is uploaded, which the non-mipmapped min filter allows.
     */
    public static void uploadTexture(GL10 gl, GlTexture tex) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, tex.getTextureId());

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, tex.getFilter());
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tex.getSource().getBitmap(), 0);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, TextureState.getBoundTexture());
    }

    /**
     * Names are handed out in order. Without resetIndex in between, the 501st call throws
     * ArrayIndexOutOfBoundsException.
     */
    public static synchronized int nextTextureId() {
        int id = textureIds[textureIndex];
        textureIndex++;

        return id;
    }

    /**
     * Determine what functionality is supported by the device.
     * 
     * @param gl
     *            the gl instance.
     */
    public static void detectExtensions(GL10 gl) {
        // Substring check, so any extension name containing draw_texture counts.
        drawTextureSupported = gl.glGetString(GL10.GL_EXTENSIONS).contains("draw_texture");

        // Vertex buffer objects need the extension or a GL version other than 1.0, and an API level above Froyo
        vboSupported = ((gl.glGetString(GL10.GL_EXTENSIONS).contains("vertex_buffer_object")) || (!gl.glGetString(
                        GL10.GL_VERSION).contains("1.0")))
                        && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    /**
     * True only when this very object is listed, has a non-null file name and is loaded. Another
     * object with the same name does not count.
     */
    public static synchronized boolean isRegistered(GlTexture texture) {
        for (GlTexture tex : (ArrayList<GlTexture>) renderables) {
            if (tex.getFileName() != null && tex.getFileName().equals(texture.getFileName())) {
                if (tex == texture && tex.isLoaded()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resets the texture generation ids for the application.
     */
    public static void resetIndex() {
        textureIndex = 0;
    }

    public static void flushFrame(GL10 gl) {
        SpriteBatch.getInstance().endBatch(gl);
    }

    /**
     * Initialize standard variables.
     * 
     * @param gl
     *            the gl instance.
     */
    public static void initGL(GL10 gl) {
        // detectExtensions must run before applyDefaults, whose TextureState.resetState reads
        // isVboSupported.
        paint = new Paint();
        paint.setTextSize(15);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        detectExtensions(gl);
        ensureTextureIds(gl);
        applyDefaults(gl);
    }

    public static boolean isVboSupported() {
        return vboSupported;
    }

    /**
     * Unloads every registered texture.
     */
    public static void unloadRenderables() {
        for (GlTexture tex : (ArrayList<GlTexture>) renderables) {
            tex.unload();
        }
    }

    /**
     * Standard OpenGL settings for the whole application.
     * 
     * @param gl
     *            the OpenGl instance.
     */
    public static void applyDefaults(GL10 gl) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Allow the textures to be as is
        gl.glColor4f(1f, 1f, 1f, 1f);

        gl.glClearColor(0.7137255f, 0.6313726f, 0.47843137f, 1);
        gl.glEnable(GL10.GL_BLEND);
        // GL_ONE for the source suits premultiplied pixels, which Android bitmaps hold and
        // texImage2D uploads.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Clears binding caches and unloads every registered texture, leaving loadRenderables to load
        // them again.
        TextureState.resetState();
        unloadRenderables();
    }

    /**
     * Returns the screen unit to pixel unit scale for the framework.
     * 
     * @return the scale where <b>1e px = scale * 1px</b>.
     */
    public static float getScale() {
        return scale;
    }

    /**
     * Checks for OpenGL errors. In case any is found exception is thrown.
     * 
     * @param gl
     *            the gl instance.
     */
    public static void checkGlError(GL10 gl) {
        int error = gl.glGetError();

        if (error != GL10.GL_NO_ERROR) {
            throw new RuntimeException("GL error " + GLU.gluErrorString(error));
        }
    }

    public static BitmapCache getBitmapCache() {
        return bitmapCache;
    }

    public static void loadRenderables(GL10 gl) {
        for (int i = 0; i < renderables.size(); i++) {
            GlTexture tex = (GlTexture) renderables.get(i);
            tex.load(gl);
        }
    }

    /**
     * Release memory allocated by OpenGL, while also preventing from any
     * drawing of new textures.
     */
    public static void release() {
        // With textureIds dropped, ensureTextureIds generates fresh names. Scale, density and
        // detected extensions are kept.
        TextureState.releaseAll();
        renderables.clear();
        canvas = null;
        paint = null;
        bitmapCache = null;
        textureIds = null;
        textureIndex = 0;
    }

    public static float getDensity() {
        return density;
    }

    /**
     * Marked sprites are sized by display density instead of the asset scale.
     */
    public static float getScaleFor(BaseSprite sprite) {
        return sprite.isMarked() ? density : scale;
    }
}
