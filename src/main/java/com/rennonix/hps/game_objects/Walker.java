/*
 * Base for monsters that patrol between leftBound and rightBound and switch to following the
 * player when the player comes close in front of them. In hold frame 1, each update decrements the
 * current state's delay, recomputes touching through checkHit, and either blocks movement in
 * handleCollision or takes a patrol or chase step in updateState. After that the current state's
 * onFire and onDeath always run. Changes to touching, and death, are passed to a TargetIndicator
 * as hold frames 8, 9 and 10. Subclasses supply the rest tick limits and sight ranges.
 */
package com.rennonix.hps.game_objects;

import com.rennonix.hps.graphics_system.FrameSequence;
import com.rennonix.hps.graphics_system.GlTexture;

public abstract class Walker extends Monster {

    /**
     * Changed only through setTouching, so the indicator sees every change.
     */
    private boolean touching;
    /**
     * Ticks left in a pause at a patrol bound; reaching 0 reverses direction.
     */
    private int waitTimer;
    /**
     * Walking steps left; reaching 0 starts a rest.
     */
    private int countdown;
    /**
     * Rest ticks left; reaching 0 picks a new countdown and direction.
     */
    private int restTimer;
    /**
     * The number of bodily overlaps, without sight, still needed before a plain overlap counts as
     * touching.
     */
    private int hitCounter = 5;
    private TargetIndicator animator = new TargetIndicator(this, this);

    public Walker(GlTexture texture, FrameSequence frames, int x, int y, int maxHealth, int patrolLeft,
                  int patrolRight) {
        super(texture,frames, x, y,maxHealth,patrolLeft,patrolRight);
        SpriteCache.getInstance().getHitAnimation();
    }


    /**
     * Snaps to frame 0 when another frame is showing; called wherever the walker stops.
     */
    private void idleIfMoving() {
        if (getCurrentFrame() != 0) {
            setFrame(0);
        }
    }

    /**
     * The walker counts as touching when bodies overlap after hitCounter reaches 0, or when the
     * hero is in front of it within the box widened by getSightRangeX and getSightRangeY. While it is
     * already touching, the height grows 1.5 times so the state does not flicker at the edge.
     */
    protected void checkHit(Player hero) {
        int width = getSightRangeX();
        // A sight height of 20 becomes 30 while the walker is touching.
        int height = touching ? (int) (getSightRangeY() * 1.5) : getSightRangeY();
        if ((CollisionUtils.overlapsSprites(this, hero) && hitCounter == 0) ||
                (getDirection() == 0 && ((
                        touching || CollisionUtils.isCenterLeftOf(this, hero)) && CollisionUtils.overlapsWithOffsets(this,
                        -width, -height,
                        width, height,
                        hero, 0.0f, 0.0f, 0.0f, 0.0f)))
                || (getDirection() == 1 && ((touching || CollisionUtils.isCenterLeftOf(hero, this))
                        && CollisionUtils.overlapsWithOffsets(hero, 0.0f, 0.0f, 0.0f, 0.0f,
                        this,
                        -width, -height,
                        width, height)))

                ) {
            setTouching(true);
        } else {
            setTouching(false);
        }
        // Example: the hero overlaps a walker that does not see him. The counter drops from 5 to 0
        // over five updates, the sixth update sets touching, and the counter goes back to 5.
        if (!touching && CollisionUtils.overlapsSprites(this, hero) && hitCounter > 0) {
            hitCounter--;
        } else {
            hitCounter = 5;
        }
    }

    /**
     * Only a change of value reaches the indicator: false to true sets hold frame 8 and true to
     * false sets 9. Repeated calls with the same value change nothing.
     */
    public void setTouching(boolean touching) {
        if (!this.touching && touching) {
            animator.setHoldFrame(8);
        } else if (this.touching && !touching) {
            animator.setHoldFrame(9);
        }
        this.touching = touching;

    }

    public void setCountdown(int steps) {
        countdown = steps;
    }

    /**
     * Example: bounds 100 and 250 give a range of 150 and a countdown between 30 and 100 steps.
     */
    protected void computeCountdown() {
        int range = (rightBound -leftBound);
        int max = (int) ((rightBound -leftBound)/1.5);
        countdown = CollisionUtils.randomInt(range/5, max);
    }

    @Override
    public void update() {
        updateCorpse();
        // Only hold frame 1 runs sensing and movement. Other hold frames go straight to the
        // indicator check, onFire and onDeath.
        switch (getHoldFrame()) {
            case 1:
                getCurrentState().decrementDelay();
                checkHit(LevelManager.getInstance().getPlayer());
                if (!handleCollision()) {
                    updateState();
                }
                break;
            default:
                break;
        }
        if (getDeathState() == 10) {
            getAnimator().update();
        }
        getCurrentState().onFire();
        onDeath();
    }

    public abstract int getMinRestTicks();
    public abstract int getMaxRestTicks();
    public abstract int getSightRangeX();
    public abstract int getSightRangeY();


