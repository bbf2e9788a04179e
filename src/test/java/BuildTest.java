/*
 * Goes through a captured star's building menus with the base moved onto it. The base's stocks and
 * the galaxy's credits are set directly to bring out each refusal message. A success then takes
 * the building's cost from the stocks. The plant's upgrade is checked, and it is refused until the
 * galaxy's first technology is marked as researched.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J9: star buildings: build, upgrade and inspect, with their resource and credit checks. */
@RunWith(PhoneRunner.class)
public class BuildTest {

    @Test
    public void buildingsAreBuiltFromTheStocksAndUpgradesWaitForResearch() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Star star = Phone.captureRight();
        Phone.moveBaseHere();
        Base base = galaxy.base;
        base.energyStock = 0;
        base.metalStock = 0;

        // nothing in stock: the power plant is refused with what it lacks
        Phone.starMenu(145, 216, 206);
        assertEquals(33, Phone.screen());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(44);
        // With both stocks at 0, the message lists the plant's whole cost: 50 energy and 25 metal.
        assertEquals("Не хватает: Энергия: 50, Металл: 25", Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(21);

        // the base's stock pays for it
        base.energyStock = 100;
        base.metalStock = 100;
        Phone.choose(ResourceStringLoader.strings[216]);
        Phone.waitForScreen(24);
        Phone.choose(ResourceStringLoader.strings[206]);
        Phone.waitForScreen(33);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(21);
        // The build is paid from the base: energy 100 - 50 = 50, and metal 100 - 25 = 75.
        assertEquals(1, star.countLevels(0));
        assertEquals(50, base.energyStock);
        assertEquals(75, base.metalStock);

        // the science centre costs credits too
        galaxy.credits = 10;
        Phone.choose(ResourceStringLoader.strings[216]);
        Phone.waitForScreen(24);
        Phone.choose(ResourceStringLoader.strings[209]);
        Phone.waitForScreen(33);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(44);
        // Only the credits are listed, so the 50 energy and 75 metal left are enough for this
        // building.
        assertEquals("Не хватает: кр.: 50", Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(21);

        // inspecting the plant offers its upgrade, which waits for the technology
        Phone.choose(ResourceStringLoader.strings[206] + " [ 0 ]");
        Phone.waitForScreen(43);
        assertTrue(Phone.text().contains(ResourceStringLoader.strings[103] + ": 0"));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(36);
        assertEquals(ResourceStringLoader.strings[286], Phone.text().trim());
        ((int[]) Phone.get(galaxy, "levels"))[0] = 1;
        galaxy.credits = 1000;
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(43);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(36);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(44);
        assertTrue(Phone.text().contains(ResourceStringLoader.strings[179] + ": 1"));
    }
}
