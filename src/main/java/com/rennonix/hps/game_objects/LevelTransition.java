package com.rennonix.hps.game_objects;

import com.rennonix.hps.R;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.graphics_system.GraphicsState;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level exit. Once the hero reaches it with no monsters left, it collects pending coins and shows
 * the level-complete message. startCountdown then counts down to the next level.
 */
public class LevelTransition extends AnimatedSprite {

    private byte panelDirection = 3;

    private int countdown;

    public LevelTransition(int sourceX, int sourceY) {
        super(SpriteCache.getInstance().getTransitionLeft());
        setPosition(sourceX, sourceY);
        SpriteCache.getInstance().getTransitionRight().setPosition(getLeft(), getTop());
        AudioController.getInstance().loadSoundEffect(R.raw.transition_level);
        SpriteCache.getInstance().getLevelCompleteText();
    }

    /**
     * Returns the first LevelTransition among the updatables, or null if there is none.
     */
    public static LevelTransition find() {
        LevelTransition transition = null;
        for(Updatable updatable : LevelManager.getInstance().getUpdatables()) {
            if(updatable instanceof LevelTransition) {
                transition = (LevelTransition)updatable;
                break;
            }
        }
        return transition;
    }

    @Override public void draw(GL10 gl) {
        super.draw(gl);
        GraphicsState.drawObject(gl, SpriteCache.getInstance().getTransitionRight());
    }

    @Override
    public void update() {
        // Hold frame 9 is set by startCountdown together with a countdown of 43. The decrement comes
        // before the check, so onLevelFinished runs on the 43rd tick.
        if(getHoldFrame() == 9) {
            countdown--;
            if(countdown == 0) {
                LevelManager.getInstance().onLevelFinished();
            }
        } else {
            // Hold frame 6 returns early, which also stops the right panel from moving.
            if (getHoldFrame() == 6) {
                return;
            } else if(CollisionUtils.overlapsSprites(this, LevelManager.getInstance().getPlayer())) {
                // The exit opens only when every monster is gone. Until then a hint is shown, and
                // it is hidden again once the hero leaves.
                if(LevelManager.getInstance().getMonsters().size() == 0) {
                    CoinWallet.getInstance().collectPending();
                    HintPoints.getInstance().loadLevel();
                    setHoldFrame(6);
                } else {
                    HintPoints.getInstance().addMessage(SpriteCache.getInstance().getKillAllMonstersText());
                }
            } else {
                HintPoints.getInstance().removeMessage(SpriteCache.getInstance().getKillAllMonstersText());
            }
        }
        BaseSprite right = SpriteCache.getInstance().getTransitionRight();
        // The right panel moves 1 unit per tick along y, +1 while panelDirection is 3 and -1 while it
        // is 2, and it is clamped and reversed at this sprite's top and bottom.
        right.translate(0, panelDirection == 3? 1 : -1);
        if(right.getBottom() >= getBottom()) {
            panelDirection = 2;
            right.setPosition(getLeft(), getBottom() - right.getBodyHeight());
        } else if(right.getTop() <= getTop()) {
            panelDirection = 3;
            right.setPosition(getLeft(), getTop());
        }
    }

    public void startCountdown() {
        setHoldFrame(9);
        AudioController.getInstance().playSound(R.raw.transition_level);
        countdown = 43;
    }

    /**
     * Active only before the exit has been reached and before the countdown starts.
     */
    public boolean isActive() {
        return getHoldFrame() != 6 && getHoldFrame() != 9;
    }
}
