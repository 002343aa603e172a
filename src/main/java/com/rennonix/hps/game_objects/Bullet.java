/*
 * A projectile that moves a fixed step on each update and damages the first monster it overlaps.
 * Construction hides it at hold frame 10, where update does nothing. launch sets hold frame 1.
 * From then on, each update moves it, checks the monsters in list order and removes it from the
 * level's updatables when its countdown reaches zero.
 */
package com.rennonix.hps.game_objects;

public class Bullet extends AnimatedSprite{
	private int horizontalStep;
	private int verticalStep;
	private int timeToLive;
	
	protected static int damage = 15;
	protected static int speed = 25;
	protected static int verticalSpeed = 1;
	protected static int lifetime = 15;
	
	public Bullet() {
		super(SpriteCache.getInstance().getSpearItemSprite());
		setFrame(0);
		hide();
	}
	public void launch(float startX, float startY, byte playerDirection){
		setDirection(playerDirection == 1 ? 0 : 1);
		setPosition(startX, startY);
		setVisible(true);
		setHoldFrame(1);
		// Direction 1 moves right; any other value moves left, so speed 25 gives a step of -25.
		horizontalStep = playerDirection == 1 ? speed : -speed;
		verticalStep = verticalSpeed;
		timeToLive = lifetime;		
	}
	@Override
	public void update() {
		switch(holdFrame){
		case 1:
			translate(horizontalStep, verticalStep);
			Creature creature;
			for(int i = 0;i<LevelManager.getInstance().getMonsters().size();++i){
					creature = LevelManager.getInstance().getMonsters().get(i);
					if(CollisionUtils.overlapsSprites(this,
							creature)){
						creature.notifyStateWith(LevelManager.getInstance().getPlayer(), Bullet.damage);
						// Setting the countdown to zero makes the check below remove the bullet on
						// this same update.
						timeToLive = 0;
						break;
					}
			}
			
			if(timeToLive==0){
				LevelManager.getInstance().removeUpdatable(this);
			}
			else
				timeToLive--;
			break;
		}
	}
	

	public void hide() {
		setVisible(false);
		setHoldFrame(10);
		
	}

}
