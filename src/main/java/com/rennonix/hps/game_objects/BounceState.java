package com.rennonix.hps.game_objects;

/**
 * Ability with id 2 driving a Hunter: walks at 2 units per tick, is knocked into state 4 and
 * hidden when hit, and recovers once its frame timer reaches 0. The owner is always cast to
 * Hunter, so any other owner throws ClassCastException.
 */
public class BounceState extends Ability {

    public BounceState(Creature creature) {
        super(2, creature);
    }

    /**
     * Runs from onFire only in state 4. At frame timer 0 it restores walking and makes the owner
     * visible. A Hunter flagged wounded by onHit turns around once and the flag is cleared.
     */
    public void updateState() {
        if (getOwner().getFrameTimer() == 0) {
            onUpdate();
            getOwner().setVisible(true);
            Hunter hunter = (Hunter) getOwner();
            if (hunter.isWounded()) {
                hunter.reverseDirection();
                hunter.setWounded(false);
            }

        } else {
            getOwner().animate();
        }
    }

    @Override
    public void attack(AnimatedSprite sprite, boolean turn, int pause) {
    }

    @Override
    public void onHit(Creature object,int power) {
        Hunter hunter = (Hunter) getOwner();
        hunter.damage(power);
        // The state is read before resetAfterHit sets it to 4, so repeat hits while already
        // knocked back never set the wounded flag.
        if (getOwner().getHoldFrame() != 4) {
            // isCenterLeftOf(a, b) is true when a's center is left of b's. With direction 0 moving
            // right (+2), both branches mean the hit came from behind.
            if (getOwner().getDirection() == 1 && CollisionUtils.isCenterLeftOf(getOwner(),object)
                    ||getOwner().getDirection() == 0 && CollisionUtils.isCenterLeftOf(object,getOwner()) ) {
                hunter.setWounded(true);
            }
        }
        resetAfterHit();
    }

    public void checkHitHero() {
        Player player = LevelManager.getInstance().getPlayer();
        addTarget(player);
    }

    @Override
    public int getCooldownTime() {
        return 8;
    }

    @Override
    protected void onReset() {
        setupSprite(3,(byte)0,2,4);
    }

    @Override
    public void tick() {
        super.tick();
        setBounds(0.0f,0.0f, getOwner().getWidth(), getOwner().getHeight());
        checkHitHero();
    }

    public void resetAfterHit(){
        getOwner().setHoldFrame(4);
        getOwner().setFrameTimer((byte) 1);
        getOwner().setVisible(false);
    }

    @Override
    public void startCooldown() {
        super.startCooldown();
        onUpdate();
        getOwner();
    }

    @Override
    public void onUpdate() {
        getOwner().setHoldFrame(1);
        getOwner().setFrameRange(0,1);
        getOwner().setFrameDelay((byte)4);
        // Direction 0 gives +2 (right), anything else -2.
        getOwner().setSpeedX(getOwner().getDirection() == 0 ? 2.0f : -2.0f);
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public float getRange() {
        return 1.0f;
    }

    /**
     * State 3 tries an attack, and state 4 (set by resetAfterHit) waits for recovery. Other states
     * do nothing here.
     */
    @Override
    public void onFire() {
        switch (getOwner().getHoldFrame()) {
            case 3:
                tryAttack();
                break;
            case 4:
                updateState();
                break;
            default:
                break;
        }
    }
}
