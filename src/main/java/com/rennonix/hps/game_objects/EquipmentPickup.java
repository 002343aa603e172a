/*
 * A pickup that, at hold frame 6, waits for the player to overlap it. On overlap it adds or tops
 * up the player's WaveCaster state (id 4) and plays a sound. It then moves to hold frame 9,
 * animates and removes itself once frame 2 is reached.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

public class EquipmentPickup extends AnimatedSprite {
	private int amount = 3;
	
	public EquipmentPickup(int x, int y){
		super(SpriteCache.getInstance().getSpearItemSprite());
		setFrameDelay((byte) 1);
		setFrameRange(0, 2);
		setPosition(x, y);
		setHoldFrame(6);
		
		SpriteCache.getInstance().getHeroSpearAttackSprite();
		 
		SpriteCache.getInstance().getSpearIconSprite();

	}
	public EquipmentPickup(int x, int y, int amount){
		this(x, y);
		this.amount = amount;
	}

	@Override
	public void update() {
		
		switch(getHoldFrame()){
		case 6:
			Player pc = LevelManager.getInstance().getPlayer();
			if(CollisionUtils.overlapsSprites(this, pc)){
				setHoldFrame(9);
				WaveCaster state = (WaveCaster) pc.findState(4);
				
				if(state!=null){
					// An existing counter is only raised: with 5 charges and amount 3 it stays at
					// 5.
					if(state.getCounter() < amount)
						state.setCounter(amount);
				}
				else{
					state = new WaveCaster(pc);
					pc.addState(state);
					state.setCounter(amount);
				}
				
				AudioController.getInstance().playSound(R.raw.take_equipment);
			}

			break;
		case 9:

			animate();
			if(getCurrentFrame()==2)
				LevelManager.getInstance().removeUpdatable(this);
			break;
			
		}
	}

}
