package com.rennonix.hps.menu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

/**
 * Button whose background switches between normal, clicked and selected images, sized to the
 * normal image.
 */
public class ButtonHPS extends Button {
	/**
	 * Changed only by showPressedState and showReleasedState. While true, losing focus or touch up
	 * keeps the current background.
	 */
	private boolean pressed;
	/**
	 * Instantiates the button
	 * @param context
	 */
	public ButtonHPS(Context context) {
		super(context);
		initButton();
	}
	/**
	 * Set up the Button with scaled text and images
	 * @param context
	 * @param attrs
	 */
	public ButtonHPS(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}
	/**
	 * Set up the Button with scaled text and images
	 * @param context
	 * @param attrs
	 */
	public ButtonHPS(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}
	/**
	 * Loads the clicked sound for this button
	 */
	public static void loadClickSound() {
		AudioController.getInstance().loadSoundEffect(R.raw.menu_click);
	}
	/**
	 * Plays the click sound through AudioController.playSound
	 */
	public static void playClickSound() {
		AudioController.getInstance().playSound(R.raw.menu_click);
	}
	
	/**
	 * Show the pressed state button
	 */
	public void showPressedState() {
		pressed = true;
		setBackgroundDrawable(getBitmapDrawableButtonClicked());
	}
	
	/**
	 * Show the release state button
	 */
	public void showReleasedState() {
		pressed = false;
		setBackgroundDrawable(getBitmapDrawableButton());
	}
	
	/**
	 * Initializes the button
	 */
	public void initButton() {
		TextStyles.scaleTextSize(this);
		TextStyles.setBackgroundDrawable(this, getBitmapDrawableButton());
		
		// The background set above is read back as a BitmapDrawable. Its pixel size becomes both
		// the minimum and the fixed size.
		int width =((BitmapDrawable)getBackground()).getBitmap().getWidth();
		int height =((BitmapDrawable)getBackground()).getBitmap().getHeight();
		this.setMinimumWidth(width);
		this.setMinimumHeight(height);
		
		this.setWidth(width);
		this.setHeight(height);
		}
	/**
	 * Gets the default bitmap drawable for the button
	 * @return the default drawable
	 */
	protected BitmapDrawable getBitmapDrawableButton() {
		return MenuBitmapCache.getInstance().getImageButton();
	}
	/**
	 * Gets the clicked state bitmap drawable for the button
	 * @return the clicked drawable
	 */
	protected BitmapDrawable getBitmapDrawableButtonClicked() {
		return MenuBitmapCache.getInstance().getImageButtonClicked();
	}
	/**
	 * Gets the selected state bitmap drawable for the button
	 * @return the selected drawable
	 */
	protected BitmapDrawable getBitmapDrawableButtonSelected() {
		return MenuBitmapCache.getInstance().getImageButtonSelected();
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		// Losing focus restores the normal image only when the button is not held pressed.
		if (gainFocus) {
			setBackgroundDrawable(getBitmapDrawableButtonSelected());
		} else {
			if (!pressed) {
				setBackgroundDrawable(getBitmapDrawableButton());
			}
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down shows the clicked image and plays the click sound. Up restores the normal image
		// unless held pressed. super still runs so click handling happens.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundDrawable(getBitmapDrawableButtonClicked());
			playClickSound();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!pressed) {
				setBackgroundDrawable(getBitmapDrawableButton());
			}
		}
		return super.onTouchEvent(event);
	}
}
