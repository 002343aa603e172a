/*
 * A lava column built on Patroller that damages the player on contact. Hold frame 3 patrols and
 * plays a sound near the bottom of the path when on camera. Hold frame 2 returns home. Hold frame
 * 6 stays hidden while a pause countdown runs. Contact counts only on the first overlap and is
 * counted again only after the sprites separate.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

class LavaHazard extends Patroller {
		private int resetTicks;
		private boolean touchingPlayer;
		public LavaHazard(int x, int y, int pauseTime) {
			super(x, y);
			setTexture(SpriteCache.getInstance().getLavaTexture());
			setFrameDelay((byte) 2);
			resetTicks = pauseTime;
			placeBody(4, 0, 12, 15);
			AudioController.getInstance().loadSoundEffect(R.raw.lava);
		}

		@Override
		public void translate(float offsetX, float offsetY){
			x += offsetX;
			y += offsetY;
		}

		@Override
		public void update() {
			switch(getHoldFrame()){
			case 2:
				returnHome();
				
				checkPlayerContact();
				// Above the first third of the path from startY to endY the column plays back
				// toward frame 0. Below it, the column plays forward to the last frame. With
				// startY 0 and endY 90, the switch happens at y 30.
				if(y<=startY + (endY-startY)/3){
					if(getCurrentFrame()!= 0){
						setPlayMode((byte) 0);
						animate();
					}
				}else if(getCurrentFrame()!=getLastFrame()){
					animate();
				}
				break;
			case 3:
				patrol();
				checkPlayerContact();
				if(offset>=6 ){
					setPlayMode((byte) 1);
					if(getCurrentFrame()!=getLastFrame()){
						animate();
					}
				}else if(offset>=3){
					setRotation(180);
					setDirection(1);
				}
				break;
			case 6:
				// startPause sets this countdown from resetTicks, and the patrol restarts when it
				// reaches zero.
				if(pauseTicks==0){
					resetPatrol();
					touchingPlayer = false;
				}
				pauseTicks--;
				break;
			}
		}

		@Override
		protected void snapToEnd() {
	        setY(endY);
		}

		@Override
		protected void createFrameSet() {
			setFrameSet(SpriteCache.getInstance().getWaterAnimation());
			setFrameRange(0, 2);
			// endY is the scrolling wall's y plus this sprite's height.
			endY = (int)(ScrollingWall.getInstance().getY()+height);
		}
		@Override
		protected void initTurn() {
			turnPoint = endY;
		}

		@Override
		protected void patrol(){
			if(getBottom()+offset >=endY && Camera.isVisible(this)){
				AudioController.getInstance().playSound(R.raw.lava);
			}
			super.patrol();
		}

		public void checkPlayerContact() {
			if(!touchingPlayer && CollisionUtils.overlapsSprites(this,
					LevelManager.getInstance().getPlayer())){
				LevelManager.getInstance().getPlayer().notifyState(this, false, 3);
				touchingPlayer = true;
			}else if(touchingPlayer && !CollisionUtils.overlapsSprites(this,
					LevelManager.getInstance().getPlayer()))
				touchingPlayer = false;
			
		}
		
		@Override
		protected void resetPatrol(){
			super.resetPatrol();
			setRotation(0);
			setFrameRange(0, 2);
			setDirection(0);
			setVisible(true);
		}

		@Override
		protected void startPause() {
			super.startPause();
			// Copies the configured pause length so each pause starts from the same count.
			pauseTicks = resetTicks;
			setVisible(false);
		}
	}
