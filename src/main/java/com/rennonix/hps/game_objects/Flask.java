/*
 * Healing pickup driven by its hold frame. State 8 plays frames 2 to 4 once. If the living player
 * overlaps the flask it heals 30 and goes to 9; otherwise, when the pass ends, it falls into a
 * slower loop on frames 0 to 1 in state 12. State 9 plays out and then removes the flask from the
 * level's updatables. State 12 keeps checking for the player.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

/**
 * A pickup object. Only heals. Default value is 30
 */
public class Flask extends AnimatedSprite {
  
  private int healAmount;

  /**
   * Constructor.
   * 
   * @param x
   * @param y
   */
  public Flask(float x, float y) {
    super(SpriteCache.getInstance().getFlaskTexture(), SpriteCache.getInstance().getHitAnimation());
    setPosition(x, y);
    setHoldFrame(8);
    setFrameDelay((byte) 1);
    setFrameTimer(frameDelay);
    setFrameRange(2,4);
    seekTo(ListPosition.LAST);
    setPlayMode((byte) 0);
    AudioController.getInstance().loadSoundEffect(R.raw.flask);
		healAmount = 30;
  }

  /**
   * Animates the flask. Called once per frame.
   */
  @Override
  public void update() {
    switch (getHoldFrame()) {
      
      case 8:
        // The isAlive check stops a dead player from using up the flask.
        if (CollisionUtils.overlapsSprites(this, LevelManager.getInstance().getPlayer())
            && LevelManager.getInstance().getPlayer().isAlive()) {
          setHoldFrame(9);
          setPlayMode((byte) 1);
          LevelManager.getInstance().getPlayer().heal(healAmount);
          AudioController.getInstance().playSound(R.raw.flask);
        } else if (getCurrentFrame()==this.loopStart && frameTimer ==0){
            setFrameRange(0,1);
            setPlayMode((byte) 1);
            setHoldFrame(12);
            setFrameDelay((byte) 5);
        }
        // animate
        animate();
        break;
      case 9:
        animate();
        if (getCurrentFrame()==lastFrame && frameTimer == 0) {
           // After removal the flask is no longer updated, so it heals at most once.
           LevelManager.getInstance().removeUpdatable(this);
        }
        break;
        
      case 12:
        animate();
        if (CollisionUtils.overlapsSprites(this, LevelManager.getInstance().getPlayer())
            && LevelManager.getInstance().getPlayer().isAlive()) {
          setHoldFrame(9);
          LevelManager.getInstance().getPlayer().heal(healAmount);
          // Restores the 2 to 4 range and delay 1 so that state 9 plays the same pickup animation
          // as it does when entered from state 8.
          setFrameRange(2,4);
          setFrameDelay((byte) 1);
          setFrameTimer(frameDelay);
          AudioController.getInstance().playSound(R.raw.flask);
        }
        break;
      default:
        break;
    }
  }
  
}
