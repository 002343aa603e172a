/*
 * Robolectric tests of fighting and pickups that run real levels through GameHost. Each test first
 * calls start, which builds a saved game and the menu, draws frames until the level is active,
 * draws one more frame, and then caches LevelManager and the player. The tests move the hero with
 * setPosition next to a monster or item chosen by its index in getMonsters or found among the
 * updatables, press keys frame by frame, and check health, coins, facing, states and which objects
 * are still in the level. finish closes the game and the menu after every test.
 */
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

import java.lang.reflect.Field;
import java.util.List;

/**
 * Combat (job 2) and pickups (job 3).
 * Level 3: Beast 0 walks right on the floor at y 672 from x 596 for at least 43 steps; Hunter 3
 * walks on the ledge at y 512 between x 67 and 317 and turns at once at its right bound.
 */
@RunWith(RobolectricTestRunner.class)
public class CombatTest {
    private GameHost host;
    private LevelManager level;
    private Player hero;

    /**
     * JUnit runs this after every test, including a failing one.
     */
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

    @Test
    public void monstersPatrolDetectAndFightAndKillsPayOnce() throws Exception {
        start(3);
        Walker beast = (Walker) level.getMonsters().get(0);
        Monster hunter = level.getMonsters().get(3);
        int coins = CoinWallet.getInstance().getCoins();

        // a hit from behind an undetected Beast: double damage, the bonus and its message
        assertFalse(beast.isTouching());
        // hero.getLeft() - hero.getX() is the offset of the hero's left edge from its x, so the
        // hero's left edge lands 14 left of the Beast's, behind it, with its feet on the Beast's
        // bottom.
        hero.setPosition(beast.getLeft() - 14 - (hero.getLeft() - hero.getX()), beast.getBottom() - hero.getHeight());
        host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        host.frame();
        // The Beast has 25 health, and a sword hit of 5 doubled for an undetected hit leaves 15.
        assertEquals(25 - 2 * 5, beast.health);
        assertEquals(coins + 2, CoinWallet.getInstance().getCoins());
        assertTrue(shown(SpriteCache.getInstance().getHiddenAttackCoins10Text()));
        // it turns on the hero, shows the "!" and strikes
        for (int i = 0; i < 10 && hero.health == 30; i++)
            host.frame();
        // In these tests direction 1 faces left, so the Beast has turned back toward the hero
        // behind it.
        assertEquals(1, beast.getDirection());
        assertTrue(beast.isTouching() && beast.getAnimator().isVisible());
        // One Beast strike costs 6 of the hero's 30.
        assertEquals(30 - 6, hero.health);

        // the Hunter turned at its right bound; the hero waits in its way and swings until it dies
        assertEquals(1, hunter.getDirection());
        // Puts the hero 60 left of the Hunter, which is walking left toward it.
        hero.setPosition(hunter.getX() - 60, hunter.getBottom() - hero.getHeight());
        coins = CoinWallet.getInstance().getCoins();
        int before = hero.health;
        for (int i = 0; i < 60 && hunter.isAlive(); i++)
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertFalse(hunter.isAlive());
        // Each Hunter blow costs 2, so two blows cost 4.
        assertEquals("two of its blows", before - 4, hero.health);
        // The dead Hunter is gone from both lists within 12 frames, and its single coin is paid
        // within 5 more.
        host.frames(12);
        assertFalse(level.getMonsters().contains(hunter) || level.getUpdatables().contains(hunter));
        host.frames(5);
        assertEquals(coins + 1, CoinWallet.getInstance().getCoins());
    }

