package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.input.InputManager;
import com.rennonix.hps.menu.GameSettings;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class for the Player controlled character. Implements controls
 * for moving, jumping, and attacking.
 */
public class Player extends Creature{
	
	//scale between jump frames and vertical speed
	private static float jumpScale = 0.8f;
	//current jump mode
	private byte jumpMode;
	
	/**
	 * Pixels of health bar per point of health. If health starts at 30, this is 76 / 30, about
	 * 2.53.
	 */
	private float barScale;
	
	//whether the player has gone below the wall
	private boolean inWater;
	
	//frames spent jumping
	private int jumpFrames;

	private boolean onSpike;
	
	private boolean fallen;
	
	private int queuedValue;
	
	//whether there is a queued ability change
	private boolean queued;
	
	public Player(int x,int y){
		super(SpriteCache.getInstance().getHeroTexture(),
				SpriteCache.getInstance().getHeroAttackAnimation(),30);
		
		jumpMode = 4;
		//set the hero's location based on parameters
		setPosition(x,y);
		
		SpriteCache.getInstance().getMonsterSprites();
		SpriteCache.getInstance().getHbarFillSprite();
		SpriteCache.getInstance().getHbarSprite();
		
		//set the animation speed of the hero sprite
		holdFrame = 1;
		
		updateJumpState();
		
		//add the ability we're using
		addState(new HeroFighter(this));
		
		// The bar width must be set before barScale is computed, because the scale is derived from
		// it.
		SpriteCache.getInstance().getHbarSprite().setWidth(76f);
				
		barScale = SpriteCache.getInstance().getHbarSprite().getWidth() / health;
		
		AudioController.getInstance().loadSoundEffect(R.raw.hero_wound);
		AudioController.getInstance().loadSoundEffect(R.raw.hero_jump);
		AudioController.getInstance().loadSoundEffect(R.raw.take_equipment);
		AudioController.getInstance().loadSoundEffect(R.raw.hero_water_splash);
		
		SpriteCache.getInstance().getGameOverText();
	}
	
	/**
	 * only apply velocity to entity if it hasn't fallen
	 */
	@Override
	public void applyVelocity() {
		if (!fallen) {
			super.applyVelocity();
		}
	}
	
	/**
	 * move stepwise and, in the normal state, try to jump
	 */
	@Override
	public void translate(float xVal, float yVal) {
		if (!fallen) {
			
			CollisionUtils.moveStepwise(this, xVal, yVal, 1);
			
			if (getHoldFrame() == 1) {
				if (!onSpike) {
					animate();
				} else {
					tryJump();
				}
			}
		}
	}
	
	@Override
	public void setFrame(int frame) {
		super.setFrame(frame);
	}
	
	@Override
	public void addState(Ability toAdd) {
		super.addState(toAdd);
		// state specific behaviors
		switch (getHoldFrame()) {
		case 1: {
			selectLastState();
			getCurrentState().onUpdate();
		} break;
		case 2: {
			selectLastState();
		} break;
		case 11: {
			setQueued(4);
		} break;
		}
	}

	/**
	 * draw the player 
	 */
	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
		SpriteCache.getInstance().getHbarFillSprite().draw(gl);
		
		// The bar width truncates to int. At health 15 the width is 38 pixels; at 0 it falls back
		// to 1, the smallest width passed to setWidth.
		int barWidth = (int) (health*barScale);
		SpriteCache.getInstance().getHbarSprite().setWidth(barWidth == 0 ? 1: barWidth);
		
		SpriteCache.getInstance().getHbarSprite().draw(gl);
		
