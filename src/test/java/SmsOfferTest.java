import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * J14: SMS offers (credits, the star limit, research boosts): the request goes out, and only the
 * code that belongs to it is taken.
 */
@RunWith(PhoneRunner.class)
public class SmsOfferTest {

    static void type(String digits) throws Exception {
        for (int i = 0; i < digits.length(); i++) {
            Phone.press(digits.charAt(i));
        }
    }

    /** Enters a code on screen 58 and confirms it. */
    static void enterCode(String code) throws Exception {
        Phone.waitForScreen(58);
        type(code);
        assertEquals(code, ((TextInput) Phone.menu().items.elementAt(Phone.menu().selections[58])).text);
        Phone.press(Phone.SOFT_LEFT);
    }

    /** The code the billing service would send back for the request in this slot. */
    static String codeFor(int slot) throws Exception {
        String key = "" + ((long[]) Phone.get(Game.class, "recordKeys"))[slot];
        String value = "" + ((int[]) Phone.get(Game.class, "recordValues"))[slot];
        return "" + key.charAt(key.length() - 1) + value.charAt(value.length() - 2) + value.charAt(value.length() - 1)
                + key.charAt(key.length() - 2);
    }

    /** The slot of the request record with this flag: amount of credits, minus boosts, 0 for the limit. */
    static int slotWithFlag(int flag) throws Exception {
        Game game = (Game) Phone.get(Phone.menu(), "game");
        for (int i = 0; i < 10; i++) {
            if (game.getRecordFlag(i) == flag && ((long[]) Phone.get(Game.class, "recordKeys"))[i] != 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void creditsAreRequestedBySmsAndOnlyTheirOwnCodeIsTaken() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Phone.captureRight();
        Phone.starMenu(287, 79);
        assertEquals(51, Phone.screen());
        assertEquals("1000 за 30 руб.", Phone.selected());
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(54);
        assertEquals(1000, ((Integer) Phone.get(Phone.menu(), "requestIndex")).intValue());
        assertEquals(1000, ((Game) Phone.get(Phone.menu(), "game")).getRecordFlag(0));
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(49);

        // a made-up code, or none, is refused and changes nothing
        int credits = galaxy.credits;
        String right = codeFor(0);
        String wrong = "" + (char) ('0' + (right.charAt(0) - '0' + 1) % 10) + right.substring(1);
        Phone.choose(ResourceStringLoader.strings[65]);
        enterCode(wrong);
        Phone.waitForScreen(59);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(58);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(59);
        assertEquals(credits, galaxy.credits);
        assertEquals(1000, ((Game) Phone.get(Phone.menu(), "game")).getRecordFlag(0));

        // the request's own code is taken once
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(58);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(49);
        Phone.choose(ResourceStringLoader.strings[65]);
        enterCode(right);
        Phone.waitForScreen(60);
        assertEquals(credits + 1000, galaxy.credits);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(49);
        Phone.choose(ResourceStringLoader.strings[65]);
        enterCode(right);
        Phone.waitForScreen(59);
        assertEquals(credits + 1000, galaxy.credits);
        Phone.backToMap();

        // at the star limit the attack offers the extension
        Game.lives = 2;
        Phone.press(Phone.RIGHT);
        Phone.starMenu(151);
        assertEquals(45, Phone.screen());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(66);
        Phone.choose(ResourceStringLoader.strings[81]);
        Phone.waitForScreen(54);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(66);
        Phone.choose(ResourceStringLoader.strings[65]);
        enterCode(codeFor(slotWithFlag(0)));
        Phone.waitForScreen(67);
        assertEquals(15, Game.lives);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(0);

        // research boosts, bought under the base's research menu
        Phone.choose(ResourceStringLoader.strings[26]);
        Phone.waitForScreen(15);
        Phone.choose(ResourceStringLoader.strings[1]);
        Phone.waitForMap(1);
        Phone.press(Phone.LEFT);
        Phone.moveBaseHere();
        Phone.starMenu(163, 152, 74, 79);
        assertEquals(55, Phone.screen());
        assertEquals("1 за 30 руб.", Phone.selected());
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(54);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(26);
        Phone.choose(ResourceStringLoader.strings[74]);
        Phone.waitForScreen(64);
        Phone.choose(ResourceStringLoader.strings[65]);
        int boosts = Game.score;
        enterCode(codeFor(slotWithFlag(-1)));
        Phone.waitForScreen(65);
        assertEquals(boosts + 1, Game.score);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(64);

        // without the phone's SMS service the request fails
        // (the emulator's own registry, not the MIDlet class loader's copy of it)
        Class<?> factory = ClassLoader.getSystemClassLoader().loadClass("org.microemu.microedition.ImplFactory");
        Object handlers = Phone.get(factory.getMethod("instance").invoke(null), "implementationsGCF");
        assertNotNull(((java.util.Map) handlers).remove("sms"));
        Phone.choose(ResourceStringLoader.strings[79]);
        Phone.waitForScreen(55);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(9);
        assertEquals(ResourceStringLoader.strings[34], Phone.text().trim());
        assertEquals(-1, slotWithFlag(-1));
    }
}
