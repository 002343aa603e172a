/*
 * A hint pickup that uses holdFrame as its state: 8 plays frames backward, 12 loops frames 0 and
 * 1, and 9 plays the collect frames and then removes itself. In states 8 and 12 each update checks
 * for overlap with the player and, when the level's hint flag is set, queues the hint label,
 * presses touch 9 and sets HintPoints.collectedFlag. collect starts state 9 and records the hint
 * as shown.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.input.InputManager;
import com.rennonix.hps.menu.GameSettings;

// the collectible animates until the player collects it
class Collectible extends AnimatedSprite {
	private int levelIndex;
	
	final HintPoints owner;

	public Collectible(HintPoints owner, float x, float y, int levelIndex) {
		super(SpriteCache.getInstance().getHintPointSprite());
		this.owner = owner;
		setPosition(x, y);
		setHoldFrame(8);
		setFrameDelay((byte) 1);
		// From frame 1 playing backward with delay 1, state 8 shows 0, 3, 2, 1, and reaching 1
		// switches to state 12.
		setFrameRange(1, 3);
		setPlayMode((byte) 0);
		this.levelIndex = levelIndex;
	}

	// player must overlap the collectible in order to collect it.
	private void tryCollect() {
		if (owner.getMode() == 0) {
			if (CollisionUtils.overlapsSprites(LevelManager.getInstance().getPlayer(), this)) {
				if (GameSettings.getInstance().getHintPoints().get(levelIndex)) {
					owner.addMessage(SpriteCache.getInstance().getHintLabel());
					InputManager.getInstance().pressTouch(9);
					HintPoints.collectedFlag = true;
				}
			}
		}
	}
	
	@Override
	public void update() {
		switch (getHoldFrame()) {
		case 8:
			animate();
			if (getCurrentFrame() == 1) {
				setFrameRange(0, 1);
				setPlayMode((byte) 1);
				setHoldFrame(12);
				setFrameDelay((byte) 5);
			}
			tryCollect();
			break;
		case 9:
			animate();
			// once the collect animation ends, remove it and record the hint
			if (getCurrentFrame() == 3 && getFrameTimer() == 0) {
				LevelManager.getInstance().removeUpdatable(this);
				HintPoints.getInstance().removeCollectibles(levelIndex);
			}
			break;
		case 12:
			animate();
			tryCollect();
			break;
		}
	}
	
	public int getLevelIndex() {
		return levelIndex;
	}
	
	public void playCollectAnimation() {
		// Guard so repeated calls don't restart a collect animation already running.
		if (getHoldFrame() != 9) {
			setHoldFrame(9);
			setFrameTimer((byte) 0);
			setFrameRange(1, 3);
			setFrameDelay((byte) 1);
		}
	}

	public void collect() {
		playCollectAnimation();
		GameSettings.getInstance().markHintShown(levelIndex);
	}
}
