/*
 * Base class for sprites that have health, a velocity and an ordered list of Ability states, one
 * of which is current. Attacks and hits go to the current state, so stateIndex must be a valid
 * list index before notifyState, notifyStateWith or getCurrentState runs. Stepping through states
 * wraps at both ends. damage keeps health from going below zero, and isAlive reads that value.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GlTexture;

import java.util.ArrayList;

public abstract class Creature extends AnimatedSprite {
	protected float speedX;
	protected float speedY;
	private int stateIndex;
	protected int health;
	protected ArrayList states;
	
	

	public Creature(BaseSprite spriteLink, int maxHealth){
		super(spriteLink);
		init(maxHealth);
	}

	public Creature(GlTexture theTexture, FrameSequence frames, int maxHealth){
		super(theTexture, frames);
		
		init(maxHealth);
	}

	public void applyVelocity() {
		animate();
		
		super.translate(speedX, speedY);
	}

	public void notifyState(AnimatedSprite sender, boolean touchingPlayer, int damage) {
		((Ability)states.get(stateIndex)).attack(sender, touchingPlayer, damage);
	}

	public void notifyStateWith(Creature attacker, int damage) {
		((Ability)states.get(stateIndex)).onHit(attacker, damage);
	}

	public void addState(Ability newState){
		states.add(newState);
	}

	public ArrayList getStates(){
		return states;
	}

	public int getStateIndex(){
		return stateIndex;
	}

	public boolean isAlive() {
		return health > 0;
	}

	/**
	 * With three states, index 0 steps back to 2. With no states the result is -1.
	 */
	public int previousStateIndex(){
		int current = stateIndex;
		--current;
		if(current<0) 
			current = states.size()-1;
		return current;
	}

	public int nextStateIndex(){
		int current = stateIndex;
		++current;
		if(current==states.size())
			current = 0;
		return current;
	}

	public void selectLastState(){
		stateIndex = states.size()-1;
	}

	public void reverseDirection() {
		speedX*=-1;
		if(direction==0)
			setDirection(1);
		else
			setDirection(0);
	}

	@Override
	public abstract void update();

	public Ability getCurrentState(){
		return (Ability)states.get(stateIndex);	
	}

	public float getSpeedX() {
		return speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public void damage(int value){
		health-=value;
		if(health<0) health = 0;
	}

	protected void init(int maxHealth){
		this.health = maxHealth;
		states = new ArrayList();
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}
	

	public void advanceState(){
		stateIndex = nextStateIndex();		
	}
	/**
	 * Damage is the cube of impulse/30, truncated. An impulse of 60 gives t 2 and 8 damage. Any
	 * impulse between 0 and 30 gives 0.
	 */
	public void applyImpulse(float impulse) {
		float t = impulse/30f;
		int damage = (int)((t)*t*t);
		this.damage(damage);
	}
	
	public abstract byte getKind();
	
	public Ability findState(int id){
		int size = states.size();
		for(int i = 0;i<size;++i){
			if(((Ability)states.get(i)).getId()==id)
				return (((Ability)states.get(i)));
		}
		return null;		
	}
	/**
	 * findState returns the first match, so this is the index of the first state with that id.
	 */
	public int indexOfState(int id){
		return states.indexOf(findState(id));
	}
	/**
	 * Every state is scanned, so with duplicate ids the last match wins. An unknown id leaves the
	 * index unchanged.
	 */
	public void selectState(int newState){
		for(int i = 0;i<states.size();++i){
			if(((Ability)states.get(i)).getId()==newState)
				stateIndex = i;
		}
	}
	public void setStateIndex(int newIndex){
		stateIndex = newIndex;
	}
	public void setHealth(int maxHealth) {
		if(maxHealth<0)
			throw new IllegalArgumentException("Health of personage < 0");
		this.health = maxHealth;
	}

	public void selectPreviousState() {
		stateIndex = previousStateIndex();		
	}
}
