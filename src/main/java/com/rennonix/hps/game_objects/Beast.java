/*
 * A walking monster with 7 health, a rest range of 55 to 71 ticks and a 250 by 50 sight range,
 * whose constructor gives it a Hider ability and makes that ability current.
 */
package com.rennonix.hps.game_objects;

public class Beast extends Walker {

    public int getHealth() {
        return 7;
    }

    @Override public byte getKind() {
        return 1;
    }

    @Override public int getMinRestTicks() {
        return 55;
    }

    @Override public int getMaxRestTicks() {
        return 71;
    }

    @Override public int getSightRangeX() {
        return 250;
    }

    @Override public int getSightRangeY() {
        return 50;
    }

    public Beast(int sourceX, int sourceY, int patrolLeft, int patrolRight) {
        super(SpriteCache.getInstance().getBeastTexture(), SpriteCache.getInstance().getHeroAnimation(),
                sourceX, sourceY, 25, patrolLeft, patrolRight);
        addState(new Hider(this));
        selectLastState();
        // onUpdate runs only after selectLastState, because it acts on whichever ability
        // getCurrentState returns.
        getCurrentState().onUpdate();
        computeCountdown();
    }
}
