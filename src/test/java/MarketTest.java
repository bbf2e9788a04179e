import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J13: the market sells metal for credits. */
@RunWith(PhoneRunner.class)
public class MarketTest {

    @Test
    public void marketSellsTheStarsMetalForATenthInCredits() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Star star = Phone.captureRight();
        // a mine gives the star room for 200 metal
        star.energy = 50;
        star.metal = 50;
        star.upgradeNext(1);
        star.metal = 40;
        Phone.starMenu(287, 290);
        assertEquals(50, Phone.screen());
        // (the mine adds a unit a second meanwhile)
        assertTrue(Phone.text().contains(ResourceStringLoader.strings[291] + ": 4"));
        Phone.choose(ResourceStringLoader.strings[292]);
        Phone.waitForScreen(52);
        assertEquals(ResourceStringLoader.strings[297], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(50);

        star.metal = 150;
        int credits = galaxy.credits;
        Phone.choose(ResourceStringLoader.strings[292]);
        Phone.waitForScreen(52);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(50);
        assertTrue(star.metal >= 50 && star.metal < 55);
        assertEquals(credits + 10, galaxy.credits);
    }
}
