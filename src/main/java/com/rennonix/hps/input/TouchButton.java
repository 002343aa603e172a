/*
 * Sprite that serves as an on-screen button. It hit-tests touches against its scaled bounds and
 * records the owning pointer in touchId. Drawing depends on the kind, the highlight flag and
 * whether the button is owned. isTouched reports ownership, and HoldButton overrides it and
 * clearHeld.
 */
package com.rennonix.hps.input;

import com.rennonix.hps.game_objects.BaseSprite;
import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.game_objects.SpriteCache;
import com.rennonix.hps.graphics_system.GraphicsState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Basic  input button.
 */
public class TouchButton extends BaseSprite {

	/**
	 * -1 means free, -2 locked through setLocked, and any other value the id of the pointer that
	 * owns the button.
	 */
	protected int touchId = -1;
	protected int kind;
	protected BaseSprite owner;
	private boolean pressed;

	public TouchButton(BaseSprite owner, int kind, float x, float y, int width) {
		super(owner);
		setPosition(x, y);
		this.owner = owner;
		this.kind = kind;
		setWidth(width);
		solid = false;
		mark();
		owner.mark();
	}
	
	private void syncAndDraw(BaseSprite sprite, GL10 gl){
		// Copies this button's width and position onto the cached sprite so the overlay lands on
		// this button.
		sprite.setWidth(getWidth());
		sprite.setPosition(getX(), getY());
		sprite.draw(gl);
	}
	
	protected void highlight(){
		pressed = true;
	}
	
	public void onTouch(float touchX, float touchY, int touchAction, int pointerId){
		// Action 2 is ACTION_MOVE. For the owning pointer a move keeps ownership only while it
		// stays inside, so sliding off releases the button. Other events must hit to change
		// anything: a touch action takes ownership and any other action clears it, while misses
		// leave touchId as it is.
		if(touchAction == 2 && touchId == pointerId){
			touchId = hitTest(touchX, touchY) ? pointerId : -1;
		}else if(hitTest(touchX, touchY)){
			touchId = TouchController.getInstance().isTouchAction(touchAction) ? pointerId : -1;
		}
		if(touchId != -1){
			// Any owning touch removes the highlight.
			unhighlight();
		}
	}
	
	@Override
	public void draw(GL10 gl){
		// Kind 4 (switch ability) is hidden unless the player has a second ability ready.
		if(kind != 4 || LevelManager.getInstance().getPlayer().isAttackReady()){
			if(pressed){
				super.draw(gl);
				// Kinds 0, 1, 4 and 5 use the MenuButton7 overlay, 2, 3, 6 and 7 use MenuButton9,
				// and 8 and 9 use MenuButton8; any other kind draws without an overlay.
				if(kind == 0 || kind == 1 || kind == 4 || kind == 5){
					syncAndDraw(SpriteCache.getInstance().getMenuButton7(), gl);
				}else
				if(kind == 3 || kind == 2 || kind == 6 || kind == 7){
					syncAndDraw(SpriteCache.getInstance().getMenuButton9(), gl);
				}else
				if(kind == 9 || kind == 8){
					syncAndDraw(SpriteCache.getInstance().getMenuButton8(), gl);
				}
			}else{
				// touched buttons are drawn twice
				for(int i = 0; i < (touchId == -1 ? 1 : 2); i++){
					super.draw(gl);
				}
			}
		}
	}
	
	protected void setLocked(boolean locked){
		touchId = locked ? -2 : -1;
	}
	
	protected void unhighlight(){
		pressed = false;
	}
	
	public void clearHeld(){
		//hook
	}

	protected boolean hitTest(float touchX, float touchY){
		float ratio = GraphicsState.getScaleFor(this);
		// The bounds are scaled by the sprite's ratio; for example, x 10, width 20 and ratio 2
		// accept touchX from 20 to 60.
		return touchX >= x * ratio && touchX <= (x + width) * ratio
			&& touchY >= y * ratio && touchY <= (y + height) * ratio;
	}
	
	public boolean isTouched(){
		// A locked button at -2 also reports as touched.
		return touchId != -1;
	}
	
	public int getKind() {
		return kind;
	}
}
