package com.rennonix.hps.game_objects;

/**
 * An object that gets a per-tick update.
 */
public interface Updatable {

    /**
     * LevelManager keeps implementations in its updatables list and runs this on each tick.
     */
    void update();
}
