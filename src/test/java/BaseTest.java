/*
 * Drives the running game through Phone's key presses and waits. Two stars are captured and the
 * base is twice refused a move. The fleet is then sent out and the base moved beside it. A base
 * module is researched, then upgraded, and the base status grid is checked. Stocks, credits and
 * the boost are written directly, so that each case is reached without playing for them.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J10: moving the base, its modules (research, then upgrade) and its status. */
@RunWith(PhoneRunner.class)
public class BaseTest {

    @Test
    public void baseMovesBesideTheFleetAndItsModulesAreResearchedThenUpgraded() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Star first = Phone.captureRight();
        Star second = Phone.captureRight();
        Base base = galaxy.base;

        // the base only follows the fleet, and only to a star next to its own
        Phone.starMenu(149);
        assertEquals(25, Phone.screen());
        assertEquals(ResourceStringLoader.strings[284], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(20);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.LEFT);
        Phone.starMenu(149);
        assertEquals(ResourceStringLoader.strings[285], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(20);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.LEFT);
        Phone.sendFleetRight(150);
        Phone.waitForMap(1);
        assertSame(first, galaxy.currentStar);
        // Kept in a final local because the anonymous Condition below can only read final locals.
        final Ship fleet = galaxy.fleet;
        // Waits until the fleet has stopped, so that moveBaseHere acts on a parked fleet.
        Phone.waitFor("the fleet back", new Phone.Condition() {
            public boolean holds() throws Exception {
                return !fleet.isMoving();
            }
        });
        Phone.moveBaseHere();
        assertSame(first, base.getCurrentStar());
        assertNotSame(second, base.getCurrentStar());

        // a science centre gives the income research needs
        base.energyStock = 100;
        base.metalStock = 200;
        first.upgradeNext(0);
        first.upgradeNext(2);
        assertEquals(1, galaxy.getIncome());
        // Game.score is the boost that makes research run at ten times the income; the research
        // uses it up.
        Game.score = 5;

        // a module is upgraded only after its research
        Phone.starMenu(163, 158, 195);
        assertEquals(32, Phone.screen());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(44);
        assertEquals(ResourceStringLoader.strings[160], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(27);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(23);
        int credits = galaxy.credits;
        Phone.choose(ResourceStringLoader.strings[152]);
        Phone.waitForScreen(26);
        Phone.choose(ResourceStringLoader.strings[163]);
        Phone.waitForScreen(19);
        Phone.choose(ResourceStringLoader.strings[195]);
        Phone.waitForScreen(47);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(19);
        // Starting the research takes 200 credits; the upgrade after it takes 200 more, which is
        // why the later check expects credits - 400.
        assertEquals(credits - 200, galaxy.credits);
        assertTrue(base.isBusy());
        // base is not final, so this final copy lets the Condition below read it.
        final Base b = base;
        Phone.backToMap();
        // research runs on the map: 20 points at ten times the income of 1
        Phone.waitFor("the research", new Phone.Condition() {
            public boolean holds() throws Exception {
                // A count of 1 for module 4 means its research has finished: 20 points at 10 a
                // second take about two seconds of map time.
                return b.getCount(4) == 1;
            }
        });
        Phone.starMenu(163, 158, 195);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(27);
        assertEquals(1, base.getLevel(4));
        assertEquals(credits - 400, galaxy.credits);

        // the status shows the stocks and what the modules give
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(23);
        Phone.choose(ResourceStringLoader.strings[11]);
        Phone.waitForScreen(28);
        GridLayout grid = (GridLayout) Phone.menu().items.elementAt(0);
        Drawable[][] cells = (Drawable[][]) Phone.get(grid, "cells");
        // cells is read by its field name; the metal shown must match the base's stock against its
        // store of 200.
        assertEquals(base.metalStock + " / 200", Phone.get(cells[2][1], "text"));
        assertEquals("30", Phone.get(cells[5][1], "text"));
    }
}