    /** A Beast ending its rest walks the way of the nearest monster on the same patrol. */
    @Test
    public void aRestedWalkerFollowsTheMonsterSharingItsPatrol() throws Exception {
        start(3);
        Walker beast = (Walker) level.getMonsters().get(0);
        Monster hunter = level.getMonsters().get(1);
        // the Hunter turns at its right bound and walks back for a while
        for (int i = 0; i < 40 && hunter.getDirection() == 0; i++)
            host.frame();
        // Reflection sets the Beast's private timers so that its rest ends on the next frame.
        for (String[] timer : new String[][] { { "waitTimer", "0" }, { "countdown", "0" }, { "restTimer", "1" } }) {
            Field field = Walker.class.getDeclaredField(timer[0]);
            field.setAccessible(true);
            field.setInt(beast, Integer.parseInt(timer[1]));
        }
        if (beast.getDirection() != 1)
            beast.reverseDirection();
        host.frame();
        assertEquals(1, hunter.getDirection());
        assertEquals(1, beast.getDirection());
    }

    @Test
    public void aLavaBlobHurtsOncePerContact() {
        start(3);
        LavaHazard lava = GameHost.updatable(LavaHazard.class);
        // on the end of the floor, over the lava pit
        hero.setPosition(1176, 704 - hero.getHeight());
        int contacts = 0;
        boolean touching = false;
        for (int i = 0; i < 66; i++) {
            host.frame();
            // Counts only the frames where an overlap begins, so a contact lasting several frames
            // counts once.
            if (CollisionUtils.overlapsSprites(lava, hero) && !touching)
                contacts++;
            touching = CollisionUtils.overlapsSprites(lava, hero);
        }
        assertEquals(2, contacts);
        // Two contacts of 3 each take 30 down to 24.
        assertEquals(30 - 2 * 3, hero.health);
    }

    @Test
    public void aMagicChameleonTeleportsAwayThenFiresABolt() {
        start(6);
        Monster chameleon = level.getMonsters().get(3);
        // The hero stands 30 right of the Chameleon's right edge, feet at y 688.
        hero.setPosition(chameleon.getRight() + 30, 688 - hero.getHeight());
        for (int i = 0; i < 30 && chameleon.getX() > 500; i++)
            host.frame();
        // A delta of 0 requires the Chameleon to sit exactly on its left bound.
        assertEquals("gone to the far end", chameleon.getLeftBound(), chameleon.getX(), 0);
        hero.setPosition(chameleon.getRight() + 5, hero.getY());
        for (int i = 0; i < 20 && hero.health == 30; i++)
            host.frame();
        Projectile bolt = GameHost.updatable(Projectile.class);
        // The bolt's owner is the Chameleon's current state, not the Monster object.
        assertTrue(bolt != null && bolt.owner == chameleon.getCurrentState());
        assertEquals(30 - 3, hero.health);
    }

    @Test
    public void killsPayByKindOnceAndWalkersDropAFlask() {
        start(6);
        int coins = CoinWallet.getInstance().getCoins();
        // The three monsters picked by index are one of each kind, which by the message pay 1 + 2
        // + 3 = 6 coins.
        Monster[] kinds = { level.getMonsters().get(6), level.getMonsters().get(0), level.getMonsters().get(2) };
        for (Monster monster : kinds) {
            // 100 exceeds every monster's health, and health stops at 0.
            monster.damage(100);
            assertEquals(0, monster.health);
        }
        host.frames(15);
        for (Monster monster : kinds)
            assertFalse(level.getMonsters().contains(monster));
        assertEquals("Hunter 1, Beast 2, Chameleon 3", coins + 6, CoinWallet.getInstance().getCoins());
        int flasks = 0;
        for (Updatable each : level.getUpdatables())
            if (each instanceof Flask)
                flasks++;
        // Exactly two flasks must be in the level after the kills.
        assertEquals(2, flasks);
    }

