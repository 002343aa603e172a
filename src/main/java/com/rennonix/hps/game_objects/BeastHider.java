/*
 * A Hider variant that deals 4 damage and shows the 20-coin hidden-attack message. It sets an 18
 * by 46 hitbox at cooldown 0 and shows frame 2 while hidden, with hold frame 4 still set by the
 * parent. Everything else is inherited.
 */
package com.rennonix.hps.game_objects;

public class BeastHider extends Hider {

    public BeastHider(Creature owner) {
        super(owner);
        setDamage(4);
        SpriteCache.getInstance().getHiddenAttackCoins20Text();
    }

    @Override
    protected TimedMessage getHideMessage() {
        return SpriteCache.getInstance().getHiddenAttackCoins20Text();
    }

    @Override
    protected void onReset() {
        setupSprite(2, (byte)1, 3, 4);
    }

    @Override
    protected void updateBounds() {
        if(getCooldown() == 0) {
            setBounds(22, 0, 18, 46);
        }
    }

    @Override
    public void resetHideFrames() {
        super.resetHideFrames();
        getOwner().setFrameRange(2, 2);
    }

    @Override public int getId() {
        return 5;
    }

    @Override
    public float getRange() {
        return 3;
    }
}
