/*
 * Tests World's rules without the menus. Each test builds a World directly, puts ships, shots and
 * sparks at chosen places, and steps it with advance. It then checks health, energy, positions and
 * the entity list, which is read by its field name. With enemiesLeft forced to 0, no enemy spawns,
 * so only the entities a test adds take part.
 */
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The battle's rules: hits, the shield, the reactor, kills and the end of a level. */
@RunWith(PhoneRunner.class)
public class BattleRulesTest {

    /** A battle with no enemies of its own to bring in, the ship at the centre. */
    static World quietBattle(int shield) throws Exception {
        // Each World built here waits first for the game to reach screen 12; World.init loads the
        // battle images only on its first call.
        Phone.waitForScreen(12);
        World.init();
        World world = new World(0, 0, 0, shield, 0, 0);
        // With no enemies left to bring in, advance never spawns one, so each test controls every
        // enemy on the field.
        Phone.set(world, "enemiesLeft", new Integer(0));
        return world;
    }

    /**
     * Builds a non-body entity of the given team, placed on top of at. World.hit lets such an
     * entity touch bodies only. Its health of 1 means the first hit removes it.
     */
    static Entity shot(World world, int team, int damage, Entity at) {
        Entity e = new Entity(world, MathUtil.toFixed(1), MathUtil.toFixed(damage), team);
        e.setHitBox(MathUtil.toFixed(4), MathUtil.toFixed(8));
        e.setPosition(at.posX, at.posY);
        e.body = false;
        world.addEntity(e);
        return e;
    }

    static Vector entities(World world) throws Exception {
        return (Vector) Phone.get(world, "entities");
    }

    @Test
    public void projectilesHitBodiesOnlyAndSparksHitNothing() throws Exception {
        World world = quietBattle(0);
        PlayerShip ship = world.player;
        Enemy enemy = new Enemy(world, 1, null);
        enemy.setVelocity(0, 0);
        enemy.setPosition(MathUtil.toFixed(60), MathUtil.toFixed(60));
        world.addEntity(enemy);
        Entity enemyShot = shot(world, 1, 6, ship);
        Entity bullet = shot(world, 0, 5, enemy);
        Entity passing = shot(world, 0, 5, enemyShot);
        Spark spark = new Spark(world, MathUtil.toFixed(5), MathUtil.toFixed(5));
        spark.setPosition(ship.posX, ship.posY);
        world.addEntity(spark);
        int health = ship.health;
        // A 1 ms step barely moves anything, so the entities still overlap where they were placed
        // when the hit checks run.
        world.advance(1);
        // each side takes the other's hit damage: the enemy shot's 6, the bullet's 5 of the meteor's 10
        assertEquals(health - MathUtil.toFixed(6), ship.health);
        assertFalse(entities(world).contains(enemyShot));
        assertFalse(entities(world).contains(bullet));
        // Trace: hit(enemy, bullet) costs the enemy the bullet's 5 of its 10, and the bullet takes
        // the enemy's damage and is removed.
        assertEquals(MathUtil.toFixed(5), enemy.health);
        // a bullet and an enemy shot pass each other, and a spark touches nothing
        assertTrue(entities(world).contains(passing));
        assertTrue(entities(world).contains(spark));
    }

    @Test
    public void shieldTakesItsShareWhileItsEnergyLastsAndTheReactorRefills() throws Exception {
        World world = quietBattle(2);
        PlayerShip ship = world.player;
        int energy = ship.energy;
        ship.damage(MathUtil.toFixed(10));
        // level 2 takes half of a hit off, for 30 energy
        assertEquals(MathUtil.toFixed(95), ship.health);
        assertEquals(energy - MathUtil.toFixed(30), ship.energy);
        ship.energy = MathUtil.toFixed(29);
        // With 29 energy, below the 30 the shield needs, the whole 10 goes to health: 95 to 85.
        ship.damage(MathUtil.toFixed(10));
        assertEquals(MathUtil.toFixed(85), ship.health);
        // the reactor refills 20 energy a second
        ship.energy = 0;
        for (int i = 0; i < 25; i++) {
            world.advance(40);
        }
        // 25 steps of 40 ms make one second, so 20 energy is expected. Adding half a unit before
        // fromFixed rounds the fixed-point value to the nearest whole.
        assertEquals(20, MathUtil.fromFixed(ship.energy + MathUtil.toFixed(1) / 2));
    }

    @Test
    public void shipStopsHalfItsHeightInsideTheTopAndTheBottom() throws Exception {
        World world = quietBattle(0);
        PlayerShip ship = world.player;
        ship.setPosition(ship.posX, 0);
        world.advance(1);
        int top = ship.posY;
        assertEquals(MathUtil.half(ship.hitHeight), top);
        ship.setPosition(ship.posX, BattleResources.SCREEN_HEIGHT);
        world.advance(1);
        // The bottom limit mirrors the top: the screen height minus half the hit height.
        assertEquals(BattleResources.SCREEN_HEIGHT - top, ship.posY);
    }

