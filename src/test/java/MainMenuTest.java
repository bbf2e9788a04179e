/*
 * Walks the main menu from the start's question through its item list, key repeat, the screens
 * behind three of its items, the site link and the exit confirmation with its saved setting.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J3: the main menu and its screens. */
@RunWith(PhoneRunner.class)
public class MainMenuTest {

    @Test
    public void menuRepeatsHeldKeysOpensItsScreensAndSavesOnExit() throws Exception {
        Phone.waitForScreen(12);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(0);
        String[] s = ResourceStringLoader.strings;
        assertEquals(MessageTable.messages[1] + "\n" + s[26] + "\n" + s[24] + "\n" + s[2] + "\n" + s[3] + "\n" + s[4] + "\n"
                + s[52] + "\n" + s[5] + "\n", Phone.text());
        // a press moves once; a held key moves again every 250 ms
        Phone.press(Phone.DOWN);
        assertEquals(s[24], Phone.selected());
        int before = Phone.menu().selections[0];
        // Held 650 ms, the key moves at the press and again at 250 and 500 ms, so two or three
        // steps are accepted.
        Phone.hold(Phone.DOWN, 650);
        int moved = Phone.menu().selections[0] - before;
        assertTrue("moved " + moved, moved >= 2 && moved <= 3);
        Phone.hold(Phone.UP, 650);
        // Holding UP as long must bring the selection back below where DOWN left it less one, so
        // repeat works in both directions.
        assertTrue(Phone.menu().selections[0] < before + moved - 1);
        // Single presses return to item s[24], whatever the holds left selected.
        while (!Phone.selected().equals(s[24])) {
            Phone.press(Phone.UP);
        }

        Phone.press(Phone.FIRE);
        Phone.waitForScreen(53);
        assertEquals(s[25], Phone.text().trim());
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(0);

        Phone.choose(s[3]);
        Phone.waitForScreen(2);
        Phone.choose(s[85]);
        Phone.waitForScreen(41);
        // The screens behind these items are told apart only by the start of their text.
        assertTrue(Phone.text().startsWith("Карта."));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.choose(s[87]);
        Phone.waitForScreen(41);
        assertTrue(Phone.text().startsWith("Покупки."));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(0);

        Phone.choose(s[4]);
        Phone.waitForScreen(3);
        assertTrue(Phone.text().startsWith("Звёздная стратегия."));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(0);

        // the site link hands the JAD's address to the phone, which opens it without the game
        // exiting, and the menu stays
        assertEquals("http://localhost/", Game.siteUrl);
        Phone.choose(s[52]);
        Phone.frames(5);
        assertEquals(0, Phone.screen());

        // Exit asks first; No stays, Yes saves the settings and ends the MIDlet
        Game.soundEnabled = true;
        Phone.choose(s[5]);
        Phone.waitForScreen(4);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(0);
        Phone.choose(s[5]);
        Phone.waitForScreen(4);
        // Byte 2 of record 1 follows soundEnabled once saved; it still reads 0 here because the No
        // answer saved nothing.
        assertEquals(0, Phone.record(1)[2]);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the settings saved", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.record(1)[2] == 1;
            }
        });
        Phone.frames(5);
        // Once the MIDlet has ended, the emulator's current MIDlet is no longer this game's
        // instance.
        assertFalse(RugameUser.getInstance() == org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
