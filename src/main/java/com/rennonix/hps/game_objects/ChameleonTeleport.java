/*
 * A BeastHider variant with 3 damage that fires a bolt when it has no target and moves the owner
 * through a decoy animation. In onFire, when the player overlaps the owner's facing side and
 * teleportCooldown is 0, teleportToDecoy shows the decoy on the owner. While the decoy is visible
 * it is animated until frame 0 with timer 0. Then the owner jumps to the patrol bound farther from
 * the player, the decoy hides and teleportCooldown becomes 40. The bolt and the decoy are each
 * added to LevelManager once and reused afterwards.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;

public class ChameleonTeleport extends BeastHider {

    private Projectile bolt = new Projectile(this);
    private AnimatedSprite decoy = new AnimatedSprite(SpriteCache.getInstance().getTeleportTexture(), SpriteCache.getInstance().getTeleportAnimation());
    /**
     * Set on the first teleport, so the decoy is added to LevelManager only once.
     */
    private boolean teleported;
    private int teleportCooldown;

    public ChameleonTeleport(Creature owner) {
        super(owner);
        decoy.setPlayMode((byte)0);
        decoy.setFrameTimer((byte)1);
        decoy.setFrameDelay((byte)1);
        decoy.setVisible(false);
        setDamage(3);
        AudioController.getInstance().loadSoundEffect(R.raw.chameleon_teleport);
    }

    private void teleportToDecoy() {
        decoy.setVisible(true);
        // From here onFire keeps calling animate on the decoy until it reports frame 0 with its
        // timer at 0.
        decoy.seekTo(ListPosition.LAST);
        decoy.setFrameTimer((byte)1);
        // Centers the decoy on the owner: owner x 100, owner width 40 and decoy width 20 give
        // decoy x 110.
        decoy.setPosition(getOwner().getX() + (getOwner().getWidth() / 2) - (decoy.getWidth() / 2),
                getOwner().getY() + (getOwner().getHeight() / 2) - (decoy.getHeight() / 2));
        AudioController.getInstance().playSound(R.raw.chameleon_teleport);
        if(!teleported) {
            LevelManager.getInstance().addAnimated(decoy);
            teleported = true;
        }
    }

    @Override
    public int getCooldownTime() {
        return 30;
    }

    @Override
    protected void onReset() {
        getOwner().setFrameSet(SpriteCache.getInstance().getChameleonMagicAnimation());
        setupSprite(3, (byte)1, 0, 2);
    }

    @Override
    protected void updateBounds() {
        // Only cooldown values 1 and 2 set a hitbox; any other value leaves the bounds as they
        // were.
        switch(getCooldown()) {
            case 1:
                setBounds(16, 21, 12, 14);
                break;
            case 2:
                setBounds(0, 25, 12, 14);
                break;
        }
    }

    @Override
    public void startCooldown() {
        if(!hasTargets()) {
            // spawn a bolt projectile
            bolt.launch(getOwner().getDirection() == 0? getOwner().getRight() + -19 : getOwner().getLeft(), getOwner().getTop() + 30,
                    getOwner().getDirection());
        }
        // Restores the plain chameleon frame set and moving pose before the inherited
        // startCooldown runs.
        onUpdate();
        super.startCooldown();
    }

    @Override
    public void refreshTargets() {
        addTarget(LevelManager.getInstance().getPlayer());
    }

    @Override
    public void onUpdate() {
        getOwner().setFrameSet(SpriteCache.getInstance().getChameleonAnimation());
        super.onUpdate();
    }

    @Override
    public void resetHideFrames() {
        getOwner().setFrameSet(SpriteCache.getInstance().getChameleonAnimation());
        super.resetHideFrames();
    }

    @Override public int getId() {
        return 6;
    }

    @Override
    public float getRange() {
        return 3;
    }

    @Override
    public void onFire() {
        super.onFire();
        // && binds tighter than ||, so isTouching is required only in the direction 0 case. All
        // cases also need no decoy, teleportCooldown at 0, and a hold frame other than 3.
        if(getOwner().getHoldFrame() != 3 && !isDecoyActive() && teleportCooldown == 0 &&
                ((((Walker)getOwner()).isTouching() &&
                        CollisionUtils.overlapsWithOffsets(getOwner(), 0, -5, 10, 5, LevelManager.getInstance().getPlayer(), 0, 0, 0, 0)
                        && getOwner().getDirection() == 0)
                || CollisionUtils.overlapsWithOffsets(LevelManager.getInstance().getPlayer(), 0, 0, 0, 0, getOwner(), -10, -5, 0, 5)
                        && getOwner().getDirection() == 1)) {
            teleportToDecoy();
        } else if(isDecoyActive()) {
            if(decoy.getCurrentFrame() == 0 && decoy.getFrameTimer() == 0) {
                    float leftDis = LevelManager.getInstance().getPlayer().getLeft() - ((Monster)getOwner()).getLeftBound();
                    float rightDis = ((Monster)getOwner()).getRightBound() - LevelManager.getInstance().getPlayer().getRight();

                    // Example: leftDis 50 and rightDis 45 differ by 5, under 11, so the player's
                    // facing picks the side. leftDis 80 and rightDis 20 send the owner to the left
                    // bound.
                    if(Math.abs(leftDis - rightDis) < 11) {
                        if(LevelManager.getInstance().getPlayer().getDirection() == 0) {
                            // Subtracting the owner's width puts its right edge on the right
                            // bound.
                            getOwner().setPosition(((Monster) getOwner()).getRightBound() - getOwner().getWidth(), getOwner().getY());
                        } else {
                            getOwner().setPosition(((Monster) getOwner()).getLeftBound(), getOwner().getY());
                        }
                    } else if(leftDis > rightDis) {
                        getOwner().setPosition(((Monster) getOwner()).getLeftBound(), getOwner().getY());
                    } else {
                        getOwner().setPosition(((Monster) getOwner()).getRightBound() - getOwner().getWidth(), getOwner().getY());
                    }
                decoy.setVisible(false);
                // teleportCooldown counts down only while the decoy is hidden and the hold frame is not
                // 13.
                teleportCooldown = 40;
            } else {
                decoy.animate();
            }
        } else if(getOwner().getHoldFrame() != 13){
            if(teleportCooldown > 0){
                teleportCooldown--;
            }
        }
    }

    protected boolean isDecoyActive() {
        return decoy.isVisible();
    }

    protected void resetDecoy() {
        // Removes the decoy from LevelManager after a kill.
        LevelManager.getInstance().removeUpdatable(decoy);
    }
}
