/*
 * Round-trips game state in memory and through the record store. A galaxy is written to a byte
 * array and read back into a new Galaxy, and a damaged byte array is read to check the fallback.
 * The settings, request records and best times are overwritten in memory and then reloaded from
 * the store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The record store's round trips: the galaxy, and the settings with records and best times. */
@RunWith(PhoneRunner.class)
public class SaveLoadTest {

    /**
     * Serializes through save into a byte buffer and builds the copy with the stream constructor,
     * so the record store is not involved.
     */
    static Galaxy reload(Galaxy galaxy) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        galaxy.save(new DataOutputStream(bytes));
        return new Galaxy(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void galaxyComesBackAsItWasSaved() throws Exception {
        Galaxy galaxy = EconomyRulesTest.galaxyWithIncome();
        Star star = galaxy.getStar(1);
        galaxy.startResearch(0);
        galaxy.credits = 4321;
        galaxy.attackNotice = 2;
        galaxy.fleet.setTargetNode(star.getNeighbor(1));
        galaxy.base.energyStock = 7;
        galaxy.currentStar = galaxy.getStar(3);
        star.metal = 0;
        Galaxy copy = reload(galaxy);
        assertEquals(4321, copy.credits);
        assertEquals(2, copy.attackNotice);
        assertTrue(copy.isResearching());
        assertEquals(3, copy.indexOfStar(copy.currentStar));
        assertEquals(1, copy.indexOfStar(copy.fleet.currentNode));
        // The fleet was given a target node before saving, so the copy must still be moving,
        // starting from star 1.
        assertTrue(copy.fleet.isMoving());
        assertEquals(1, copy.indexOfStar(copy.base.getCurrentStar()));
        assertEquals(7, copy.base.energyStock);
        Star copied = copy.getStar(1);
        assertTrue(copied.active);
        assertFalse(copy.getStar(2).active);
        assertEquals(star.totalLevels(), copied.totalLevels());
        assertEquals(star.energy, copied.energy);
        assertEquals(star.kind, copied.kind);
        assertEquals(star.posX, copied.posX);
        // assertSame checks that neighbor links are rebuilt as references to the copy's own stars.
        assertSame(copy.getStar(2), copied.getNeighbor(1));
        assertEquals(1, copy.getIncome());
    }

    @Test
    public void damagedSaveGivesANewGalaxy() throws Exception {
        EngineRulesTest.newGalaxy();
        // The test expects these three bytes to make the constructor fall back to a fresh galaxy:
        // 2000 credits, one powered star, and the fleet at star 0.
        Galaxy galaxy = new Galaxy(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 1 })));
        assertEquals(2000, galaxy.credits);
        assertEquals(1, galaxy.countPoweredStars());
        assertSame(galaxy.getStar(0), galaxy.fleet.currentNode);
    }

    @Test
    public void settingsRecordsAndBestTimesComeBack() throws Exception {
        Phone.waitForScreen(12);
        Game game = (Game) Phone.get(Phone.menu(), "game");
        Game.score = 3;
        Game.lives = 15;
        Game.savedGameExists = true;
        game.soundOn = false;
        // a time takes the first free place or the first not faster than it
        game.addBestTime(3000);
        game.addBestTime(5000);
        // Traced: 3000 fills slot 0 and 5000 fills slot 1. Then 4000 replaces 5000 in slot 1
        // instead of pushing it down, which is why slot 2 stays 0.
        game.addBestTime(4000);
        game.addRecord(1234L, 567, -2);
        // The in-memory values change after the saving calls, so the assertions pass only if
        // loadSettings reads the earlier values back from the store.
        Game.score = 0;
        Game.lives = 9;
        Game.savedGameExists = false;
        game.soundOn = true;
        Game.bestTimes[0] = 0;
        game.loadSettings();
        assertEquals(3, Game.score);
        assertEquals(15, Game.lives);
        assertTrue(Game.savedGameExists);
        assertFalse(game.soundOn);
        assertEquals(3000, Game.bestTimes[0]);
        assertEquals(4000, Game.bestTimes[1]);
        assertEquals(0, Game.bestTimes[2]);
        assertEquals(-2, game.getRecordFlag(0));
    }
}
