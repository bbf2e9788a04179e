/*
 * Waits for the sound question the MIDlet shows first, then checks the loaded offers, the 213-byte
 * settings record written to the cosmos store, and that the screen paints.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J1: the MIDlet's own start. */
@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void startLoadsStringsOffersAndSettingsThenAsksForSound() throws Exception {
        Phone.waitForScreen(12);
        assertEquals("Включить звук?", Phone.text().trim());
        assertEquals(3, ResourceInfo.sharedA.length);
        assertEquals(1000, ResourceInfo.sharedA[0].height);
        assertTrue(ResourceInfo.sharedC[0].height > Game.lives);
        // the settings record is written on the first start
        RecordStore rs = RecordStore.openRecordStore("cosmos", false);
        assertEquals(213, rs.getRecordSize(1));
        rs.closeRecordStore();
        assertNotNull(Phone.paint());
    }
}
