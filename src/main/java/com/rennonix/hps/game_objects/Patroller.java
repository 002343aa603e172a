/*
 * A block that cycles between startY and endY, which is three units past the ScrollingWall's y,
 * and carries a player standing on its top. The hold frame drives the cycle. 2 moves toward startY
 * with a negative offset easing from minOffset to -4. 3 moves toward endY with offset growing from
 * 0 until turnPoint, then fixed at 2. 6 waits before going back to 2.
 */
package com.rennonix.hps.game_objects;

public class Patroller extends AnimatedSprite {

    protected int pauseTicks = 20;
    protected int pauseLength = 20;

    protected int endY;
    protected int startY;
    protected int turnPoint;
    protected int offset;
    protected int minOffset;

    public Patroller(int sourceX, int sourceY) {
        super(SpriteCache.getInstance().getUnderBlockTexture(), SpriteCache.getInstance().getMagicAnimation());
        startY = sourceY;
        // Must run before setPosition, because it sets endY, which becomes the starting y.
        // initTurn and computeMinOffset also read endY.
        createFrameSet();
        setPosition(sourceX, this.endY);
        initTurn();
        computeMinOffset();
        resetPatrol();
    }

    public Patroller(int sourceX, int sourceY, int pauseLength) {
        this(sourceX, sourceY);
        this.pauseLength = pauseLength;
    }

    private float currentSpeed() {
        // If adding offset would pass startY, it returns the exact distance to land on startY;
        // otherwise it returns offset.
        return (y + offset) < startY? startY - y : offset;
    }

    private void computeMinOffset() {
        // Finds the smallest step whose sum step + (step-1) + ... reaches rise - 12 before a
        // negative term is added. Example: rise 40 needs 28; step 7 gives 7+6+5+4+3+2+1 = 28, so
        // minOffset is -7.
        int rise = endY - startY;
        boolean valid = false;
        int step = 0;
        int dist;
        int u;
        while(!valid) {
            step++;
            u = step;
            dist = 0;
            valid = true;
            while (dist < rise - 12) {
                dist += u;
                if(u < 0) {
                    valid = false;
                    break;
                }
                --u;
            }
        }
        minOffset = -step;
        offset = minOffset;
    }

    @Override
    public void translate(float dx, float dy) {
        CollisionUtils.moveStepwise(this, dx, dy, 2);
    }

    @Override
    public void update() {
        Player hero = LevelManager.getInstance().getPlayer();
        // The hero's bottom must equal the block's y exactly, with some horizontal overlap.
        boolean onTop = hero.getBottom() == y && hero.getRight() >= getLeft() && hero.getLeft() <= getRight();
        switch(holdFrame) {
            case 3:
                patrol();
                if(onTop) {
                    // The hero is pinned to the block's top and given the block's offset as
                    // vertical speed.
                    hero.setY(y - hero.getHeight());
                    hero.setSpeedY(offset);
                }
                break;
            case 2:
                if(onTop) {
                    // The hero moves by the same step the block is about to take, and its vertical
                    // speed is zeroed.
                    hero.setY(hero.getY() + currentSpeed());
                    hero.setSpeedY(0);
                }
                returnHome();
                break;
            case 6:
                // The check comes before the decrement, so the block resumes on the pauseLength +
                // 1th tick.
                if(pauseTicks == 0) {
                    resetPatrol();
                }
                pauseTicks--;
                break;
        }
    }

    protected void snapToEnd() {
        // Snaps the bottom edge exactly onto endY.
        translate(0, endY - getY() - getHeight());
    }

    protected void createFrameSet() {
        // Three units past the y of ScrollingWall.getInstance().
        this.endY = (int) ScrollingWall.getInstance().getY() + 3;
    }

    protected void initTurn() {
        // turnPoint lies 47 units before endY.
        turnPoint = endY - 47;
    }

    protected void patrol() {
        translate(0, offset);
        // Example: the offset starts at 0 and runs 0, 1, 2 and so on while y is above turnPoint,
        // then stays at 2 until the bottom reaches endY.
        if(y < turnPoint) {
            offset++;
        } else {
            offset = 2;
        }
        if(getBottom() >= endY) {
            snapToEnd();
            startPause();
        }
    }

    protected void resetPatrol() {
        holdFrame = 2;
        offset = minOffset;
        setFrame(1);
    }

    protected void startPause() {
        holdFrame = 6;
        pauseTicks = pauseLength;
    }

    protected void startReturn() {
        holdFrame = 3;
        offset = 0;
        setFrame(0);
    }

    protected void returnHome() {
        translate(0, currentSpeed());
        if(offset < -4) {
            offset++;
        }
        if(getY() <= startY) {
            startReturn();
        }
    }
}
