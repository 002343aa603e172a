/*
 * A monster driven by a BounceState ability that removes itself from LevelManager when killed.
 * Each update runs death handling, moves it only while the hold frame is 1, reverses at either
 * patrol bound, then calls the ability's onFire and updates the corpse.
 */
package com.rennonix.hps.game_objects;

public class Hunter extends Monster {

    @Override public byte getKind() {
        return 0;
    }

    @Override public void awardKill() {
        super.awardKill();
        // Removes itself from LevelManager after a kill.
        LevelManager.getInstance().removeMonster(this);
    }

    public Hunter(int sourceX, int sourceY, int patrolLeft, int patrolRight) {
        super(SpriteCache.getInstance().getCharrSprite(), sourceX, sourceY, 15, patrolLeft, patrolRight);
        addState(new BounceState(this));
        selectLastState();
        getCurrentState().onUpdate();
        // The body reaches 5 units above the sprite and is 5 units taller to cover that extra
        // space.
        placeBody(0, -5, getWidth(), getHeight() + 5);
    }

    @Override
    public void update() {
        onDeath();
        switch(getHoldFrame()) {
            case 1:
                getCurrentState().decrementDelay();
                handleCollision();
                if (getLeft() == leftBound || getRight() == rightBound) {
                    reverseDirection();
                }
                applyVelocity();
                break;
        }
        getCurrentState().onFire();
        updateCorpse();
    }
}
