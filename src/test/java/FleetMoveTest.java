import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J7: the star menu sends the fleet to a neighbouring star under GameEngine.checkMove's rules. */
@RunWith(PhoneRunner.class)
public class FleetMoveTest {

    static void openStarMenu() throws Exception {
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(20);
    }

    @Test
    public void starMenuAttacksANeighbourAndRefusesWhatTheRulesForbid() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Phone.press(Phone.RIGHT);
        Star target = galaxy.currentStar;
        // at the star limit the attack is refused with the offer to extend it
        Game.lives = 1;
        openStarMenu();
        Phone.choose(ResourceStringLoader.strings[151]);
        Phone.waitForScreen(45);
        assertEquals(ResourceStringLoader.strings[167], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(20);
        Game.lives = 9;
        Phone.press(Phone.SOFT_RIGHT);

        openStarMenu();
        Phone.choose(ResourceStringLoader.strings[151]);
        Phone.waitForScreen(39);
        assertEquals(ResourceStringLoader.strings[175], Phone.text().trim());
        Phone.press(Phone.SOFT_LEFT);
        Phone.frames(3);
        assertTrue(galaxy.fleet.isMoving());
        // a second order while it travels is refused
        openStarMenu();
        Phone.choose(ResourceStringLoader.strings[151]);
        Phone.waitForScreen(45);
        assertEquals(ResourceStringLoader.strings[166], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(20);
        Phone.press(Phone.SOFT_RIGHT);
        // it arrives after five seconds, and the battle for the star begins
        Phone.waitForMap(2);
        assertSame(target, galaxy.fleet.currentNode);
    }
}
