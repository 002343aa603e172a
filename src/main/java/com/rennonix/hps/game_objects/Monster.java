package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GlTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents the class everything that can die should inherit
 */
public abstract class Monster extends Creature {
  
  /**
   * The x range of the monster
   */
  protected int leftBound, rightBound;
  
  /**
   * Death animation shown when the monster dies
   */
  private DeathEffect corpse;
  
  /**
   * Whether or not the monster is hit
   */
  private boolean wounded;
  
  /**
   * Constructor. Pass x range here.
   * 
   * @param sprite
   * @param x
   * @param y
   * @param maxHealth
   * @param patrolLeft left walking bound
   * @param patrolRight right walking bound
   */
  public Monster(BaseSprite sprite, int x,
      int y, int maxHealth, int patrolLeft, int patrolRight) {
    super(sprite, maxHealth);
    leftBound = patrolLeft + 3;
    rightBound = patrolRight - 3;
    setPosition(x,y);
    
    loadWoundSound();
    AudioController.getInstance().loadSoundEffect(R.raw.monster_down);
  }
  
  /**
   * This constructor should only be used for setting up the original scene.
   * 
   * @param leftBound
   * @param rightBound
   */
  public Monster(GlTexture texture, FrameSequence frames, int x, int y,
      int maxHealth, int leftBound, int rightBound) {
    super(texture, frames, maxHealth);
    this.leftBound = leftBound + 3;
    this.rightBound = rightBound - 3;
    setPosition(x,y);
  }
  
  private void loadWoundSound() {
    AudioController.getInstance().loadSoundEffect(R.raw.monster_wound);
  }
  
  private void playWoundSound() {
    AudioController.getInstance().playSound(R.raw.monster_wound);
  }
  
  /**
   * Updates the death sprite
   */
  public void updateCorpse() {
    corpse.update();
    if (corpse.getHoldFrame()==9) awardKill();
  }
  
  /**
   * Returns true if this monster was hit
   * 
   * @return
   */
  public boolean isWounded() {
    return wounded;
  }
  
  /**
   * Empty hook for subclasses.
   */
  public void onDeath() {}
  
  /**
   * @return the leftBound of this monster
   */
  public int getLeftBound() {
    return leftBound;
  }
  
  /**
   * @return the rightBound of this monster
   */
  public int getRightBound() {
    return rightBound;
  }
  
  /**
   * Keeps monster in walking bounds
   */
  @Override
  public void applyVelocity() {
    super.applyVelocity();
    if (getRight() > rightBound) {
      setX(rightBound - getBodyWidth());
    } else if (getLeft() < leftBound) {
      setX(leftBound);
    }
  }
  
  @Override
  public void draw(GL10 gl) {
    super.draw(gl);
    corpse.draw(gl);
  }
  
  public void setWounded(boolean wounded) {
    this.wounded = wounded;
  }
  
  @Override
  public void damage(int amount) {
    super.damage(amount);
    if (amount > 0) {
      playWoundSound();
    }
    if (health <= 0) die();
  }
  
  @Override
  protected void init(int maxHealth) {
    super.init(maxHealth);
    corpse = new DeathEffect(this, this);
  }
  
  public int getAttackReach() {
    return 0;
  }
  
  public void awardKill() {
    CoinWallet.getInstance().grantReward(getKind());
  }
  
  protected boolean isGrounded() {
    return getCurrentState().getDelay()==0;
  }
  
  public boolean handleCollision() {
    
    Player player = LevelManager.getInstance().getPlayer();
    
    boolean killConfirmed = false;
    
    // if kill
    if (getDeathState()==10 && (
            
            getDirection() == 1 && 
                CollisionUtils.overlapsWithOffsets(player,  
                                       0,0,0,0,
                                       this,
                                       -getAttackReach(),getHitboxTop(),0,getHitboxBottom())
                   && CollisionUtils.isCenterLeftOf(player, this)
            
            ||
            getDirection() == 0 && 
                CollisionUtils.overlapsWithOffsets(this,  
                    0,getHitboxTop(),getAttackReach(),getHitboxBottom(),
                    player,
                    0,0,0,0)
                    && CollisionUtils.isCenterLeftOf(this, player)
            
        )
    )
    {
      // if grounded
      if (isGrounded()) getCurrentState().onReset();
      killConfirmed = true;
    } 
    
    return killConfirmed;
    
  }
  
  public void die() {
    corpse.setHoldFrame(7);
  }
  
  public int getHitboxTop() {
    return 0; // Override this if you want a monster with a hitbox
  }
  
  public int getHitboxBottom() {
    return 0; // Override this if you want a monster with a hitbox
  }
  
  public int getDeathState() {
    return corpse.getHoldFrame();
  }
}
