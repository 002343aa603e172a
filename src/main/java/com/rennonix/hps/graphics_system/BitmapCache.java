/*
 * Loads bitmaps for the screen's asset scale from the assets folder, derives flipped, tiled,
 * power-of-two and upscaled copies, and records the bitmaps it makes in one list so recycleAll can
 * free them together. Texture loading builds an asset path from GraphicsState's scale and folder
 * lists and, when the file is missing, retries other scales recursively. The helpers draw through
 * a Canvas into new bitmaps; flipHorizontal reuses one shared Matrix that it resets after each
 * use.
 */
package com.rennonix.hps.graphics_system;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.rennonix.hps.menu.MenuBitmapCache;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads bitmaps from the assets folder matching the current screen scale and keeps
 * track of every bitmap it creates, so they can be recycled together.
 */
public abstract class BitmapCache {

    /** Stores the memory on which images are stored. */
    private ArrayList bitmaps = new ArrayList();
    /**
     * Shared by flipHorizontal, which resets it after drawing, so each flip starts from the
     * identity.
     */
    private Matrix transform = new Matrix();

    /**
     * Doubles from 2 until it reaches size, so the result is never below 2: 100 gives 128, 64
     * gives 64, and 1 gives 2.
     */
    protected static int powerOfTwoAtLeast(int size) {
        int i;
        for (i = 2; i < size; i *= 2) {/* Do nothing */
        }

        return i;
    }

