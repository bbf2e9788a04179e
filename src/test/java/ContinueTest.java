/*
 * Checks Continue against the record store. Credits are set and saved from the map, and then read
 * back from record 2. The in-memory galaxy is cleared, so Continue must load everything from the
 * record. The restored stars, fleet and links are then compared. Leaving the game through its menu
 * must save again.
 */
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J5: Continue restores the galaxy saved from the map menu or on exit. */
@RunWith(PhoneRunner.class)
public class ContinueTest {

    /**
     * Reads the credits from saved record 2. It skips a long and two ints first, so this reader
     * breaks if the order of those saved fields changes.
     */
    static int savedCredits() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Phone.record(2)));
        in.readLong();
        in.readInt();
        in.readInt();
        return in.readInt();
    }

    @Test
    public void continueRestoresTheSavedGalaxy() throws Exception {
        Phone.newGame(false);
        Galaxy saved = GameEngine.getGalaxy();
        saved.credits = 777;
        Phone.press(Phone.RIGHT);
        Phone.saveFromMap();
        assertEquals(777, savedCredits());

        // as on a later start: nothing in memory, the record store only
        Phone.set(GameEngine.class, "galaxy", null);
        Phone.choose(ResourceStringLoader.strings[26]);
        Phone.waitForScreen(15);
        Phone.choose(ResourceStringLoader.strings[1]);
        Phone.waitFor("the map", new Phone.Condition() {
            public boolean holds() throws Exception {
                return Phone.state() == 9 && GameEngine.getGalaxy() != null;
            }
        });
        Galaxy restored = GameEngine.getGalaxy();
        assertNotSame(saved, restored);
        assertEquals(777, restored.credits);
        // The selection was moved one star right before saving, so the current star is index 1
        // while the fleet stays at index 0.
        assertEquals(1, restored.indexOfStar(restored.currentStar));
        assertEquals(0, restored.indexOfStar(restored.fleet.currentNode));
        assertTrue(restored.getStar(0).active);
        assertSame(restored.getStar(1), restored.getStar(0).getNeighbor(1));

        // leaving the game saves it too
        restored.credits = 778;
        Phone.saveFromMap();
        Phone.choose(ResourceStringLoader.strings[5]);
        Phone.waitForScreen(4);
        // The value changes after the map-menu save, so finding 779 in the record proves that
        // exiting saved the game once more.
        restored.credits = 779;
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the game saved on exit", new Phone.Condition() {
            public boolean holds() throws Exception {
                return savedCredits() == 779;
            }
        });
    }
}
