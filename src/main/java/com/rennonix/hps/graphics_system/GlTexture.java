/*
 * Holds a texture's bitmap, its GL texture id and its sizes, and uploads it to GL on request.
 * Construction converts a bitmap whose size isn't a power of two, takes a new id and registers the
 * texture with GraphicsState. load() then uploads it, or only marks it loaded when
 * GraphicsState.isRegistered reports true. File-backed textures drop their bitmap after upload and
 * reread it at the same scale on the next load, so unload() followed by load() rebuilds them.
 */
package com.rennonix.hps.graphics_system;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Wrapper around a GL texture id plus its source bitmap and cached metrics.
 * Built either from a {@link BitmapTexture} or from a file name, in which case
 * the bitmap is loaded through the bitmap cache. The GL upload happens in
 * {@link #load(javax.microedition.khronos.opengles.GL10)} through
 * GraphicsState. unload() clears the loaded flag so the next load() uploads
 * again, reloading the bitmap from file first if it was recycled.
 */
public class GlTexture {

    protected int textureId;
    protected BitmapTexture source;
    protected float width;
    protected float height;
    private int filter;
    protected String fileName;
    private boolean loaded;
    protected float sourceWidth;
    protected float sourceHeight;

    private GlTexture(BitmapTexture source) {
        this.textureId = -1;

        this.filter = 9729;
        this.source = source;
        init();
    }

    private GlTexture(String fileName) {
        this.textureId = -1;

        this.filter = 9729;
        this.source = GraphicsState.getBitmapCache().loadTexture(fileName);
        this.fileName = fileName;
        init();
    }

    private GlTexture(String fileName, int filter) {
        this.textureId = -1;

        this.filter = 9729;
        this.source = GraphicsState.getBitmapCache().loadTexture(fileName);
        this.fileName = fileName;
        this.filter = filter;
        init();
    }

    public static GlTexture create(BitmapTexture source) {
        return new GlTexture(source);
    }

    public static GlTexture createFromFile(String fileName) {
        return new GlTexture(fileName);
    }

    public static GlTexture createFromFileWithFilter(String fileName, int filter) {
        GlTexture gl = new GlTexture(fileName, filter);
        awaitLoaded(gl);
        return gl;
    }

    /**
     * Polls isLoaded up to 500 times with 1 ms sleeps, about half a second, and returns whether or
     * not loading happened. The flag turns true only through load or uploadTexture, so the caller
     * may still get an unloaded texture.
     */
    private static void awaitLoaded(GlTexture gl) {
        for (int i = 0; i < 500 && !gl.isLoaded(); i++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt is reported and polling goes on.
                GraphicsState.getActivity().reportError(e);
            }
        }
    }

    public static GlTexture createLoaded(BitmapTexture source) {
        GlTexture gl = new GlTexture(source);
        awaitLoaded(gl);
        return gl;
    }

    public static GlTexture createLoadedFromFile(String fileName) {
        GlTexture gl = new GlTexture(fileName);
        awaitLoaded(gl);
        return gl;
    }

    /**
     * Uploads nothing itself. It swaps a bitmap whose size isn't a power of two for a power-of-two
     * ARGB copy and recycles the old bitmap; power-of-two bitmaps are left alone.
     */
    private void uploadBitmap(BitmapTexture bt) {
        if (BitmapCache.hasNonPowerOfTwoSize(bt.getBitmap())) {
            Bitmap old = bt.getBitmap();
            bt.setBitmap(GraphicsState.getBitmapCache().toPowerOfTwoArgbCopy(bt.getBitmap()));
            old.recycle();
        }
    }

    public int getFilter() {
        return this.filter;
    }

    public void setWidth(float width) {
        // Stored in scaled units and rounded, so with a scale of 1.5, setWidth(40) gives 60.
        this.width = Math.round(this.source.getScale() * width);
    }

    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    public void load(GL10 gsl) {
        if (!this.loaded) {
            // A file-backed bitmap recycled by an earlier upload is read again at its old scale
            // and converted as in init.
            if (this.source.isRecycled()) {
                this.source = GraphicsState.getBitmapCache().loadTextureAtScale(this.fileName, this.source.getScale());
                uploadBitmap(this.source);
            }
            if (GraphicsState.isRegistered(this)) {
                this.loaded = true;
            } else {
                uploadTexture(gsl);
            }
        }
    }

    public float getSourceWidth() {
        return this.sourceWidth;
    }

    public void uploadTexture(GL10 gl) {
        GraphicsState.uploadTexture(gl, this);
        this.loaded = true;
        // Only file-backed bitmaps are recycled, because load can read them again; textures built
        // from a BitmapTexture keep their bitmap.
        if (this.fileName != null) {
            this.source.recycle();
        }
    }

    public void setHeight(float height) {
        this.height = Math.round(this.source.getScale() * height);
    }

    public float getSourceHeight() {
        return this.sourceHeight;
    }

    public void init() {
        // width and height take the bitmap size before conversion, and sourceWidth and
        // sourceHeight take it after, so the two pairs can differ.
        this.width = this.source.getWidth();
        this.height = this.source.getHeight();
        uploadBitmap(this.source);
        this.sourceWidth = this.source.getWidth();
        this.sourceHeight = this.source.getHeight();
        // Every texture gets its id and registration at construction, before any GL upload.
        this.textureId = GraphicsState.nextTextureId();
        GraphicsState.registerRenderable(this);
    }

    public int getTextureId() {
        return this.textureId;
    }

    public BitmapTexture getSource() {
        return this.source;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public String getFileName() {
        return this.fileName;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void unload() {
        // Only the flag is cleared. The id and bitmap stay, and the next load goes through the
        // upload path again.
        this.loaded = false;
    }
}
