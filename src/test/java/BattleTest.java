/*
 * Plays battles through the full game. The fleet attacks the star to its right, and '5' toggles
 * the laser. The test waits for player shots and an enemy, then for every enemy to pass, and
 * checks that the star is captured. A second attack ends with the ship's health wiped, which
 * leaves the star the enemy's and sends the fleet to the base's target star. The pause menu is
 * then tried with both of its choices.
 */
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J8: the battle at a star the fleet attacks. */
@RunWith(PhoneRunner.class)
public class BattleTest {

    /**
     * Counts the world's entities of one class and team, read from its entity list by field name.
     * Team 0 is the player's side, and the enemies counted below are team 2.
     */
    static int count(World world, Class<?> kind, int team) throws Exception {
        Vector entities = (Vector) Phone.get(world, "entities");
        int n = 0;
        for (int i = 0; i < entities.size(); i++) {
            Entity e = (Entity) entities.elementAt(i);
            if (kind.isInstance(e) && e.team == team) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void fleetFightsWinsCapturesThenLosesAndRetreats() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        final Star home = galaxy.fleet.currentNode;
        World world = Phone.attackRight();
        final Star target = galaxy.fleet.currentNode;
        assertFalse(target.active);
        // the laser fires upward while toggled on
        final World battle = world;
        Phone.press('5');
        Phone.waitFor("a volley", new Phone.Condition() {
            public boolean holds() throws Exception {
                return count(battle, Entity.class, 0) > 0;
            }
        });
        Phone.waitFor("an enemy", new Phone.Condition() {
            public boolean holds() throws Exception {
                return count(battle, Enemy.class, 2) > 0;
            }
        });
        assertNotNull(Phone.paint());
        // every enemy of the level comes and goes: the star is captured
        long end = System.currentTimeMillis() + 60000;
        while (Phone.state() != 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Phone.waitForScreen(29);
        assertEquals(ResourceStringLoader.strings[170], Phone.text().trim());
        assertTrue(target.active);
        assertTrue(world.player.health > 0);
        Phone.press(Phone.SOFT_LEFT);

        // losing the ship sends the fleet back to the base, and the star stays the enemy's
        world = Phone.attackRight();
        final Star second = galaxy.fleet.currentNode;
        // Wiping the ship's health makes the battle's next step return -1, which leads to the
        // result screen awaited next.
        world.player.damage(world.player.health);
        Phone.waitForScreen(29);
        assertEquals(ResourceStringLoader.strings[169], Phone.text().trim());
        assertFalse(second.active);
        assertSame(galaxy.base.targetStar, galaxy.fleet.currentNode);
        Phone.press(Phone.SOFT_LEFT);

        // the pause key's menu resumes, or retreats home
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertSame(home, galaxy.currentStar);
        Phone.sendFleetRight(150);
        Phone.waitFor("the fleet at its star", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.state() == 9 && GameEngine.getGalaxy().fleet.currentNode == target;
            }
        });
        // The battle is paused twice with SOFT_RIGHT. The first choice must bring map 2 back, and
        // the second map 1, with the fleet at the base's target star.
        Phone.attackRight();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(31);
        Phone.choose(ResourceStringLoader.strings[1]);
        Phone.waitForMap(2);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(31);
        Phone.choose(ResourceStringLoader.strings[5]);
        Phone.waitForMap(1);
        assertSame(galaxy.base.targetStar, galaxy.fleet.currentNode);
    }
}
