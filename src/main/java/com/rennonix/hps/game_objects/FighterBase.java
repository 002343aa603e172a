/*
 * Common base for the Player's fighting abilities. Subclasses supply input handling, drawing,
 * animation reset and knockback length, and this class applies the shared pose changes to the
 * owner. onUpdate restores the standing attack pose. onHitOpponent and changeState both call it
 * first and then override the frame and hold frame it set. changeState casts the owner to Player,
 * so the owner must be one there.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.FrameSequence;

import javax.microedition.khronos.opengles.GL10;

public abstract class FighterBase extends Ability {
	public FighterBase(int damage, Creature owner) {
		super(damage, owner);
	}
	public abstract boolean canAct();
	/**
	 * Adds the level manager's current monster list as targets.
	 */
	public void refreshTargets() {
		addTargets(LevelManager.getInstance().getMonsters());
	}
	public abstract void update();
	public abstract void handleInput(byte b);
	/**
	 * Hold frame 4 marks the recoil. Frame 8 is used when the two sprites face different
	 * directions and frame 7 when they face the same way.
	 */
	public void onHitOpponent(BaseSprite other) {
		onUpdate();
		if(getOwner().getDirection() != other.getDirection())
			getOwner().setFrame(8);
		else if(getOwner().getDirection() == other.getDirection())
			getOwner().setFrame(7);
		getOwner().setHoldFrame(4);
	}
	public abstract void draw(GL10 g);
	public abstract void onRelease();
	public void changeState(byte state) {
		onUpdate();
		getOwner().setHoldFrame(2);
		if(((Player)getOwner()).getJumpFrames() > 2)
			getOwner().setFrame(7);
		else getOwner().setFrame(6);
		getOwner().setFrameDelay((byte)2);
		((Player)getOwner()).setJumpMode(state);
		resetAnim();
		switch(state) {
		case 2:
			((Player)getOwner()).setJumpFrames(0);
		break;
		case 3:
			// The owner's current state must be a FighterBase; jump frames are raised to at least its
			// knockback frames.
			if(((Player)getOwner()).getJumpFrames() < ((FighterBase)getOwner().getCurrentState()).getKnockbackFrames())
				((Player)getOwner()).setJumpFrames(((FighterBase)getOwner().getCurrentState()).getKnockbackFrames());
		break;
		}
	}
	public abstract void onEnd();
	public abstract void resetAnim();
	@Override
	public void onUpdate() {
		getOwner().setTexture(SpriteCache.getInstance().getHeroTexture());
		getOwner().setFrameSet(getSprite());
		getOwner().setFrameRange(1,5);
		getOwner().setFrameDelay((byte)1);
		getOwner().setFrame(0);
		getOwner().setHoldFrame(1);
		// Keeps the current horizontal sign but sets the magnitude to getRange, and a speed of
		// zero counts as forward: speed -3 with range 5 gives -5, and speed 0 gives 5.
		getOwner().setSpeedX(getOwner().getSpeedX() >= 0 ? getRange() : -getRange());
	}
	
	protected abstract int getKnockbackFrames();
	public abstract FrameSequence getSprite();
}
