/*
 * Limited-use spear ability for a Player owner. counter holds the remaining uses, and counterText
 * mirrors it for drawing beside the spear icon. setCounter arms the ability and switches the owner
 * into it. While the hold frame is 3, tick moves the hitbox through seven positions and ends the
 * thrust early on contact. Each startCooldown fires a Bullet if nothing was hit and spends one
 * use; at zero uses it returns the owner to its previous state.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.hps.input.InputManager;

import javax.microedition.khronos.opengles.GL10;

public class WaveCaster extends FighterBase {
	private int counter;
	private StringBuffer counterText;
	public WaveCaster(Creature owner) {
		super(Bullet.damage ,owner);
		SpriteCache.getInstance().getSpearIconSprite();
		counterText = new StringBuffer(String.valueOf(counter));
		AudioController.getInstance().loadSoundEffect(R.raw.sword_wave);
	}
	@Override
	public boolean canAct() {return counter == 0 ? false : true;}
	@Override
	public void update() {
		// Nothing happens during hold frames 3 and 4 or while a delay runs. Otherwise the spear
		// animation is re-armed if any uses remain.
		if(getOwner().getHoldFrame() == 3 || 
				getOwner().getHoldFrame() == 4 || getDelay() != 0) return; 
		if(counter > 0) onReset();
	}
	@Override
	public void handleInput(byte b) {
		// Input in the standing pose switches the owner to state 3 and forwards the same button to
		// that state.
		if(getOwner().getHoldFrame() == 1) {
			getOwner().selectState(3);
			((FighterBase)getOwner().getCurrentState()).handleInput(b);
		}

	}
	@Override
	public void attack(AnimatedSprite other, boolean powerHit, int dmg) {
		getOwner().damage(dmg);
		InputManager.getInstance().vibrate();
		switch(getOwner().getHoldFrame()) {
		case 1:
			getOwner().setFrameTimer((byte)3);
			onHitOpponent(other);
			break;
		}
	}
	
	@Override
	public void onHit(Creature other, int dmg) {
		getOwner().damage(dmg);
		InputManager.getInstance().vibrate();
		switch(getOwner().getHoldFrame()) {
		case 1:
			getOwner().setFrameTimer((byte)3);
			onHitOpponent(other);
		break;
		case 2:
			// This only raises the value: jump frames already above 7 are kept.
			if(((Player) getOwner()).getJumpFrames() < getKnockbackFrames())
				((Player)getOwner()).setJumpFrames(getKnockbackFrames());
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		GraphicsState.drawObject(gl,SpriteCache.getInstance().getSpearIconSprite());
		HintPoints.getInstance().drawText(gl,17f,23f,counterText);		
	}

	@Override
	public void onRelease() {}
	@Override
	public int getCooldownTime() {
		return 15;
	}
	@Override
	protected void onReset() {
		getOwner().setTexture(SpriteCache.getInstance().getHeroSpearAttackSprite().getTexture());
		getOwner().setFrameSet(SpriteCache.getInstance().getSpearAttackAnimation());
		setupSprite(8, (byte)0, 0,7);
	}
	@Override
	public void resetAnim() {
		getOwner().resetBody();	
	}
	public void setCounter(int counter) {
		this.counter = counter;
		String newText = String.valueOf(this.counter);
		// The whole buffer is rewritten in place rather than replaced with a new one.
		counterText.replace(0, counterText.length(), newText);
		// State 1 switches to this ability now; state 2 switches keeping the jump progress;
		// state 11 queues 4.
		switch(getOwner().getHoldFrame()) {
		case 1:
			getOwner().selectState(getId());
			getOwner().getCurrentState().onUpdate();
		break;
		case 2:
			((Player)getOwner()).switchTo(getOwner().indexOfState(4));
		break;
		case 11:
			((Player) getOwner()).setQueued(4);
		break;
		}
	}
	@Override
	protected int getKnockbackFrames() {return 7;}
	@Override
	public int getId() {
		return 4;
	}
	@Override
	public float getRange() {
		return 5;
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
		}
		
	}
	@Override
	public void onEnd() {
	}
	public void updateIdle() {
		if(getOwner().getFrameTimer() == 0) onUpdate();
		else getOwner().animate();
	}
	
	@Override
	public void tick() {
		super.tick();
		// The hitbox keeps x 67 and a size of 11 by 5. Its y follows the thrust: 18, 12, 9, 0, 8,
		// 15 and 12 for cooldowns 1 to 7. Other values keep the last bounds.
		switch(getCooldown()) {
		case 1:
			setBounds(67f,18f,11f,5f);
		break;
		case 2:
			setBounds(67f,12f,11f,5f);
		break;
		case 3:
			setBounds(67f,9f,11f,5f);
		break;
		case 4:
			setBounds(67f,0f,11f,5f);
		break;
		case 5:
			setBounds(67f,8f,11f,5f);
		break;
		case 6:
			setBounds(67f,15f,11f,5f);
		break;
		case 7:
			setBounds(67f,12f,11f,5f);
		break;
		}
		// Targets are gathered only before cooldown 5. A hit found before cooldown 3 ends the
		// thrust at once with a recoil timer of 3.
		if(!hasTargets() && getCooldown() < 5) refreshTargets();
		if(hasTargets()) {
			if(getCooldown() < 3) {
				getOwner().setFrameTimer((byte)3);
				startCooldown();
				setCooldown(0);
			}
		}
	}
	@Override
	public void startCooldown() {
		if(!hasTargets()) {
			Bullet bullet = new Bullet();
			// The bullet spawns 7 units ahead of the owner and 17 units up. Direction 0 gives +7
			// and bullet direction 1; otherwise it is -7 and 0.
			bullet.launch(getOwner().getX() + 
					(getOwner().getDirection() == 0 ? 7 : -7),
					17f + getOwner().getY(), 
					getOwner().getDirection() == 0 ? (byte)1 : 0);
			LevelManager.getInstance().addAnimated(bullet);
			AudioController.getInstance().playSound(R.raw.sword_wave);
		}
		
		if(counter > 0) {
			--counter;
			counterText.replace(0, counterText.length(), String.valueOf(counter));
		}
		// With counter at 1, this use drops it to 0 and selects the previous state, so that
		// state's onUpdate runs next instead of this one's.
		if(counter == 0) {
			getOwner().selectPreviousState();
		}
		getOwner().getCurrentState().onUpdate();
		super.startCooldown();
	}
	public int getCounter() {
		return counter;
	}
	@Override
	public FrameSequence getSprite() {
		return SpriteCache.getInstance().getCharrAnimation();
	}
}
