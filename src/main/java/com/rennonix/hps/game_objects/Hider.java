/*
 * A monster ability that switches the owner between a moving pose and held poses and turns hits
 * into damage on the owner. tick resets the hitbox and re-adds the player and every monster as
 * targets. onFire dispatches on the owner's hold frame: 3 tries an attack and 4 runs the release.
 * onHit damages through applyHit, starts the cooldown at hold frame 3, and switches to the hold-4
 * pose unless the owner is already there.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.audio.AudioController;

/**
 * A monster's hide ability. A qualifying hit by the hero on a monster that is not touching
 * deals double damage and grants coins.
 */
public class Hider extends Ability {

    public Hider(Creature owner) {
        super(6, owner);
        setDelay(0);
        AudioController.getInstance().loadSoundEffect(R.raw.hide_attack);
        SpriteCache.getInstance().getHiddenAttackCoins10Text();
    }

    protected TimedMessage getHideMessage() {
        return SpriteCache.getInstance().getHiddenAttackCoins10Text();
    }

    /**
     * Empty; effects of contact come through onHit instead.
     */
    @Override public void attack(AnimatedSprite target, boolean higher, int damage) {}

    @Override
    public void onHit(Creature target, int baseDamage) {
        applyHit(target, baseDamage);
        if(getOwner().getHoldFrame() == 3) {
            startCooldown();
        }
        if(getOwner().getHoldFrame() != 4) {
            resetHideFrames();
        }
    }

    protected void applyHit(Creature target, int baseDamage) {
        if(getOwner().getHoldFrame() != 4) {
            // The side that counts depends on direction: isCenterLeftOf takes the owner first when
            // facing 1 and the target first when facing 0.
            if((getOwner().getDirection() == 1 && CollisionUtils.isCenterLeftOf(getOwner(), target)) ||
                (getOwner().getDirection() == 0 && CollisionUtils.isCenterLeftOf(target, getOwner()))) {
                ((Monster) getOwner()).setWounded(true);
                // Only a qualifying hit by the player while the owner is not touching doubles the
                // damage, grants coins and shows the hint. Example: base damage 3 becomes 6.
                if(!((Walker) getOwner()).isTouching() && target == LevelManager.getInstance().getPlayer()) {
                    getOwner().damage(baseDamage * 2);
                    CoinWallet.getInstance().grantCoinsForType(getOwner().getKind());
                    AnalyticsTracker.getInstance().logHiddenAttack(LevelManager.getInstance().getLevelNumber(),
                            getOwner().getX(), getOwner().getY(), getOwner().getKind() == 1? "Beast" : "Chameleon");
                    HintPoints.getInstance().addMessage(getHideMessage());
                    AudioController.getInstance().playSound(R.raw.hide_attack);
                } else {
                    getOwner().damage(baseDamage);
                }
            } else {
                getOwner().damage(baseDamage);
            }
        } else {
            getOwner().damage(baseDamage);
        }
    }

    @Override
    public int getCooldownTime() {
        return 7;
    }

    @Override
    protected void onReset() {
        setupSprite(2, (byte)1, 2, 3);
    }

    @Override
    public void tick() {
        super.tick();
        updateBounds();
        refreshTargets();
    }

    protected void updateBounds() {
        if(getCooldown() == 0) {
            setBounds(25, 0, 12, 27);
        }
    }

    @Override
    public void startCooldown() {
        super.startCooldown();
        onUpdate();
    }

    public void refreshTargets() {
        addTarget(LevelManager.getInstance().getPlayer());
        for(Monster creature : LevelManager.getInstance().getMonsters()) {
            addTarget(creature);
        }
    }

    @Override
    public void onUpdate() {
        // Frames 0 to 1 loop with hold frame 1, and horizontal speed equals getRange in the facing
        // direction, for example -2 when facing 1.
        getOwner().setFrameTimer((byte)2);
        getOwner().setFrameRange(0, 1);
        getOwner().setFrameDelay((byte)3);
        getOwner().setHoldFrame(1);
        getOwner().setSpeedX(getOwner().getDirection() == 0?  getRange() : -getRange());
    }

    public void resetHideFrames() {
        getOwner().setFrameTimer((byte)2);
        getOwner().setFrameRange(4, 4);
        getOwner().setHoldFrame(4);
    }

    @Override public int getId() {
        return 1;
    }

    @Override
    public float getRange() {
        return 2;
    }

    @Override
    public void onFire() {
        switch(getOwner().getHoldFrame()) {
            case 3:
                tryAttack();
                break;
            case 4:
                handleRelease();
                break;
        }
    }

    public void handleRelease() {
        // The hold-4 pose lasts until the frame timer reaches 0. Then the moving pose returns and
        // a wounded monster turns around and clears the flag.
        if(getOwner().getFrameTimer() == 0) {
            onUpdate();
            Monster monster = (Monster)getOwner();
            if(monster.isWounded()) {
                monster.reverseDirection();
                monster.setWounded(false);
            }
        } else {
            getOwner().animate();
        }
    }
}
