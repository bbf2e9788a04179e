/*
 * Answers the sound question shown at start, then flips sound with the Settings entry. It checks
 * the flag in memory, the first byte of record 1 in the store, and the index of the track the
 * game's sounds play.
 */
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J2: the sound question and the Settings toggle, saved; the menu and battle tracks. */
@RunWith(PhoneRunner.class)
public class SoundTest {

    static boolean savedSoundOn() throws Exception {
        return Phone.record(1)[0] != 0;
    }

    static int track(Game game) throws Exception {
        return ((Integer) Phone.get(game.sounds, "currentIndex")).intValue();
    }

    @Test
    public void questionAndToggleSetSoundSaveItAndStartTheTracks() throws Exception {
        Phone.waitForScreen(12);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForScreen(0);
        assertTrue(game.soundOn);
        assertTrue(savedSoundOn());
        // Track 0 plays in the menu; after an attack in a new game the track is 1.
        assertEquals(0, track(game));

        Phone.choose(ResourceStringLoader.strings[2]);
        Phone.waitForScreen(1);
        assertEquals("Звук: вкл", Phone.selected());
        // Each press of the fire key flips the label and rewrites the saved byte.
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(1);
        assertEquals("Звук: выкл", Phone.selected());
        assertFalse(game.soundOn);
        assertFalse(savedSoundOn());
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(1);
        assertTrue(savedSoundOn());
        Phone.press(Phone.SOFT_RIGHT);

        Phone.newGame(false);
        Phone.attackRight();
        assertEquals(1, track(game));
    }
}
