/*
 * Plays a new game through the star menus and pays from the galaxy's credits for a star
 * technology, a fleet research and the upgrade it allows. Each purchase is confirmed with the left
 * soft key and checked against the credits read before the first one. The final project is then
 * completed by hand to reach the win screen and the best times.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J11: star technologies, fleet research and upgrades, and the final project. */
@RunWith(PhoneRunner.class)
public class ResearchTest {

    @Test
    public void researchRunsOnIncomeUnlocksUpgradesAndTheFinalProjectWins() throws Exception {
        Phone.newGame(false);
        final Galaxy galaxy = GameEngine.getGalaxy();
        Star star = Phone.captureRight();
        // the fleet is upgraded only beside the base
        Phone.starMenu(162);
        assertEquals(22, Phone.screen());
        assertTrue(Phone.text().contains(ResourceStringLoader.strings[282]));
        Phone.backToMap();
        Phone.moveBaseHere();
        galaxy.base.energyStock = 100;
        galaxy.base.metalStock = 200;
        star.upgradeNext(0);
        star.upgradeNext(2);
        Game.score = 5;
        int credits = galaxy.credits;

        // a star technology
        Phone.starMenu(163, 152, 145, 206);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(42);
        // Credits drop 100 here, 300 in all after the fleet research and 800 after the upgrade, so
        // those two cost 200 and 500.
        assertEquals(credits - 100, galaxy.credits);
        Phone.backToMap();
        Phone.waitFor("the technology", new Phone.Condition() {
            public boolean holds() throws Exception {
                return galaxy.getLevel(0) == 1;
            }
        });
        // Game.score, set to 5 above, is one lower once the technology's level reaches 1.
        assertEquals(4, Game.score);

        // fleet research, then the upgrade it allows
        Phone.starMenu(163, 152, 162, 107);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(16);
        assertEquals(credits - 300, galaxy.credits);
        Phone.backToMap();
        Phone.waitFor("the fleet research", new Phone.Condition() {
            public boolean holds() throws Exception {
                return galaxy.fleet.getResearchLevel(1) == 1;
            }
        });
        Phone.starMenu(162);
        Phone.choose(ResourceStringLoader.strings[107] + ": " + Ship.getLabel(1, 0));
        Phone.waitForScreen(17);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(22);
        assertEquals(1, galaxy.fleet.getUpgradeLevel(1));
        assertEquals(credits - 800, galaxy.credits);
        Phone.backToMap();

        // the final project asks for far more than this income
        Phone.starMenu(163, 152, 164);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(44);
        assertTrue(Phone.text().startsWith(ResourceStringLoader.strings[226] + " " + ResourceStringLoader.strings[179] + ": 100"));
        Phone.backToMap();
        // once it is complete the game is won and the play time recorded
        ((int[]) Phone.get(galaxy, "levels"))[5] = 1;
        Phone.waitForScreen(46);
        // A best time above zero, shown formatted on the screen, means the play time was stored in
        // the first place.
        assertTrue(Game.bestTimes[0] > 0);
        assertTrue(Phone.text().contains(Game.formatTime(Game.bestTimes[0])));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(53);
        // The next screen lists the times, with the first line starting at rank 1.
        assertTrue(Phone.text().startsWith("1. " + ResourceStringLoader.strings[274]));
    }
}
