/*
 * A bolt fired by ChameleonTeleport that moves 12 units per tick in its launch direction and
 * notifies the player on contact. Hold frame 1 means in flight and 10 means hidden. The first
 * launch adds it to LevelManager, and later launches reuse it.
 */
package com.rennonix.hps.game_objects;

class Projectile extends AnimatedSprite {

    private int stepSize = 12;
    private int range = 20;
    private int lifetime;
    private int speed;
    private boolean launched;

    final ChameleonTeleport owner;

    public Projectile(ChameleonTeleport owner) {
        super(SpriteCache.getInstance().getCbSprite());
        this.owner = owner;
        hide();
    }

    public void launch(float x, float y, int direction) {
        if(!launched) {
            LevelManager.getInstance().addAnimated(this);
            launched = true;
        }
        setPosition(x, y);
        setVisible(true);
        setHoldFrame(1);
        speed = (direction == 0? stepSize : -stepSize);
        lifetime = range;
    }

    @Override
    public void update() {
        if(getHoldFrame() == 1) {
            translate(speed, 0);
            if(CollisionUtils.overlapsSprites(this, LevelManager.getInstance().getPlayer())) {
                LevelManager.getInstance().getPlayer().notifyState(this, false, 3);
                hide();
            }
            // Lifetime is checked after each move, so a lifetime of 20 gives 21 moves unless the
            // bolt hits first.
            if(lifetime == 0) {
                hide();
            } else {
                lifetime--;
            }
        }
    }

    public void hide() {
        setVisible(false);
        setHoldFrame(10);
    }
}