		((FighterBase) getCurrentState()).draw(gl);
	}
	
	public void setJumpMode(byte mode) {
		jumpMode = mode;
	}
	
	/**
	 * set a value to be queued or set to -1 to clear
	 * the current queued value
	 */
	public void setQueued(int queue) {
		// -1 only clears the flag. queuedValue keeps its old value.
		if (queue == -1) {
			this.queued = false;
		} else {
			queued = true;
			queuedValue = queue;
		}
	}
	
	/**
	 * send command to the state this player currently has active
	 * @param command the input to send to the state
	 */
	public void sendInput(byte command) {
		((FighterBase) getCurrentState()).handleInput(command);
	}
	
	/**
	 * remove an amount from the hero's health and handle death
	 * or other needed behaviors
	 * @param damage the integer value of damage to inflict
	 */
	@Override
	public void damage(int damage) {
		// Once health reaches 0, further damage is ignored, so the defeat message and analytics
		// fire only once. No wound sound plays for zero damage or in state 5.
		if (health > 0) {
			if (damage > 0 && getHoldFrame() != 5) {
				AudioController.getInstance().playSound(R.raw.hero_wound);
			}
			super.damage(damage);
			if (health <= 0) {
				HintPoints.getInstance().addMessage(
							SpriteCache.getInstance().getGameOverText());
				
				AnalyticsTracker.getInstance().logHeroDefeat(
						LevelManager.getInstance().getLevelNumber(),
						GameSettings.getInstance().getLastLevel(), getX(), getY(),damage,
						LevelManager.getInstance().getMonsters().size());
			}
		}
	}
	
	/**
	 * add an amount to the hero's health, clamping at max health
	 * @param amount the integer amount to add to health
	 */
	public void heal(int amount) {
		health += amount;
		// Health never goes above 30, and any overflow from the heal is dropped.
		if (health > 30) {
			health = 30;
		}
	}
	
	@Override
	public void update() {
		// Sinking below the wall's Y kills the hero and marks inWater. Once the bottom is more
		// than 14 below the wall's top, fallen is set, and translate and applyVelocity stop moving
		// him.
		if (getBottom() > ScrollingWall.getInstance().getY()) {
			damage(health);
			inWater = true;
			if (getBottom() - ScrollingWall.getInstance().getTop() > 14) {
				fallen = true;
			}
		}
			
		if (getHoldFrame() == 2) {
			advanceJump();
		}
		if (getHoldFrame() != 3) {
			getCurrentState().decrementDelay();
		}
		getCurrentState().onFire();
		updateJumpState();
	}

	/**
	 * handle a movement which was originally caused by player touch input.
	 * @param direction left, right, or up
	 */
	public void handleMove(int direction){
		//make sure direction is legal and character is ready
		if (getHoldFrame() == 1 && isAlive()
				|| getHoldFrame() == 2 && isAlive()){

			switch (direction) {
				case 0: {
					// When the facing equals the pressed direction, the press only reverses facing
					// and there is no movement this tick.
					if (getDirection() == 0) {
						reverseDirection();
					} else {
						float val = -getCurrentState().getRange();
						// In state 2 the horizontal step is one less than the ability range, so
						// with a range of 4 the hero moves 3 in the air.
						speedX = getHoldFrame() == 2?  val+ 1 : val;
						translate(speedX,0);
					}
				} break;
				case 1: {
					if (getDirection() == 1) {
						reverseDirection();
					} else {
						float val = getCurrentState().getRange();
						speedX = getHoldFrame() == 2?  val - 1 : val;
						translate(speedX,0);
					}
				} break;
				case 2:{
					if (getHoldFrame() == 1) {
						((FighterBase) getCurrentState()).changeState((byte) 2);
					}
				} break;
			}			
		}
	}
	
	@Override
	public void advanceState() {
		if (getStateIndex() != nextStateIndex()) {
			AudioController.getInstance().playSound(R.raw.take_equipment);
		}
		super.advanceState();
	}
	
	/**
	 * switch to the given state index while keeping the current
	 * jump progress
	 */
	public void switchTo(int state) {
		if (getStateIndex() != state) {
			AudioController.getInstance().playSound(R.raw.take_equipment);
		}
		
		if (jumpMode == 2) {
			// Keeps the frames left in the rise across the switch. With old knockback 10 at frame
			// 4, 6 frames remain; with new knockback 12, jumpFrames becomes 6.
			int startJump = ((FighterBase) getCurrentState()).getKnockbackFrames() - jumpFrames ;
			setStateIndex(state);
			((FighterBase)getCurrentState()).changeState((byte) 2);
			jumpFrames = ((FighterBase) getCurrentState()).getKnockbackFrames() - startJump;
		} else if (jumpMode == 3) {
			// Keeps the frames already spent falling. With old knockback 10 at frame 13, 3 frames
			// have passed; with new knockback 12, jumpFrames becomes 15.
			int startJump = jumpFrames - ((FighterBase) getCurrentState()).getKnockbackFrames();
			setStateIndex(state);
			((FighterBase) getCurrentState()).changeState((byte) 3);
			jumpFrames = ((FighterBase) getCurrentState()).getKnockbackFrames() + startJump;
		}
	}
	
	public void applyQueued() {
		selectState(queuedValue);
	}
	
	public void setJumpFrames(int jump) {
		jumpFrames = jump;
	}

	@Override
	public byte getKind() {
		return 3;
	}
	
	public boolean hasQueued() {
		return queued;
	}
	
	public byte getJumpMode() {
		return jumpMode;
	}
	
	/**
	 * try to jump, if not invalid state
	 */
	public void tryJump() {
		if (getHoldFrame() == 1 && currentFrame != 0) {
			setFrame(0);
		}
	}

	public void updateJumpState() {
		
		if (jumpMode == 3 && getHoldFrame() != 2) {
			if (getHoldFrame() == 1 ) {
				((FighterBase) getCurrentState()).changeState((byte) 3);
			} else if (jumpFrames < ((FighterBase) getCurrentState()).getKnockbackFrames()) {
				jumpFrames = ((FighterBase) getCurrentState()).getKnockbackFrames();
			}
			advanceJump();
		}
		
		onSpike = false;
		
		switch (CollisionUtils.tileContactSide(this)) {
		
		case 1: {
			// Contact sides 1 and 5 end a fall, with 5 also marking spike contact. Frames and
			// vertical speed are reset only once the jump is past its first two frames.
			if (jumpMode == 3) {
				applyImpulse(speedY);
				jumpMode = 4;
				AudioController.getInstance().playSound(R.raw.hero_jump);
				if (getHoldFrame() == 2 && jumpFrames > 2)
					getCurrentState().onUpdate();
				if (jumpFrames > 2) {
					jumpFrames = 0;
					speedY = 0;
				}
			}
		} break;
		case 5: {
			onSpike = true;
			if (jumpMode == 3) {
				applyImpulse(speedY);
				jumpMode = 4;
				AudioController.getInstance().playSound(R.raw.hero_jump);
				if (getHoldFrame() == 2 && jumpFrames > 2)
					getCurrentState().onUpdate();
				if (jumpFrames > 2) {
					jumpFrames = 0;
					speedY = 0;
				}
			}
		} break;
		case 2: {
			// Sides 2 and 6 set jumpFrames to the knockback count, so the next advanceJump starts
			// the fall at once.
			jumpFrames = ((FighterBase) getCurrentState()).getKnockbackFrames() ;
			jumpMode = 3;
		} break;
		case 6: {
			jumpFrames = ((FighterBase) getCurrentState()).getKnockbackFrames() ;
			jumpMode = 3;
		} break;
		default: {
			if (getHoldFrame() != 2 && jumpMode != 3){
				// With no contact, turns the current vertical speed back into a frame count, the
				// inverse of the fall formula, so the fall carries on at about the same speed.
				jumpFrames  =  (int) (speedY/jumpScale);
			} 
			jumpMode = 3;
		}
		}
	}

	public void advanceJump() {

		final int startFrames = ((FighterBase) getCurrentState()) .getKnockbackFrames();
		
		jumpFrames ++;
		
		if (jumpFrames > 2 && getHoldFrame() == 2) {
			if (loopStart != 7) {
				setFrameRange(7,7);
			}
		}
		// Horizontal speed in a jump is always 2 in magnitude. A speedX of 0 becomes -2.
		setSpeedX(speedX > 0 ? 2 : -2);
		//move hero up only within his jump time, otherwise
		//make him fall
		
		if (jumpFrames > 2 && jumpFrames <= startFrames) {
			// Frames 1 and 2 do not move. From frame 3 the upward speed shrinks by 3 per frame:
			// -19, -16, -13 and so on, until the knockback count.
			speedY = ((jumpFrames -3) *3) - 19;
			
			translate(speedX, speedY);
		} else if (jumpFrames > startFrames) {
			jumpMode = 3;
			// Fall speed grows with the frame count: frame 10 gives 8 and frame 15 gives 12.
			speedY = (int) (jumpFrames *jumpScale) ;
			
			
			translate(speedX, speedY);
			
			// The splash plays on the frame the jump first crosses the wall's Y. update() sets
			// inWater afterwards, which blocks repeats.
			if (!inWater) {
				if (getBottom() > ScrollingWall.getInstance().getY()) {
					AudioController.getInstance().playSound(R.raw.hero_water_splash);
				}
			}
		}
	}
	
	public boolean isAttackReady() {
		@SuppressWarnings("rawtypes")
		Ability ability = findState(4);
		if (ability != null &&
					((FighterBase) ability).canAct()) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * processes incoming user input.
	 * will process controls differently depending on input type.
	 */
	public void processInput() {
		boolean controlManipulated = false;
		boolean inputManipulated = true;
		
		// Only one of tap, release, swipe, next or previous is handled per tick, in this order of
		// priority. Held directions are checked only when none of those occurred, and several held
		// directions can act in one tick.
		if (InputManager.getInstance().isFlagIActive()) {
			updateFighter();
			inputManipulated = false;
		} else  if (InputManager.getInstance().isFlagBActive()) {
			releaseFighter();
			controlManipulated = true;
			inputManipulated = false;
		} else if (InputManager.getInstance().isFlagHActive()) {
			sendInput((byte) 1);
			inputManipulated = false;
		} else if (InputManager.getInstance().isFlagGActive()) {
			sendInput((byte) 0);
			inputManipulated = false;
		} else if (InputManager.getInstance().isFlagEActive()) {
			selectNextState();
			inputManipulated = false;
		} else if (InputManager.getInstance().isFlagFActive()) {
			stepBack();
			inputManipulated = false;
		} else {
			//only skip the jump attempt if any direction is held
			inputManipulated = false;
			if (InputManager.getInstance().isFlagCActive()) {
				handleMove(0);
				inputManipulated = true;
			}
			if (InputManager.getInstance().isFlagDActive()) {
				handleMove(1);
				inputManipulated = true;
			}
			if (InputManager.getInstance().isFlagAActive()) {
				handleMove(2);
				inputManipulated = true;
			}
		}
		
		// A jump attempt runs unless a held direction was handled this tick.
		if (inputManipulated == false) {
			tryJump();

		}
		// endFighter is skipped only on the tick of a release.
		if(!controlManipulated) {
			endFighter();
		}
	}
	
	/**
	 * context controlled swipe changing. if the control for this state is depressed, instantly apply
	 * another state. otherwise, select the state for use later by apply state
	 */
	public void selectNextState() {
			if (((FighterBase) getStates().get(nextStateIndex())).canAct()) {
				if (getHoldFrame() == 1) {
					advanceState();
					getCurrentState().onUpdate();
				} else if (getHoldFrame() == 2) {
					switchTo(nextStateIndex());
				}
			}
	}
	
	/**
	 * context controlled swipe changing. if the control for this state is depressed, instantly apply
	 * another state. otherwise, select the state for use later by apply state
	 */
	public void stepBack() {
			if(((FighterBase) getStates().get(previousStateIndex())).canAct()) {
				if (getHoldFrame() == 1) {
					selectPreviousState();
					getCurrentState().onUpdate();
				} else if (getHoldFrame() == 2) {
					switchTo(previousStateIndex());
				}
			}
	}
	
	@Override
	public void selectPreviousState() {
		if (getStateIndex() != previousStateIndex()) {
			AudioController.getInstance().playSound(R.raw.take_equipment);
		}
		super.selectPreviousState();
	}
	
	public void updateFighter() {
		((FighterBase) getCurrentState()).update();
	}
	
	public void releaseFighter() {
		((FighterBase) getCurrentState()).onRelease();
	}
	
	public void endFighter() {
		((FighterBase) getCurrentState()).onEnd();
	}
	
	public int getJumpFrames() {
		return jumpFrames;
	}
}