    /**
     * Close failures are printed and swallowed so they cannot replace the result of the load that
     * opened the stream.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Determines if the given int is a power of two
     * @param x the number to check
     * @return true if x is a power of two, false otherwise
     */
    private static boolean isPowerOfTwo(int x) {
        // Halves a float copy until it equals 1 or drops below it: 8 goes 4, 2, 1 and is true,
        // while 12 goes 6, 3, 1.5, 0.75 and is false.
        float div = x;
        while (div != 1) {
            div = div / 2;
            if (div < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Determines if a bitmap is not a power of two size
     * @param bitmap the bitmap to check
     * @return true if the width or the height is not a power of two
     */
    protected static boolean hasNonPowerOfTwoSize(Bitmap bitmap) {
        return !isPowerOfTwo(bitmap.getWidth()) || !isPowerOfTwo(bitmap.getHeight());
    }

    /**
     * Each bitmap made here joins the list, so recycleAll frees it later.
     */
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap bmp = Bitmap.createBitmap(width, height, config);
        bitmaps.add(bmp);
        return bmp;
    }

    public Bitmap flipHorizontal(Bitmap copy) {
        int w = copy.getWidth();
        Bitmap b = createBitmap(w, copy.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Mirrors across x = 0 and then shifts right by the width, so the flipped image lands
        // inside the new bitmap instead of at negative x.
        transform.setScale(-1, 1);
        transform.postTranslate(w, 0);
        c.drawBitmap(copy, transform, null);
        transform.reset();
        bitmaps.add(b);

        return b;
    }

    public Bitmap tile(Bitmap copy, int newWidth, int newHeight, int direction) {
        return tileWithConfig(copy, newWidth, newHeight, direction, Bitmap.Config.ARGB_8888);
    }

    public Bitmap tileWithConfig(Bitmap copy, int newWidth, int newHeight, int direction, Bitmap.Config config) {
        int w = copy.getWidth();
        int h = copy.getHeight();

        if (newWidth == -1) {
            newWidth = w;
        }

        if (newHeight == -1) {
            newHeight = h;
        }

        Bitmap copyTiled = createBitmap(newWidth, newHeight, config);
        Canvas c = new Canvas(copyTiled);
        Matrix m = new Matrix();

        // Direction 1 draws each tile mirrored, using the same flip-and-shift as flipHorizontal; a
        // size of -1 above keeps the source width or height.
        if (direction == 1) {
            m.setScale(-1, 1);
            m.postTranslate(w, 0);
        }

        // Rounds up so partial tiles at the edges are drawn and clipped: newWidth 100 with w 32
        // gives 3 + 1 = 4 columns.
        int columns = (newWidth / w + (newWidth % w == 0 ? 0 : 1));
        int rows = (newHeight / h + (newHeight % h == 0 ? 0 : 1));

        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                c.drawBitmap(copy, m, null);
                m.postTranslate(w, 0);
            }

            // After a row the matrix moves down one tile and back by the columns * w it advanced,
            // returning to the left edge.
            m.postTranslate(0, h);
            m.postTranslate(-columns * w, 0);
        }

        bitmaps.add(copyTiled);
        m.reset();
        return copyTiled;
    }

    protected Bitmap createPowerOfTwoCopy(Bitmap bitmap, Bitmap.Config config) {
        // Only the canvas grows; the source is drawn at the origin and the extra right and bottom
        // area is left as created.
        int width = powerOfTwoAtLeast(bitmap.getWidth());
        int height = powerOfTwoAtLeast(bitmap.getHeight());
        Bitmap copy = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmaps.add(copy);
        return copy;
    }

    /**
     * Returns a horizontally mirrored copy.
     */
    protected BitmapDrawable mirroredDrawableCopy(BitmapDrawable bitmap) {
        return toDrawable(flipHorizontal(bitmap.getBitmap()));
    }

    public BitmapDrawable drawableOf(BitmapTexture bitmap) {
        return toDrawable(bitmap.getBitmap());
    }

    public synchronized BitmapTexture loadTexture(String path) {
        return loadTextureAtScale(path, GraphicsState.getScale());
    }

    protected BitmapTexture loadTextureAtScale(String path, float scale) {
        BitmapTexture tex = null;
        Exception exceptionNotFound = null;
        InputStream in = null;

        try {
            StringBuilder builder = new StringBuilder(path);
            // Inserts at the front in reverse order to build drawable/<folder>/<path>; scale 2
            // maps to drawable/drawable-large/ because folderNames and scales share indexes.
            builder.insert(0, "/");

            builder.insert(0, GraphicsState.folderNames.get(GraphicsState.scales.indexOf(scale)));
            builder.insert(0, "drawable/");

            try {
                in = GraphicsState.getActivity().getAssets().open(builder.toString());

                // A missing file reaches the FileNotFoundException branch and triggers the scale
                // fallback below, while any other error is reported and leaves tex null with no
                // fallback.
                tex = new BitmapTexture(BitmapFactory.decodeStream(in), scale);

                bitmaps.add(tex.getBitmap());

            } catch (FileNotFoundException e) {
                // Don't die yet. Try next higher/lower scale
                exceptionNotFound = e;
            } catch (Exception e) {
                GraphicsState.getActivity().reportError(e);
            }
        } finally {
            closeQuietly(in);
        }

        // From a scale at or below the current one the fallback steps down to the lowest scale,
        // then jumps above current and climbs: with current 2 it tries 2, 1.5, 1, 3, 4, then
        // reports the error and returns null.
        if (exceptionNotFound != null) {
            float currentScale = GraphicsState.getScale();

            if (scale <= currentScale) {
                int scaleIndex = GraphicsState.scales.indexOf(scale);
                if (scaleIndex > 0) { // Get a lower scale if it exists
                    tex = loadTextureAtScale(path, (Float) GraphicsState.scales.get(GraphicsState.scales.indexOf(scale) - 1));
                } else { // Load next possible scale
                    int currentIndex = GraphicsState.scales.indexOf(currentScale);
                    if (currentIndex < GraphicsState.scales.size() - 1) {
                        tex = loadTextureAtScale(path, (Float) GraphicsState.scales.get(GraphicsState.scales.indexOf(currentScale) + 1));
                    } else {
                        GraphicsState.getActivity().reportError(exceptionNotFound);
                    }
                }
            } else if (scale > currentScale) { // Load only the next scale
                int scaleIndex = GraphicsState.scales.indexOf(scale);
                if (scaleIndex < GraphicsState.scales.size() - 1) {
                    tex = loadTextureAtScale(path, (Float) GraphicsState.scales.get(GraphicsState.scales.indexOf(scale) + 1));
                } else {
                    GraphicsState.getActivity().reportError(exceptionNotFound);
                }
            }
        }

        return tex;
    }

    public synchronized BitmapTexture loadScaledTexture(String path) {
        BitmapTexture tex = MenuBitmapCache.getInstance().loadTexture(path);
        // When the loaded scale is below the current one the bitmap is upscaled by the ratio, e.g.
        // current 3 over loaded 2 gives 1.5, turning 100x40 into 150x60, and the smaller bitmap is
        // recycled.
        float scale = GraphicsState.getScale() / tex.getScale();
        if (scale > 1.0f) {
            Bitmap bitmap = tex.getBitmap();

            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int) (tex.getWidth() * scale), (int) (tex.getHeight() * scale), true);
            tex.recycle();
            tex.setBitmap(newBitmap);
        }

        bitmaps.add(tex.getBitmap());
        return tex;
    }

    public BitmapDrawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(GraphicsState.getActivity().getResources(), bitmap);
    }

    protected Bitmap toPowerOfTwoArgbCopy(Bitmap bitmap) {
        return createPowerOfTwoCopy(bitmap, Bitmap.Config.ARGB_8888);
    }

    protected void recycleAll() {
        // Skips bitmaps already recycled elsewhere, such as by loadScaledTexture.
        for (Bitmap bitmap : (ArrayList<Bitmap>) bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
