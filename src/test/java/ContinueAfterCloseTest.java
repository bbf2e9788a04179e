import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/**
 * J5: a first game closed on the map, as the phone's end key closes the MIDlet, without the map
 * menu's save, is offered to Continue on the next start.
 */
@RunWith(PhoneRunner.class)
public class ContinueAfterCloseTest {

    @Test
    public void firstGameClosedOnTheMapIsSavedAsContinuable() throws Exception {
        Phone.newGame(false);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        RugameUser.getInstance().destroyApp(true);
        assertNotNull(Phone.record(2));
        // as the next start reads the settings: the flag menu screen 15 offers Continue by
        Game.savedGameExists = false;
        game.loadSettings();
        assertTrue(Game.savedGameExists);
    }
}