    @Override
    public void awardKill() {
        // Drops a flask at the walker's horizontal centre, raised above its bottom by the height
        // of the first hit-animation frame, then removes the walker and its indicator from the
        // level's lists.
        super.awardKill();
        LevelManager.getInstance().addFlask(getX() + getWidth() / 2.0f
                ,getBottom() - SpriteCache.getInstance().getHitAnimation().getFrames().get(0).getHeight());
        LevelManager.getInstance().removeMonster(this);
        LevelManager.getInstance().removeUpdatable(getAnimator());

    }

    @Override
    protected boolean isGrounded() {
        // Being grounded also requires the walker's hitbox to share some vertical span with the
        // player.
        return super.isGrounded() && CollisionUtils.overlapsY(this, getHitboxTop(), getHitboxBottom(), LevelManager.getInstance().getPlayer(), 0.0f, 0.0f);
    }

    @Override
    public boolean handleCollision() {
        boolean movementBlocked = false;
        Player hero = LevelManager.getInstance().getPlayer();
        // Blocking requires touching and death state 10. It then blocks only when the next speedX
        // step would overlap the hero on the side the walker faces.
        if (touching && getDeathState() == 10) {
            if (getDirection() == 1 && CollisionUtils.overlapsX(hero,0.0f,0.0f, this, getSpeedX(), 0.0f) && CollisionUtils.isCenterLeftOf(hero,this)
                ||( getDirection() == 0 &&  CollisionUtils.overlapsX(this,0.0f,getSpeedX(), hero,0.0f,0.0f)  && CollisionUtils.isCenterLeftOf(this,hero))) {
                // A grounded walker resets its current state; an airborne one only switches to
                // frame 0.
                if (isGrounded()) {
                    getCurrentState().onReset();
                } else {
                    idleIfMoving();
                }
                movementBlocked = true;
            }
        }
        return movementBlocked;
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * When not touching, there are three phases: pause at a bound then turn, walk for countdown
     * steps, then rest for restTimer ticks. When touching, it turns to face the hero, idles at
     * a bound, or keeps walking toward a hero it does not yet overlap.
     */
    protected void updateState() {
        Player hero = LevelManager.getInstance().getPlayer();

        if (!isTouching()) {
            if (waitTimer > 0) {
                waitTimer--;
                if (waitTimer == 0) {
                    reverseDirection();
                }
            } else if (countdown > 0) {
                applyVelocity();
                countdown--;
                if (countdown == 0) {
                    restTimer = CollisionUtils.randomInt(getMinRestTicks(),getMaxRestTicks());
                    idleIfMoving();
                } else if ((getLeft() == leftBound && direction == 1)
                        || (getRight() == rightBound && direction == 0)) {
                    // Reached a bound while walking toward it: pause for 5 to 15 ticks, after
                    // which the wait branch turns the walker around.
                    waitTimer = CollisionUtils.randomInt(5,15);
                    idleIfMoving();
                }
            } else if (restTimer > 0) {
                restTimer--;
                if (restTimer == 0) {
                    computeCountdown();
                    // follow the direction of the nearest monster sharing this patrol range
                    float min_dist = -1.0f;
                    int travelDir = -1;
                    for (Monster enemy: LevelManager.getInstance().getMonsters()) {
                        float delta = -1.0f;
                        if ((enemy.getLeftBound() == getLeftBound() && enemy.getRightBound() == getRightBound()) && enemy != this) {
                            delta = Math.abs(enemy.getLeft() - getLeft());
                            // The first match is always taken even though min_dist starts at -1;
                            // later matches replace it only when strictly closer.
                            if (travelDir == -1 || delta < min_dist) {
                                min_dist = delta;
                                travelDir = enemy.getDirection();
                            }
                        }
                    }
                    if (travelDir == -1) {
                        travelDir = CollisionUtils.randomInt(0,1);
                    }
                    // Reversing only when the directions differ leaves this walker moving the
                    // chosen way.
                    if (getDirection() != travelDir) {
                        reverseDirection();
                    }

                }
            }
        } else if ( (CollisionUtils.isCenterLeftOf(hero,this) && direction == 0 )
                || (CollisionUtils.isCenterLeftOf(this,hero) && direction == 1 )) {
            // Touching but facing away from the hero, so the walker turns before doing anything
            // else.
            reverseDirection();
        } else if ((getLeft() == leftBound && direction == 1)
                || (getRight() == rightBound && direction == 0)) {
            idleIfMoving();
        } else if ((CollisionUtils.isCenterLeftOf(this,hero) && getRight() <= hero.getLeft())
                || (CollisionUtils.isCenterLeftOf(hero,this) && getLeft() >= hero.getRight())) {
            // Walks only while a gap remains between the bodies on the hero's side.
            applyVelocity();
        }


    }

    public TargetIndicator getAnimator() {
        return animator;
    }

    /**
     * Also puts the indicator into hold frame 10.
     */
    @Override
    public void die() {
        super.die();
        animator.setHoldFrame(10);
    }
}
