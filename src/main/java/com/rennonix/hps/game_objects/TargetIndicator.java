/*
 * Small icon that follows a target creature. Each draw places it centred on the target's pivot and
 * raised by yOffset. It adds itself to the level's sprites when built. Hold frame 10 hides it.
 * State 8 shows it and animates until frame 0, then holds at 6. State 9 animates until frame 2,
 * then returns to hidden state 10.
 */
package com.rennonix.hps.game_objects;

import javax.microedition.khronos.opengles.GL10;

/**
 * Indicator drawn above its target creature.
 */
public class TargetIndicator extends AnimatedSprite {
  
  final Walker owner;
  /**
   * Half the first hero frame's height plus 15; for example, a height of 40 gives 35.
   */
  private final float yOffset = (
      SpriteCache.getInstance().getHeroAnimation().getFrames().get(0).getHeight() / 2.0F) + 15.0F;
  
  private Creature target;
  
  public TargetIndicator(Walker owner, Creature target) {
    super(SpriteCache.getInstance().getDetectionTexture(),
        SpriteCache.getInstance().getSmallIconAnimation());
    this.owner = owner;
    setFrameDelay((byte) 2);
    LevelManager.getInstance().addSprite(this);
    this.target = target;
    setFrameRange(0, 2);
    setFrame(2);
    setHoldFrame(10);
  }
  
  @Override
  public void draw(GL10 gl) {
    
    // With a null target the icon keeps its last position.
    if (target != null) {
      // offset from top of hitbox
      setPosition(target.getX()+target.getPivotX() - getWidth() / 2f, target.getY()+target.getPivotY() - yOffset);
    }
    super.draw(gl);
  }
  
  @Override
  public void setHoldFrame(int holdFrame) {
    // Each hold change resets the timer to the full delay, so the timer-equals-delay checks in
    // update fire on the first tick of the new state.
    setFrameTimer(getFrameDelay());
    super.setHoldFrame(holdFrame);
    if (holdFrame == 10) {
      setVisible(false);
    }
  }
  
  @Override
  public void update() {
    switch (getHoldFrame()) {
      case 8:
        if (getCurrentFrame() == 2 && getFrameTimer() == getFrameDelay()) {
          setVisible(true);
          setPlayMode((byte) 0);
        }
        // animate
        animate();
        if (getCurrentFrame() == 0) {
          setHoldFrame(6);
        }
        break;
      case 9:
        if (getCurrentFrame() == 0 && getFrameTimer() == getFrameDelay()) {
          setPlayMode((byte) 1);
        }
        // animate
        animate();
        if (getCurrentFrame() == 2) {
          setHoldFrame(10);
        }
        break;
      default:
        break;
    }
  }
  
}
