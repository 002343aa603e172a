package com.rennonix.hps.game_objects;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents an attack for a Walker. If a Walker uses more than one attack, they should each have their own Ability
 * object.
 */
public abstract class Ability {
  
  /** A list of the targets being hit. */
  protected ArrayList hitTargets;

  /** Preset damage */
  private int damage;
  
  /** Accessible within hitboxes */
  private Rect2 bounds;
  
  /**
   * Time remaining until ability can be used.
   */
  private int cooldown;
  
  /** Time ability is disabled due to some kind of stun */
  private int delay;
  
  /** The creature that uses this attack */
  private Creature owner;
  
  /**
   * Constructor.
   * 
   * @param damage
   * @param owner
   */
  public Ability(int damage, Creature owner) {
    hitTargets = new ArrayList();
    this.damage = damage;
    this.owner = owner;
    bounds = new Rect2();
    if (owner!=null) setBounds(0f,0f,owner.getWidth(),owner.getHeight());
  }
  
  /**
   * Sets the eligible hitbox within which an Ability becomes active. Position should be set relative to its owner
   * 
   * @param x
   * @param y
   * @param width
   * @param height
   */
  public void setBounds(float x, float y, float width, float height) {
    bounds.setX(x);
    bounds.setY(y);
    bounds.setWidth(width);
    bounds.setHeight(height);
  }
  
  /**
   * Sets the preset damage that this attack does.
   * 
   * @param damage
   */
  public void setDamage(int damage) {
    this.damage = damage;
  }
  
  /**
   * Puts the owner into hold frame 3, sets up its frames and sets the cooldown
   * 
   * @param cooldown
   * @param frameDelay
   * @param loopStart
   * @param loopEnd
   */
  protected void setupSprite(int cooldown, byte frameDelay, int loopStart, int loopEnd) {
    getOwner().setHoldFrame(3);
    getOwner().setFrameDelay(frameDelay);
    getOwner().setFrameTimer((byte)0);
    getOwner().setFrameRange(loopStart, loopEnd);
    getOwner().setFrame(loopEnd);
    this.cooldown = cooldown;
  }
  
  /**
   * Call this to begin an attack. This should trigger an animation.
   * 
   * @param effectSprite
   * @param triggerCooldown
   * @param damage
   */
  public abstract void attack(AnimatedSprite effectSprite, boolean triggerCooldown, int damage);
  
  /**
   * Adds a Creature to the list of targets this attack has hit and notifies it of the damage. This will
   * only add a target if it has not already been added to the list.
   * 
   * @param target
   */
  public void addTarget(Creature target) {
    
    // Remember the relative bounds so they can be restored afterwards
    float offsetX = bounds.getX();
    float offsetY = bounds.getY();
    
    // Do not interact with targets already being hit
    if (!hitTargets.contains(target)) {
      if (owner != target) {
        
        // set x to be controlled by facing
        bounds.setX(owner.getX() + ( owner.getDirection()==0 ? 
            bounds.getX() : owner.getWidth() - bounds.getX() - bounds.getWidth()));
        
        // y follows the owner
        bounds.setY(owner.getY() + bounds.getY());
        
        // add to collision list to prevent multiple hits in one attack
        if (CollisionUtils.overlapsRect(bounds, target)) {
          target.notifyStateWith(owner, damage);
          hitTargets.add(target);
        }
        
        bounds.setX(offsetX);
        bounds.setY(offsetY);
        
      }
    }
    
  }
  
  /**
   * Call this to perform an action when this attack hits something.
   * 
   * @param target
   */
  public abstract void onHit(Creature target, int onHitDamage);
  
  /**
   * Adds a list of Creatures to the target's list.
   * 
   * @param list
   */
  public void addTargets(ArrayList list) {
    Iterator i = list.iterator();
    while (i.hasNext()) {
      Creature c = (Creature) i.next();
      addTarget(c);
    }
  }
  
  /**
   * Sets the cooldown time for this attack.
   * 
   * @param duration
   */
  public void setCooldown(int duration) {
    cooldown = duration;
  }
  
  public abstract int getCooldownTime();
  
  /**
   * Sets the delay for this attack
   * 
   * @param duration
   */
  public void setDelay(int duration) {
    delay = duration;
  }
  
  protected abstract void onReset();
  
  public abstract int getId();

  public abstract float getRange();

  public abstract void onFire();
  
  /**
   * Called every frame while attacking.
   */
  public void tryAttack() {
    // owner's frame timer has run out and the cooldown is done
    if (owner.getFrameTimer() == 0 && cooldown == 0) {
      startCooldown();
    } else {
      if (owner.getFrameTimer()==owner.getFrameDelay()) {
        tick();
      }
      owner.animate();
    }
  }
  
  public void tick() {
    decrementCooldown();
  }
  
  /**
   * Clears the targets, sets the delay to the cooldown time and the cooldown to 0.
   */
  public void startCooldown() {
    clearTargets();
    setDelay(getCooldownTime());
    cooldown = 0;
  }
  
  public abstract void onUpdate();
  
  /**
   * Decrements the cooldown count if it is greater than zero.
   */
  public void decrementCooldown() {
    if (cooldown > 0) cooldown--;
  }
  
  /**
   * Decrements the delay count if it is greater than zero.
   */
  public void decrementDelay() {
    if (delay > 0) delay--;
  }
  
  /**
   * Returns the remaining cooldown.
   * 
   * @return cooldown
   */
  public int getCooldown() {
    return cooldown;
  }
  
  /**
   * Returns the remaining delay.
   * 
   * @return delay
   */
  public int getDelay() {
    return delay;
  }
  
  /**
   * Returns the creature that owns this particular Ability.
   * 
   * @return
   */
  public Creature getOwner() {
    return owner;
  }
  
  /**
   * Returns true if this ability has targets marked Note: use addTarget() to mark
   * 
   * @return
   */
  public boolean hasTargets() {
    return hitTargets.size() != 0;
  }
  
  /**
   * Clears the targets hit by the current attack.
   */
  protected void clearTargets() {
    hitTargets.clear();
  }
  
}
