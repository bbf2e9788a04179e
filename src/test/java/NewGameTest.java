import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J4: a new game, and a second one over a saved game. */
@RunWith(PhoneRunner.class)
public class NewGameTest {

    @Test
    public void newGameBuildsAGalaxyAndAsksBeforeOverwritingASave() throws Exception {
        Phone.newGame(false);
        Galaxy first = GameEngine.getGalaxy();
        assertEquals(25, (((Object[]) Phone.get(first, "stars")).length));
        assertEquals(2000, first.credits);
        assertSame(first.getStar(0), first.fleet.currentNode);
        assertSame(first.getStar(0), first.base.getCurrentStar());
        assertTrue(first.getStar(0).active);
        assertEquals(1, first.countPoweredStars());
        first.credits = 5;
        Phone.saveFromMap();
        assertNotNull(Phone.record(2));

        // with a save, New game asks first; no goes back
        Phone.choose(ResourceStringLoader.strings[26]);
        Phone.waitForScreen(15);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(40);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(15);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.newGame(false);
        assertNotSame(first, GameEngine.getGalaxy());
        assertEquals(2000, GameEngine.getGalaxy().credits);
    }
}
