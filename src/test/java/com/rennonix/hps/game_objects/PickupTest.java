package com.rennonix.hps.game_objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.rennonix.hps.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    private GameHost host;
    private LevelManager level;
    private Player hero;

    @After
    public void finish() {
        host.finish();
    }

    private void start(int number) {
        host = GameHost.startLevel(number);
        host.untilActive();
        host.frame();
        level = LevelManager.getInstance();
        hero = level.getPlayer();
    }

    /** Level 6: the spear lies at (166, 502); Beast 1 walks to its right bound at x 253 on the upper floor. */
    @Test
    public void theSpearThrowsBoltsThatSpendChargesThenTheSwordReturns() {
        start(6);
        Walker beast = (Walker) level.getMonsters().get(1);
        EquipmentPickup pickup = GameHost.updatable(EquipmentPickup.class);
        hero.setPosition(pickup.getX(), pickup.getBottom() - hero.getHeight());
        host.frame();
        WaveCaster spear = (WaveCaster) hero.findState(4);
        assertSame("taken in hand", spear, hero.getCurrentState());
        assertEquals("two charges in levels 5 to 9", 2, spear.getCounter());

        // across the gap from the Beast, which stops at its bound facing the hero
        hero.setPosition(360, 368 - hero.getHeight());
        host.hold(KeyEvent.KEYCODE_9, 1);
        assertTrue("switched to the sword", hero.getCurrentState() instanceof HeroFighter);
        host.hold(KeyEvent.KEYCODE_7, 1);
        assertSame("and back", spear, hero.getCurrentState());
        host.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertTrue(beast.isTouching());

        int coins = CoinWallet.getInstance().getCoins();
        for (int i = 0; i < 20 && spear.getCounter() == 2; i++)
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        Bullet bolt = GameHost.updatable(Bullet.class);
        float x = bolt.getX();
        host.frame();
        assertEquals("flies left", x - 25, bolt.getX(), 0);
        host.frames(5);
        assertEquals(25 - 15, beast.health);
        for (int i = 0; i < 40 && spear.getCounter() == 1; i++)
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertEquals(0, spear.getCounter());
        assertTrue("the sword again", hero.getCurrentState() instanceof HeroFighter);
        assertFalse(hero.isAttackReady());
        host.frames(20);
        assertFalse("the second bolt killed it", level.getMonsters().contains(beast));
        assertEquals(coins + 2, CoinWallet.getInstance().getCoins());

        // the Beast's flask heals
        Flask flask = GameHost.updatable(Flask.class);
        hero.damage(12);
        hero.setPosition(flask.getX(), flask.getBottom() - hero.getHeight());
        host.frames(10);
        assertEquals("healed up to full", 30, hero.health);
        assertFalse(level.getUpdatables().contains(flask));
    }
}
