package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.GraphicsState;
import javax.microedition.khronos.opengles.GL10;

public class TimedMessage extends TextLine{
	
	private float target;
	private int duration, remaining, elapsed;
	private int holdTicks;
	private float width2, height2;
	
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

	public float centerPivot(){
		return height2;
	}
	@Override
	public void draw(GL10 gl) {
		BaseSprite cursor = SpriteCache.getInstance().getCursorSprite();
		float hOffset = cursor.getWidth();
		
		cursor.setDirection(0);
		cursor.drawAt(gl, x-hOffset, y+3);
		HintPoints.drawLavaStrip(x, y+3, width2, height2, gl);
		cursor.setDirection(1);
		cursor.drawAt(gl, x+width2, y+3);
		super.drawAt(gl, x, y);
	}

	public TimedMessage(String text, int duration, int holdTicks) {
		super(text, 7, 7);
		this.duration = duration;
		this.holdTicks = holdTicks;
		this.width2 = HintPoints.measureText(text);
		this.height2 = HintPoints.wrappedHeight(7, text);
		
		width2+=20;
		if(mirrorX()<HintPoints.unitWidth)
			x = (HintPoints.unitWidth-mirrorX())/2f;
		else
			x = 0;
	}

	public float mirrorX() {
		return width2;
	}
	
	public void update() {
		--remaining;
		if(remaining<5) remaining = 5;
		translate(0,remaining);
		if(getY()>=target){
			setY(target);
		}
	}
	
	
	public void start(float startY, float target){
		setY(startY);
		this.target = target;
		this.remaining = duration;
		elapsed = 0;
	}

	public void checkExpired(){
		if(elapsed<holdTicks && isAtTarget()){
			++elapsed;
		}
		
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