    @Test
    public void dronesFireEveryFourSecondsAfterTheirAnimation() throws Exception {
        World world = quietBattle(0);
        Enemy drone = new Enemy(world, 4, null);
        drone.setVelocity(0, 0);
        drone.setPosition(MathUtil.toFixed(30), MathUtil.toFixed(30));
        world.addEntity(drone);
        for (int i = 0; i < 100; i++) {
            world.advance(40);
        }
        // After 100 steps of 40 ms (4 s), only the drone is in the list, so it has not fired yet.
        assertEquals(1, entities(world).size());
        for (int i = 0; i < 15; i++) {
            world.advance(40);
        }
        // 15 more steps (600 ms) later, the newest entity is the drone's shot: enemy side, not a
        // body, moving down the screen.
        Entity shot = (Entity) entities(world).lastElement();
        assertEquals(1, shot.team);
        assertFalse(shot.body);
        assertTrue(shot.velY > 0);
    }

    @Test
    public void killIsReportedOnceAndBurstsIntoSparks() throws Exception {
        World world = quietBattle(0);
        Enemy enemy = new Enemy(world, 2, null);
        enemy.setPosition(MathUtil.toFixed(60), MathUtil.toFixed(60));
        world.addEntity(enemy);
        enemy.damage(enemy.health);
        int sparks = 0;
        for (int i = 0; i < entities(world).size(); i++) {
            if (entities(world).elementAt(i) instanceof Spark) {
                sparks++;
            }
        }
        // Killing the enemy makes onEntityKilled add 8 sparks, the count for a source id of 0.
        assertEquals(8, sparks);
        enemy.damage(MathUtil.toFixed(1));
        // A second hit on the dead enemy adds nothing: the list still holds the enemy and its 8
        // sparks.
        assertEquals(9, entities(world).size());
    }

    @Test
    public void levelEndsWhenItsEnemiesAreGoneOrTheShipIs() throws Exception {
        Phone.waitForScreen(12);
        World.init();
        World world = new World(2, 0, 0, 0, 0, 0);
        // Level 2 brings 4 + 2 * 2 = 8 enemies.
        assertEquals(8, ((Integer) Phone.get(world, "enemiesLeft")).intValue());
        assertEquals(0, world.advance(40));
        // The first step's spawn timer is 0, so one enemy spawns at once; the timer is then reset
        // to max(2000 - 200, 800) = 1800 ms.
        assertEquals(1, entities(world).size());
        // enemies drift down and leave at the bottom; then the level is won
        int result = 0;
        // Health is reset each step so the ship outlives the wave. The cap is 3000 steps of 40 ms,
        // 120 s.
        for (int i = 0; i < 3000 && result == 0; i++) {
            world.player.health = MathUtil.toFixed(100);
            result = world.advance(40);
        }
        assertEquals(1, result);
        assertEquals(0, ((Integer) Phone.get(world, "enemiesLeft")).intValue());

        World lost = new World(2, 0, 0, 0, 0, 0);
        lost.player.damage(lost.player.health);
        // advance checks the player's health before the enemies, so -1 comes even with all 8 still
        // to come.
        assertEquals(-1, lost.advance(40));
    }

    @Test
    public void rocketsFlyExplodeOnAHitAndHandOnTheFocusWhenSpent() throws Exception {
        Phone.waitForScreen(12);
        World.init();
        // A rocket level of 1 gives the launcher 30 rockets, as checked below.
        World world = new World(0, 0, 0, 0, 0, 1);
        Phone.set(world, "enemiesLeft", new Integer(0));
        PlayerShip ship = world.player;
        assertTrue(ship.getActiveWeapon() instanceof ShotWeapon);
        ship.selectNextWeapon();
        ShipModule rockets = ship.getActiveWeapon();
        assertTrue(rockets instanceof RocketLauncher);
        assertEquals(30, rockets.getAmmo());
        Enemy enemy = new Enemy(world, 4, null);
        enemy.setVelocity(0, 0);
        enemy.setPosition(ship.posX, MathUtil.toFixed(40));
        world.addEntity(enemy);
        int health = enemy.health;
        // fire held: one rocket a step, flying up until it hits (the menu behind is kept from
        // taking the key meanwhile)
        Phone.menu().needsRedraw = false;
        Phone.menu().state = 2;
        Game.screen.keyPressed('5');
        Phone.frames(2);
        world.advance(40);
        Game.screen.keyReleased('5');
        Phone.frames(2);
        Phone.menu().state = 0;
        Phone.menu().needsRedraw = true;
        assertEquals(29, rockets.getAmmo());
        Rocket rocket = null;
        for (int i = 0; i < entities(world).size(); i++) {
            if (entities(world).elementAt(i) instanceof Rocket) {
                rocket = (Rocket) entities(world).elementAt(i);
            }
        }
        assertNotNull(rocket);
        for (int i = 0; i < 50 && entities(world).contains(rocket); i++) {
            world.advance(40);
        }
        assertFalse(entities(world).contains(rocket));
        // The rocket's hit takes 10 off the enemy. The rocket has at most 50 steps (2 s) to reach
        // it.
        assertEquals(health - MathUtil.toFixed(10), enemy.health);
        // the last rocket gone, the focus moves on to the laser
        Phone.set(rockets, "shotsLeft", new Integer(0));
        world.advance(40);
        assertTrue(ship.getActiveWeapon() instanceof ShotWeapon);
    }
}
