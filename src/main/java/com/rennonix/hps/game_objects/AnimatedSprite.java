/*
 * Animates a sprite by stepping through the frames of a FrameSequence, resizing the sprite and its
 * body for each frame, or, for a one-frame set, sliding texX along a horizontal strip. animate
 * counts frameTimer down and, on zero, steps forward or backward within loopStart..lastFrame and
 * reloads the timer from frameDelay. holdFrame is a free state value that subclasses read to
 * choose behaviour. update is empty here, so subclasses call animate from their own update.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GlTexture;

/*
 * this class is the model to animations.
 */
public class AnimatedSprite extends BaseSprite implements Updatable {
	protected FrameSequence frameSet;
	protected int currentFrame;
	protected int lastFrame;
	// 0 plays backwards, 1 plays forwards
	protected byte playMode = 1;
	protected int loopStart;
	protected byte frameTimer;
	protected byte frameDelay;
	protected int holdFrame;
	
	
	public AnimatedSprite(BaseSprite other) {
		super(other);
	}

	public AnimatedSprite(GlTexture texture, FrameSequence frameSet) {
		super(texture);
		setFrameSet(frameSet);
		// Starts on the last frame: setFrameSet made lastFrame size - 1, so a four-frame set opens
		// on frame 3, and the pivot is taken from that frame's center.
		currentFrame = lastFrame;
		applyFrame(currentFrame);
		resetBody();
		
		pivot.x = frameSet.getCenters().get(currentFrame).x;
		pivot.y = frameSet.getCenters().get(currentFrame).y;
	}
	
	private void applyTransform(Rect2 bodyFrame) {
		placeBody(bodyFrame.x, bodyFrame.y, bodyFrame.width, bodyFrame.height);
	}
	
	private void applyFrame(int frame) {
		setSize(frameSet.getFrames().get(frame).getWidth(), frameSet.getFrames().get(frame).getHeight());
		texX = frameSet.getFrames().get(frame).getX();
		texY = frameSet.getFrames().get(frame).getY();
	}
	
	private void setUpFrames() {
		createFrameSet();
		// Frame count of a strip: texture width over source scale over frame width, minus one; a
		// 256-wide texture at scale 2 with 32-wide frames gives 256 / 2 / 32 - 1 = 3.
		lastFrame = (int) (texture.getWidth() / texture.getSource().getScale() / width) - 1;
		// setting the initial frame.
		applyFrame(0);
	}
	
	private void createFrameSet() {
		frameSet = null;
		frameSet = new FrameSequence();
		frameSet.addFrame(new Rect2(texX, texY, width, height));
	}
	
	public int getCurrentFrame() {
		return currentFrame;
	}
	
	public void setPlayMode(byte mode) {
		this.playMode = mode;
	}

	public void setFrame(int frame) {
		currentFrame = frame;
		// With one frame the texture offset slides along the strip, e.g. frame 2 of 32-wide frames
		// gives texX 64; otherwise the frame's size, offset and body are applied and layoutSprite
		// uses the frame's points as alignment codes.
		if (frameSet.size() == 1) {
			texX = currentFrame * width;
		} else {
			float oldWidth = getWidth(), oldHeight = getHeight(), oldPivotX = pivot.x, oldPivotY = pivot.y;
			applyFrame(currentFrame);
			applyTransform(frameSet.getBounds(currentFrame));
			layoutSprite(oldWidth, oldHeight, oldPivotX, oldPivotY, 
					width, height, 
					frameSet.getCenters().get(currentFrame).x, frameSet.getCenters().get(currentFrame).y, 
					frameSet.getPoints().get(currentFrame).x, frameSet.getPoints().get(currentFrame).y);
		}
	}
	
	public void setFrameRange(int start, int end) {
		loopStart = start;
		lastFrame = end;
		// Jumps straight to the range start rather than waiting for the next step.
		setFrame(loopStart);
	}
	
	public void seekTo(ListPosition position) {
		switch (position) {
		// FIRST seeks frame 0, not loopStart.
		case FIRST:
			setFrame(0);
			break;
		case LAST:
			setFrame(lastFrame);
			break;
		}
	}
	
	public void setFrameSet(FrameSequence frameSet) {
		this.frameSet = frameSet;
		lastFrame = frameSet.size() - 1;
	}
	
	@Override
	protected void init(GlTexture texture, float width, float height, float texX, float texY) {
		super.init(texture, width, height, texX, texY);
		setUpFrames();
	}
	
	public void setFrameTimer(byte frames) {
		frameTimer = frames;
	}
	
	public void setHoldFrame(int holdFrame) {
		this.holdFrame = holdFrame;
	}
	
	// steps forward, wrapping back to the loop start
	protected void nextFrame() {
		currentFrame++;
		// Forward wraps to loopStart, so range 1..3 plays 1, 2, 3, 1.
		if (currentFrame > lastFrame) {
			setFrame(loopStart);
		} else {
			setFrame(currentFrame);
		}
	}
	
	public void setFrameDelay(byte delay) {
		frameDelay = delay;
	}
	
	@Override
	public void setDirection(int direction) {
		// Only a switch between directions 0 and 1 mirrors the body; direction 2 leaves it as is.
		if (((this.direction == 0) && (direction == 1)) || ((this.direction == 1) && (direction == 0))) {
			mirrorBody();
		}
		super.setDirection(direction);
	}
	
	// steps backward, wrapping around to the last frame
	protected void previousFrame() {
		currentFrame--;
		// Backward wraps at 0 rather than at loopStart, so with range 1..3 it plays 3, 2, 1, 0, 3.
		if (currentFrame < 0) {
			setFrame(lastFrame);
		} else {
			setFrame(currentFrame);
		}
	}
	
	public byte getFrameTimer() {
		return frameTimer;
	}
	
	public byte getFrameDelay() {
		return frameDelay;
	}
	
	public int getHoldFrame() {
		return holdFrame;
	}
	
	// subclasses drive the animation themselves.
	@Override
	public void update() {}
	
	public int getLastFrame() {
		return lastFrame;
	}
	
	// advances the animation once the frame timer has run out
	public void animate() {
		// A step happens when the timer is at or below zero and the timer is then reloaded, so
		// each frame lasts frameDelay + 1 calls; delay 1 steps on every second call.
		if (frameTimer <= 0) {
			if (playMode == 0) {
				previousFrame();
			} else if (playMode == 1) {
				nextFrame();
			}
			frameTimer = frameDelay;
		} else {
			frameTimer--;
		}
	}
}
