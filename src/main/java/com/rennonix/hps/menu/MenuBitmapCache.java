/*
 * Cache for the whole process that holds the menu's button, arrow, checkbox, text-background and
 * top-bar images. Each getter loads its image on the first call through the inherited loaders and
 * keeps it in a field, so later calls return the same object. Mirrored and left-half variants are
 * derived from the base images in memory. loadAll forces most of the images to build at once.
 * recycleAll releases the inherited resources and drops the singleton.
 */
package com.rennonix.hps.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.rennonix.hps.graphics_system.BitmapCache;
import com.rennonix.hps.graphics_system.BitmapTexture;

public class MenuBitmapCache extends BitmapCache {
    /**
     * Assigned only in getInstance and set back to null by recycleAll.
     */
    private static MenuBitmapCache instance;
    /**
     * Kept as a texture. HPSTextView takes its bitmap and wraps it in a new drawable for each
     * view.
     */
    private BitmapTexture textViewBackground;
    private BitmapDrawable mirroredLeftArrow;
    private BitmapDrawable mirroredLeftArrowSelected;
    private BitmapDrawable mirroredLeftArrowClicked;
    private BitmapDrawable leftArrow;
    private BitmapDrawable leftArrowSelected;
    private BitmapDrawable leftArrowClicked;
    private BitmapDrawable imageButton;
    private BitmapDrawable imageButtonSelected;
    private BitmapDrawable imageButtonClicked;
    private BitmapDrawable mirroredImageButton;
    private BitmapDrawable mirroredImageButtonSelected;
    private BitmapDrawable mirroredImageButtonClicked;
    private BitmapDrawable imageButtonLeftHalf;
    private BitmapDrawable imageButtonSelectedLeftHalf;
    private BitmapDrawable imageButtonClickedLeftHalf;
    private BitmapDrawable checkBoxChecked;
    private BitmapDrawable checkBoxUnchecked;
    private BitmapDrawable topBarDrawable;
    private BitmapTexture topBar;

    /**
     * Private, so getInstance is the only way to obtain a cache.
     */
    private MenuBitmapCache() {
    }

    public static MenuBitmapCache getInstance() {
        // Double-checked lazy creation. After recycleAll, the next call builds a new cache whose
        // fields all start empty.
        if (instance == null)
            synchronized (MenuBitmapCache.class) {
                if (instance == null)
                    instance = new MenuBitmapCache();
            }
        return instance;
    }

    /**
     * Crops the left half using integer division: a 301 by 80 bitmap gives a 150 by 80 copy that
     * starts at the top-left corner.
     */
    private BitmapDrawable toLeftHalfDrawable(Bitmap source) {
        return toDrawable(
                Bitmap.createBitmap(
                        source,
                        0,
                        0,
                        source.getWidth() / 2,
                        source.getHeight()
                )
        );
    }

    /**
     * No other getter depends on this image, and loadAll does not load it, so it is loaded on its
     * first use.
     */
    public BitmapTexture getTextViewBackground() {
        if (textViewBackground == null)
            textViewBackground = loadScaledTexture("text_view_bgr.png");
        return textViewBackground;
    }

    /**
     * Built by flipping the plain left arrow, which getLeftArrow loads first if needed, so the
     * right-facing arrow comes from the same source file.
     */
    public BitmapDrawable getMirroredLeftArrow() {
        if (mirroredLeftArrow == null) {
            Bitmap arrow = getLeftArrow().getBitmap();
            mirroredLeftArrow = toDrawable(flipHorizontal(arrow));
        }
        return mirroredLeftArrow;
    }

    /**
     * Derived the same way, from the selected left arrow.
     */
    public BitmapDrawable getMirroredLeftArrowSelected() {
        if (mirroredLeftArrowSelected == null) {
            Bitmap arrow = getLeftArrowSelected().getBitmap();
            mirroredLeftArrowSelected = toDrawable(flipHorizontal(arrow));
        }
        return mirroredLeftArrowSelected;
    }

    /**
     * Derived the same way, from the clicked left arrow.
     */
    public BitmapDrawable getMirroredLeftArrowClicked() {
        if (mirroredLeftArrowClicked == null) {
            Bitmap arrow = getLeftArrowClicked().getBitmap();
            mirroredLeftArrowClicked = toDrawable(flipHorizontal(arrow));
        }
        return mirroredLeftArrowClicked;
    }

    /**
     * The three mirrored-arrow getters build their images from this field and the two below it.
     */
    public BitmapDrawable getLeftArrow() {
        if (leftArrow == null)
            leftArrow = drawableOf(loadScaledTexture("left_arrow.png"));
        return leftArrow;
    }

