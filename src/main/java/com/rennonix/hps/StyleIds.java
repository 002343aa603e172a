package com.rennonix.hps;

/**
 * Styleable attribute arrays read by the custom menu views.
 */
public final class StyleIds {
    /**
     * Index 0 is the tile mode, index 1 the image path.
     */
    public static final int[] BackgroundLayout = R.styleable.BackgroundLayout;

    private StyleIds() {
    }
}
