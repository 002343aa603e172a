/*
 * Two-phase sword ability for a Player owner, driven by the owner's hold frame as a state code.
 * Input starts either phase 1, which steps through a table of layouts, or phase 2, a rush on beast
 * frames; both run under hold frame 11. onFire then advances tryAttack, updateIdle or updateSwing
 * each tick according to the hold frame. startCooldown toggles flipped, so consecutive swings
 * alternate the hitbox in tick and the frame pair in onReset.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.input.InputManager;

import javax.microedition.khronos.opengles.GL10;

public class HeroFighter extends FighterBase {
	private boolean flipped;
	private int phase;
	private int stepIndex;
	private int comboCount;
	/**
	 * Set when the button is released in an interruptible pose, so updateIdle chains into a dash
	 * once the recoil timer reaches zero. onEnd clears it.
	 */
	private boolean queued;
	private static float moveSpeed = 5.0f;
	public HeroFighter(Creature owner) {
		super(5, owner);
		SpriteCache.getInstance().getDoubleSwordIconSprite();
		AudioController.getInstance().loadSoundEffect(R.raw.hero_block);
		AudioController.getInstance().loadSoundEffect(R.raw.sword_wave);
	}

	@Override
	public float getRange() {return moveSpeed;}

	

	@Override
	public boolean canAct() {
		return true;
	}

	@Override
	public void update() {
		// Once the delay reaches zero, any pose other than hold frames 3, 4 and 11 goes back to
		// the charge animation. A phase-2 attack is also reset, and its rush count is cleared.
		if(getDelay() == 0) {
			if(getOwner().getHoldFrame() != 3 && 
					getOwner().getHoldFrame() != 11 && 
					getOwner().getHoldFrame() != 4) 
				onReset();
			else if(getOwner().getHoldFrame() == 11 &&phase == 2) {
				onReset();
				comboCount = 0;
			}
		}
	}
	
	@Override
	public FrameSequence getSprite() {
		return SpriteCache.getInstance().getHeroAttackAnimation();
	}
	
	@Override
	public void handleInput(byte buttonType) {
		// The button whose index differs from the facing (0 with direction 1, 1 with direction 0)
		// starts phase 1, and the other button starts phase 2. Because && binds tighter than ||,
		// hold frame 11 allows a restart only while phase is 2.
		switch(buttonType) {
		case 0:
			if(getOwner().getDirection() == 1) {
				if(getOwner().getHoldFrame() == 1 || 
						getOwner().getHoldFrame() == 4 || 
						getOwner().getHoldFrame() == 11 && 
						phase == 2)
				beginAttack(1);
			} else {
				if(getOwner().getHoldFrame() == 1 || 
						getOwner().getHoldFrame() == 5 || 
						getOwner().getHoldFrame() == 4)
					beginAttack(2);
			}
			break;
		case 1:
			if(getOwner().getDirection() == 0) {
				if(getOwner().getHoldFrame() == 1 || 
						getOwner().getHoldFrame() == 4 || 
						getOwner().getHoldFrame() == 11 &&
						phase == 2)
				beginAttack(1);
			} else {
				if(getOwner().getHoldFrame() == 1 || 
						getOwner().getHoldFrame() == 5 || 
						getOwner().getHoldFrame() == 4)
				beginAttack(2);
			}
			break;
		}
	}
	
	public void resetPose() {
		getOwner().setFrame(0);
		getOwner().setHoldFrame(1);
	}
	@Override
	public void resetAnim() {
		getOwner().resetBody();
	}
	

	
	@Override
	public void attack(AnimatedSprite other, boolean powerHit, int dmg) {
		InputManager.getInstance().vibrate();
		// The damage goes to the owner's damage method first. The hold frame then decides the
		// follow-up: nothing for 2, 4 and 11, a cooldown for 3, and otherwise a recoil with frame
		// timer 3, which drops back to standing after a dash (5).
		Creature owner = getOwner();
		owner.damage(dmg);
		Player p = (Player)owner;
		switch(owner.getHoldFrame()) {
		case 2:
		case 4:
		case 11:
		break;
		case 3:
			startCooldown();
		break;
		case 5:
			p.setFrameTimer((byte)3);
			onHitOpponent(other);
			resetPose();
		break;
		default:
			p.setFrameTimer((byte)3);
			onHitOpponent(other);
		}
	}
	
	@Override
	public void onHit(Creature other,int dmg) {
		Player p = (Player)getOwner();
		switch(getOwner().getHoldFrame()) {
		case 2:
			// Jump frames are raised to at least 7 (the fall) only when the attacker is not a Hunter (kind 0).
			if(((Player)getOwner()).getJumpFrames() < getKnockbackFrames()) {
				if(other.getKind() != 0)
					((Player)getOwner()).setJumpFrames(getKnockbackFrames());
			}
			p.damage(dmg);
			InputManager.getInstance().vibrate();
		break;
		case 4:
			p.damage(dmg);
			InputManager.getInstance().vibrate();
			break;
		case 5:
			// Opposite facings count as a block. Damage is divided by 1.5 and truncated, so 10
			// becomes 6, and the timer is 1 instead of 3.
			if(getOwner().getDirection() == 0 && other.getDirection() == 1 || 
			getOwner().getDirection() == 1 && other.getDirection() == 0) {
				p.damage((int)(dmg / 1.5f));
				p.setFrameTimer((byte)1);
				AudioController.getInstance().playSound(R.raw.hero_block);
			}
			else {
				p.damage(dmg);
				p.setFrameTimer((byte)3);
				InputManager.getInstance().vibrate();
				AudioController.getInstance().playSound(R.raw.hero_wound);
			}
			resetPose();
			onHitOpponent(other);
			break;
		case 11:
			p.damage(dmg / 2);
			InputManager.getInstance().vibrate();
			break;
		// There is no break here, so after starting the cooldown this case also runs the default
		// recoil with full damage.
		case 3:
			startCooldown();
		default:
			getOwner().setFrameTimer((byte)3);
			onHitOpponent(other);
			p.damage(dmg);
			InputManager.getInstance().vibrate();
		}
	}
	
	
	
	@Override
	public void draw(GL10 gl) {
		GraphicsState.drawObject(gl,SpriteCache.getInstance().getDoubleSwordIconSprite());
	}

	public void setFlipped(boolean flipped) {this.flipped = flipped;}

	@Override
	public void onRelease() {
		if(getOwner().getHoldFrame() == 1 || 
				getOwner().getHoldFrame() == 4 || getOwner().getHoldFrame() == 11 && phase == 2)
			{startDash(); queued = true;}

	}

	@Override
	public int getCooldownTime() {
		return 5;
	}
	public void beginAttack(int attackType) {
		switch(attackType) {
		case 1:
			stepIndex = 0;
			phase = 1;
			getOwner().setFrameTimer((byte)0);
			getOwner().setFrameDelay((byte)0);
			getOwner().setFrameRange(0,0);
			break;
		case 2:
			phase = 2;
			getOwner().setFrameSet(SpriteCache.getInstance().getBeastAnimation());
			getOwner().setFrameRange(0,3);
			getOwner().setFrameTimer((byte)0);
			getOwner().setFrameDelay((byte)0);
			getOwner().setPlayMode((byte)0);
			break;
		}
		// Hold frame 11 is set even for an attackType other than 1 or 2.
		getOwner().setHoldFrame(11);
	}
	
	@Override
	public void tick() {
		super.tick();
		// Cooldowns 0 and 1 choose the hitbox for this tick, and any other value keeps the last
		// bounds. A flipped swing at cooldown 1 returns before targets are refreshed.
		switch(getCooldown()) {
		case 0:
			if(!flipped)
				setBounds(17f,20f,15f,6f);
			else
				setBounds(22f,16f,17f,21f);
		break;
		case 1:
			if(!flipped)
				setBounds(11f,26f,17f,8f);
			else
				return;
		break;
		}
		refreshTargets();
	}
	
	
	@Override
	public void onEnd() {
		if(getOwner().getHoldFrame() == 5) resetPose();
		queued = false;
	}
	
	
	
	@Override
	public void startCooldown() {
		if(!hasTargets()) AudioController.getInstance().playSound(R.raw.sword_wave);
		super.startCooldown();
		onUpdate();
		setCooldown(0);
		flipped = flipped ? false : true;
	}

	
	@Override
	public void onFire() {
		switch(getOwner().getHoldFrame()) {
		case 3:
			tryAttack();
		break;
		case 4:
			updateIdle();
		break;
		case 11:
			updateSwing();
		break;
		}
		
	}
	
	public void updateIdle() {
		Player p = (Player)getOwner();
		// This is a nested if without braces. The first else belongs to the queued test and the
		// second to the timer test, so a non-zero timer only animates.
		if(p.getFrameTimer() == 0) 
		if(queued) startDash();
		else onUpdate();
		else p.animate();
	}
	
	public void startDash() {
		onUpdate();
		// onUpdate sets hold frame 1, and the dash code 5 replaces it here.
		getOwner().setFrame(9);
		getOwner().setHoldFrame(5); 
	}
	
	@Override
	protected void onReset() {
		getOwner().setFrameSet(SpriteCache.getInstance().getChargeAnimation());
		setupSprite(2, (byte)1, !flipped ?0:2,!flipped? 1:3);
	}
	public void updateSwing() {
		// Movement happens only on ticks where the frame timer is zero, but animate runs on every
		// call.
		if(getOwner().getFrameTimer() == 0) {
			float speed = 0;
			if(phase == 1) {
				if(getOwner().getDirection() == 0)
					speed = 9-stepIndex/3;
				else speed = -(9-stepIndex/3);
				getOwner().setSpeedX(speed);
			} else if(phase == 2) {
				if(comboCount > 0){
					// A comboCount of 0 leaves the speed at 0. Counts 1 to 3 give 6, and 4 gives
					// 5, which still moves before the end check stops the rush.
					speed = 6 - comboCount / 4;
				}
				if(getOwner().getDirection() == 0)
					speed *= -1;
				getOwner().setSpeedX(speed);
			}
			getOwner().setSpeedY(0);
			getOwner().translate(getOwner().getSpeedX(), getOwner().getSpeedY());
			// The end test runs before the layout copy, so stepIndex never indexes past the table.
			// Phase 2 ends after four counted moves, or when the jump mode becomes 3.
			if(phase == 2 && comboCount == 4 || phase == 2 && 
					((Player)getOwner()).getJumpMode() == 3 || 
					phase == 1 && 
					stepIndex == SpriteCache.getInstance().getMonsterSprites().length) {
				comboCount = 0;
				getOwner().setPlayMode((byte)1);
				// A state queued in the meantime, for example by WaveCaster.setCounter, is applied
				// now, and the slot is cleared with -1.
				if(((Player)getOwner()).hasQueued()) {
					((Player)getOwner()).applyQueued();
					((Player)getOwner()).setQueued(-1);
				}
				getOwner().getCurrentState().onUpdate();
			}else if(phase == 1) {
				getOwner().copyFromLayout(SpriteCache.getInstance().getMonsterSprites()[stepIndex],0,8);
				++stepIndex;
			} else if(phase == 2) comboCount++;
		}
		getOwner().animate();
	}
	
	@Override
	protected int getKnockbackFrames() {return 7;}
	@Override
	public int getId() {return 3;}

	public int getPhase() {return phase;}
}
