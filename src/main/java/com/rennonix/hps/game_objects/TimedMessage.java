/*
 * A TextLine drawn on a lava strip between two cursor sprites. It slides toward a target y and, if
 * it has hold ticks, removes itself from HintPoints and calls its listener after resting there
 * that long. Call start before update so target and speed are set. Each update reduces the speed
 * by one, never below 5, and moves by that amount, clamping at the target.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.GraphicsState;
import javax.microedition.khronos.opengles.GL10;

public class TimedMessage extends TextLine{
	
	private float target;
	private int initialSpeed, speed, elapsed;
	private int holdTicks;
	private float boxWidth, boxHeight;
	
	private OnFinishedListener listener;
	
	public void setListener(OnFinishedListener listener){
		this.listener = listener;
	}
	
	public TimedMessage(int id) {
		this(GraphicsState.getActivity().getString(id), 10, 0);
	}

	public TimedMessage(String text) {
		this(text, 10, 0);
	}

	public float getBoxHeight(){
		return boxHeight;
	}
	@Override
	public void draw(GL10 gl) {
		BaseSprite cursor = SpriteCache.getInstance().getCursorSprite();
		float hOffset = cursor.getWidth();
		
		cursor.setDirection(0);
		cursor.drawAt(gl, x-hOffset, y+3);
		HintPoints.drawLavaStrip(x, y+3, boxWidth, boxHeight, gl);
		cursor.setDirection(1);
		cursor.drawAt(gl, x+boxWidth, y+3);
		super.drawAt(gl, x, y);
	}

	public TimedMessage(String text, int initialSpeed, int holdTicks) {
		super(text, 7, 7);
		this.initialSpeed = initialSpeed;
		this.holdTicks = holdTicks;
		this.boxWidth = HintPoints.measureText(text);
		this.boxHeight = HintPoints.wrappedHeight(7, text);
		
		// The box is 20 wider than the text and is centred when narrower than the screen. 200-unit
		// text on a 320-unit screen gives width 220 and x 50.
		boxWidth+=20;
		if(getBoxWidth()<HintPoints.unitWidth)
			x = (HintPoints.unitWidth-getBoxWidth())/2f;
		else
			x = 0;
	}

	public float getBoxWidth() {
		return boxWidth;
	}
	
	public void update() {
		--speed;
		if(speed<5) speed = 5;
		translate(0,speed);
		if(getY()>=target){
			setY(target);
		}
	}
	
	
	public void start(float startY, float target){
		setY(startY);
		this.target = target;
		this.speed = initialSpeed;
		elapsed = 0;
	}

	public void checkExpired(){
		if(elapsed<holdTicks && isAtTarget()){
			++elapsed;
		}
		
		// holdTicks 0 never expires. Otherwise expiry fires when elapsed equals holdTicks, and
		// elapsed only counts while the message rests at its target.
		if(elapsed==holdTicks && holdTicks!=0){
			HintPoints.getInstance().removeMessage(this);
			if(listener!=null){
				listener.onFinished();
			}
		}
	}
	
	public boolean isAtTarget(){
		return getY()==target;
	}

	public float getTarget() {
		return target;
	}
	
}