    @Test
    public void aBlockTakesLessFromTheFrontOnly() {
        start(3);
        Monster hunter = level.getMonsters().get(3);
        hero.setPosition(hunter.getX() - 60, hunter.getBottom() - hero.getHeight());
        host.key(KeyEvent.KEYCODE_DPAD_DOWN, true);
        for (int i = 0; i < 40 && hero.health == 30; i++)
            host.frame();
        // Blocking head-on divides the 2-point blow by 1.5, about 1.33, and the hero loses 1.
        assertEquals("2 / 1.5 head-on", 29, hero.health);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN, false);
        host.frames(4);
        // One frame of left turns the hero to face left, with the Hunter behind it on the right.
        host.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertEquals("turned away", 1, hero.getDirection());
        host.key(KeyEvent.KEYCODE_DPAD_DOWN, true);
        for (int i = 0; i < 40 && hero.health == 29; i++)
            host.frame();
        // From behind the block does not help, and the full 2 takes 29 to 27.
        assertEquals("full from behind", 27, hero.health);
    }

    /**
     * Reads HintPoints' private messages list to check whether a message is on screen.
     */
    private boolean shown(TimedMessage message) throws Exception {
        Field messages = HintPoints.class.getDeclaredField("messages");
        messages.setAccessible(true);
        return ((List<?>) messages.get(HintPoints.getInstance())).contains(message);
    }

    /** Pickups (job 3). */
    /** Level 6: the spear lies at (166, 502); Beast 1 walks to its right bound at x 253 on the upper floor. */
    @Test
    public void theSpearThrowsBoltsThatSpendChargesThenTheSwordReturns() {
        start(6);
        Walker beast = (Walker) level.getMonsters().get(1);
        EquipmentPickup pickup = GameHost.updatable(EquipmentPickup.class);
        // Standing on the pickup for one frame takes the spear.
        hero.setPosition(pickup.getX(), pickup.getBottom() - hero.getHeight());
        host.frame();
        // The spear is expected to be the hero's state 4.
        WaveCaster spear = (WaveCaster) hero.findState(4);
        assertSame("taken in hand", spear, hero.getCurrentState());
        assertEquals("two charges in levels 5 to 9", 2, spear.getCounter());

        // across the gap from the Beast, which stops at its bound facing the hero
        hero.setPosition(360, 368 - hero.getHeight());
        // Key 9 switches to the sword and key 7 back to the spear.
        host.hold(KeyEvent.KEYCODE_9, 1);
        assertTrue("switched to the sword", hero.getCurrentState() instanceof HeroFighter);
        host.hold(KeyEvent.KEYCODE_7, 1);
        assertSame("and back", spear, hero.getCurrentState());
        host.hold(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        assertTrue(beast.isTouching());

        int coins = CoinWallet.getInstance().getCoins();
        // Attacks one frame at a time, at most 20 times, until a charge has been spent.
        for (int i = 0; i < 20 && spear.getCounter() == 2; i++)
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        Bullet bolt = GameHost.updatable(Bullet.class);
        float x = bolt.getX();
        host.frame();
        // The bolt moves 25 left per frame.
        assertEquals("flies left", x - 25, bolt.getX(), 0);
        host.frames(5);
        // One spear bolt takes 15 of the Beast's 25.
        assertEquals(25 - 15, beast.health);
        for (int i = 0; i < 40 && spear.getCounter() == 1; i++)
            host.hold(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        // With no charges left the hero returns to the sword, and its attack is not ready at once.
        assertEquals(0, spear.getCounter());
        assertTrue("the sword again", hero.getCurrentState() instanceof HeroFighter);
        assertFalse(hero.isAttackReady());
        host.frames(20);
        assertFalse("the second bolt killed it", level.getMonsters().contains(beast));
        // The Beast pays 2 coins.
        assertEquals(coins + 2, CoinWallet.getInstance().getCoins());

        // the Beast's flask heals
        Flask flask = GameHost.updatable(Flask.class);
        // 12 damage leaves 18, and the flask heals the hero back to 30 and is removed.
        hero.damage(12);
        hero.setPosition(flask.getX(), flask.getBottom() - hero.getHeight());
        host.frames(10);
        assertEquals("healed up to full", 30, hero.health);
        assertFalse(level.getUpdatables().contains(flask));
    }
}
