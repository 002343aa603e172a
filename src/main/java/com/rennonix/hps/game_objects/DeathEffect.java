/*
 * Hidden fire-sprite animation that plays when a monster dies. Monster.die sets hold frame 7,
 * which shows the sprite over the centre of the target and plays the monster_down sound. From then
 * on, each update re-centres the sprite, lifts it by the current frame index and animates it. On
 * the last frame it switches to hold frame 9, which Monster.updateCorpse watches for before
 * awarding the kill.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

/**
 * Used for the enemy death animation
 */
class DeathEffect extends AnimatedSprite {
  
  final Monster monster;
  private Creature target;
  private int halfWidth, halfHeight;

  public DeathEffect(Monster owner, Creature target) {
    super(SpriteCache.getInstance().getFireSprite());
    this.monster = owner;
    setFrameRange(0,2);
    setHoldFrame(10);
    this.target = target;
    setFrameDelay((byte) 2);
    // The timer starts at the full delay.
    setFrameTimer(getFrameDelay());
    setVisible(false);
    // Half sizes are cached once so each centring step only has to subtract them.
    halfWidth = (int) (getWidth() / 2.0F);
    halfHeight = (int) (getHeight() / 2.0F);
  }
  
  @Override
  public void setHoldFrame(int holdFrame) {
    super.setHoldFrame(holdFrame);
    if (holdFrame == 7) {
      setVisible(true);
      // Centres on the target's box. For example, left 100, right 140 and halfWidth 8 give 20 +
      // 100 - 8 = 112.
      setPosition(
          (target.getRight()-target.getLeft())/2.0F + target.getLeft() - halfWidth, 
          (target.getBottom()-target.getTop())/2.0F + target.getTop() - halfHeight
      );
      AudioController.getInstance().playSound(R.raw.monster_down);
    }
  }

  @Override
  public void update() {
    if (getHoldFrame() == 7) {
      // death animation
      // slide up
      setPosition(
          (target.getRight()-target.getLeft())/2.0F + target.getLeft() - halfWidth, 
          (target.getBottom()-target.getTop())/2.0F + target.getTop() - halfHeight - currentFrame);
      // set the field directly, without the setHoldFrame side effects
      if (currentFrame == lastFrame && frameTimer == 1) {
        // The check needs frameTimer at 1, not 0.
        holdFrame = 9;
      }
      // animate
      animate();
    }
  }
  
}
