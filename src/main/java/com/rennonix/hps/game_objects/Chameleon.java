/*
 * A walking monster whose last constructor argument picks its texture and ability. 0 gives the
 * sword texture, a BeastHider and 5 health. 1 gives the magic texture, a ChameleonTeleport and 100
 * health. With kind 1 it also clears the teleport decoy after a kill, and it counts as not
 * grounded while the decoy is visible.
 */
package com.rennonix.hps.game_objects;

public class Chameleon extends Walker {

    int kind; // 0: BeastHider ability, 1: ChameleonTeleport ability

    public int getHealth() {
        return kind == 0? 5 : 100;
    }

    @Override public byte getKind() {
        return 2;
    }

    @Override public int getMinRestTicks() {
        return 35;
    }

    @Override public int getMaxRestTicks() {
        return 51;
    }

    @Override public int getSightRangeX() {
        return 250;
    }

    @Override public int getSightRangeY() {
        return 70;
    }

    @Override
    public void awardKill() {
        super.awardKill();
        // The cast relies on kind 1 meaning the constructor added a ChameleonTeleport as the
        // current state.
        if(kind == 1) {
            ((ChameleonTeleport) getCurrentState()).resetDecoy();
        }
    }

    @Override
    protected boolean isGrounded() {
        boolean result = super.isGrounded();
        if(kind == 1) {
            result = result && !((ChameleonTeleport)getCurrentState()).isDecoyActive();
        }
        return result;
    }

    public Chameleon(int sourceX, int sourceY, int patrolLeft, int patrolRight, int monsterSpecial) {
        super(monsterSpecial == 0? SpriteCache.getInstance().getChameleonSwordTexture() :
                        SpriteCache.getInstance().getChameleonMagicTexture(),
                SpriteCache.getInstance().getChameleonAnimation(),
                sourceX, sourceY, 40, patrolLeft, patrolRight);
        kind = monsterSpecial;
        switch(monsterSpecial) {
            case 0:
                addState(new BeastHider(this));
                break;
            case 1:
                addState(new ChameleonTeleport(this));
                break;
        }
        // The ability's onUpdate sets the first pose before computeCountdown runs.
        getCurrentState().onUpdate();
        computeCountdown();
    }
}
