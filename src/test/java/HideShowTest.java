/*
 * Hides the game screen during a battle started with sound on, expects screen 31 with no sound
 * player left started and a play time that stands still, then shows the screen again and expects
 * the play time to run once string 1 is chosen and the map is back.
 */
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J17: hidden, the game stops its sounds and pauses the battle; shown again, it goes on. */
@RunWith(PhoneRunner.class)
public class HideShowTest {

    @Test
    public void hidingPausesTheBattleAndStopsTheSoundsShowingResumes() throws Exception {
        Phone.newGame(false);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        game.setSoundOn(true);
        Phone.attackRight();
        Player[] players = (Player[]) Phone.get(game.sounds, "players");

        Game.screen.hideNotify();
        Phone.frames(3);
        assertEquals(31, Phone.screen());
        for (int i = 0; i < players.length; i++) {
            assertTrue(players[i] == null || players[i].getState() != Player.STARTED);
        }
        // Ten more frames must leave the play time unchanged, so the clock is stopped while
        // hidden.
        long played = GameEngine.getPlayTime();
        Phone.frames(10);
        assertEquals(played, GameEngine.getPlayTime());

        Game.screen.showNotify();
        Phone.waitForScreen(31);
        Phone.choose(ResourceStringLoader.strings[1]);
        Phone.waitForMap(2);
        Phone.frames(5);
        assertTrue(GameEngine.getPlayTime() > played);
    }
}
