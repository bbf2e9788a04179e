import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J16: the tutorial's hints, step by step, and the key that repeats the last one. */
@RunWith(PhoneRunner.class)
public class TutorialTest {

    static void hint(int id) throws Exception {
        Phone.waitForScreen(56);
        assertEquals(ResourceStringLoader.strings[id], Phone.text().trim());
        Phone.press(Phone.SOFT_LEFT);
    }

    @Test
    public void hintsFollowThePlayersStepsAndRepeatOnTheKey() throws Exception {
        Phone.newGame(true);
        hint(304);
        Phone.waitForMap(1);
        // the right soft key shows the current hint again, and the footer says so
        assertTrue(MapTest.drawn(Phone.paint(), 150, 298, 88, 20));
        Phone.press(Phone.SOFT_RIGHT);
        hint(304);
        Phone.sendFleetRight(151);
        hint(305);
        // on arrival the battle is explained before it begins
        hint(88);
        Phone.waitForMap(2);
        Phone.winBattle();
        hint(306);
        assertEquals(5, ((Integer) Phone.get(GameEngine.class, "tutorialStep")).intValue());
        Phone.press(Phone.SOFT_RIGHT);
        hint(306);
    }
}
