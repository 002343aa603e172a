/*
 * A singleton lava backdrop that tiles one animated sprite in 76 by 96 cells over the view.
 * getInstance returns null until create runs, and create reads the player's position. update
 * animates, advances the scroll and moves a player below y 800 one unit left and one down. draw
 * shifts the offset by the player's horizontal movement since the last draw.
 */
package com.rennonix.hps.game_objects;

import javax.microedition.khronos.opengles.GL10;

class ScrollingWall extends AnimatedSprite {
		private static ScrollingWall instance;
		private static float scrollSpeed = 0.5f;
		private float scrollOffset;
		private float lastPosition;
		
		@Override
		public void draw(GL10 gl) {
			Player pc = LevelManager.getInstance().getPlayer();
			float delta = pc.getX()+pc.getPivotX()-lastPosition;
			scrollOffset -= (delta);
			lastPosition = pc.getX()+pc.getPivotX();

			// Keeps the offset within one tile width, so -80 becomes -4.
			float absOffset = Math.abs(scrollOffset);

			if(absOffset>=76f){
				absOffset =  absOffset - 76f;
				scrollOffset = Math.signum(scrollOffset) * absOffset;
			}
			
			// For a positive offset, the start moves one more tile left so the first column covers
			// the left edge. Offset 10 gives mult -1 and startX boundLeft - 66.
			int mult = (int) (-scrollOffset/76f);
			if(scrollOffset>0) mult--;
			
			float startX = scrollOffset + mult*76f + Camera.getBoundLeft();
			
			int rows = (int)((Camera.getBoundTop()+Camera.getUnitHeight()-y)/96f+1f);

			int columns = (int)((Camera.getUnitWidth()-(scrollOffset + mult*76f))/76f)+1;

			x = startX;
			
			// tiles the wall over the visible area, row by row
			for(int i = 0 ; i<rows; ++i){					
				for(int j = 0 ; j< columns; ++j){
					super.draw(gl);
					x += 76f;
				}
				x = startX;
				setY(y+96f);
			}

			// Restores the base y that the row loop advanced, so the next draw starts at 800
			// again.
			setY(800);
		}

		@Override
		public void nextFrame() {
			super.nextFrame();
			// The play mode switches at each end of the frame range, here at the last frame and
			// below at loopStart.
			if(currentFrame==lastFrame)
				setPlayMode((byte) 0);
		}
		
		@Override
		protected void previousFrame() {
			super.previousFrame();
			if(currentFrame==loopStart) 
				setPlayMode((byte) 1);
		}

		@Override
		public void update() {
			animate();
			Player pc = LevelManager.getInstance().getPlayer();
			if(pc.getBottom()>800)
				pc.setPosition(pc.getX() + (-scrollSpeed)*2f, pc.getY()+scrollSpeed*2f);
			scrollOffset += scrollSpeed;
		}
		private ScrollingWall() {
			super(SpriteCache.getInstance().getLavaBackgroundTexture(),
					SpriteCache.getInstance().getLavaAnimation());
			resetBody();
			lastPosition = LevelManager.getInstance().getPlayer().getX() + 
					LevelManager.getInstance().getPlayer().getPivotX();
			setFrameDelay((byte)3);
			setFrameRange(0,2);
			y = 800;
		}
		public static ScrollingWall getInstance(){
			return instance;
		}
		
		public static ScrollingWall create(){
			
			if(instance == null) {
	              synchronized (ScrollingWall.class) {
	                  if(instance == null) {
	                      instance = new ScrollingWall();
	                  }
	              }
	          }
			return instance;
		}
		
		public static void release(){
			instance = null;
		}
	}