    public BitmapDrawable getLeftArrowSelected() {
        if (leftArrowSelected == null)
            leftArrowSelected = drawableOf(loadScaledTexture("left_arrow_selected.png"));
        return leftArrowSelected;
    }

    public BitmapDrawable getLeftArrowClicked() {
        if (leftArrowClicked == null)
            leftArrowClicked = drawableOf(loadScaledTexture("left_arrow_clicked.png"));
        return leftArrowClicked;
    }

    public BitmapDrawable getImageButton() {
        if (imageButton == null)
            imageButton = drawableOf(loadScaledTexture("image_button.png"));
        return imageButton;
    }

    /**
     * Mirrored with the inherited mirroredDrawableCopy. The arrows instead flip the bitmap and
     * wrap it with toDrawable.
     */
    public BitmapDrawable getMirroredImageButton() {
        if (mirroredImageButton == null)
            mirroredImageButton = mirroredDrawableCopy(getImageButton());
        return mirroredImageButton;
    }

    public BitmapDrawable getMirroredImageButtonSelected() {
        if (mirroredImageButtonSelected == null)
            mirroredImageButtonSelected = mirroredDrawableCopy(getImageButtonSelected());
        return mirroredImageButtonSelected;
    }

    public BitmapDrawable getMirroredImageButtonClicked() {
        if (mirroredImageButtonClicked == null)
            mirroredImageButtonClicked = mirroredDrawableCopy(getImageButtonClicked());
        return mirroredImageButtonClicked;
    }

    /**
     * Each left-half crop comes from the full-width button bitmap of the same state, which is
     * loaded first if needed.
     */
    public BitmapDrawable getImageButtonClickedLeftHalf() {
        if (imageButtonClickedLeftHalf == null)
            imageButtonClickedLeftHalf = toLeftHalfDrawable(getImageButtonClicked().getBitmap());
        return imageButtonClickedLeftHalf;
    }

    public BitmapDrawable getImageButtonSelectedLeftHalf() {
        if (imageButtonSelectedLeftHalf == null)
            imageButtonSelectedLeftHalf = toLeftHalfDrawable(getImageButtonSelected().getBitmap());
        return imageButtonSelectedLeftHalf;
    }

    public BitmapDrawable getImageButtonLeftHalf() {
        if (imageButtonLeftHalf == null)
            imageButtonLeftHalf = toLeftHalfDrawable(getImageButton().getBitmap());
        return imageButtonLeftHalf;
    }

    public BitmapDrawable getImageButtonSelected() {
        if (imageButtonSelected == null)
            imageButtonSelected = drawableOf(loadScaledTexture("image_button_selected.png"));
        return imageButtonSelected;
    }

    public BitmapDrawable getImageButtonClicked() {
        if (imageButtonClicked == null)
            imageButtonClicked = drawableOf(loadScaledTexture("image_button_clicked.png"));
        return imageButtonClicked;
    }

    /**
     * Nulling instance after the inherited release discards every lazily filled field along with
     * the old object, instead of resetting each field one by one.
     */
    @Override
    public void recycleAll() {
        super.recycleAll();
        instance = null;
    }

    public BitmapDrawable getCheckBoxChecked() {
        if (checkBoxChecked == null)
            checkBoxChecked = drawableOf(loadScaledTexture("check_box_checked.png"));
        return checkBoxChecked;
    }

    public BitmapDrawable getCheckBoxUnchecked() {
        if (checkBoxUnchecked == null)
            checkBoxUnchecked = drawableOf(loadScaledTexture("check_box_unchecked.png"));
        return checkBoxUnchecked;
    }

    /**
     * Each getter loads what it depends on, so the call order here does not matter. Not loaded
     * here: the text-view background and the three mirrored image buttons.
     */
    public void loadAll() {
        getImageButton();
        getImageButtonSelected();
        getImageButtonClicked();
        getImageButtonLeftHalf();
        getImageButtonSelectedLeftHalf();
        getImageButtonClickedLeftHalf();
        getLeftArrow();
        getLeftArrowClicked();
        getLeftArrowSelected();
        getMirroredLeftArrow();
        getMirroredLeftArrowClicked();
        getMirroredLeftArrowSelected();
        getCheckBoxChecked();
        getCheckBoxUnchecked();
        getTopBarDrawable();
    }

    /**
     * The top bar is held both as this texture and, through getTopBarDrawable, as a drawable built
     * from the same bitmap.
     */
    public BitmapTexture getTopBar() {
        if (topBar == null)
            topBar = loadScaledTexture("top.png");
        return topBar;
    }

    public BitmapDrawable getTopBarDrawable() {
        if (topBarDrawable == null){
            Bitmap topBarBitmap = getTopBar().getBitmap();
            topBarDrawable = toDrawable(topBarBitmap);
        }

        return topBarDrawable;
    }
}
