import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** J6: the galaxy map. */
@RunWith(PhoneRunner.class)
public class MapTest {

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Whether anything but black is drawn in the rectangle. */
    static boolean drawn(Image image, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (pixel(image, i, j) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cursorCameraTimersHeaderAndFooter() throws Exception {
        Phone.newGame(false);
        Galaxy galaxy = GameEngine.getGalaxy();
        Star home = galaxy.currentStar;
        // the camera follows the cursor
        Phone.frames(10);
        assertEquals(home.posX - 120, Galaxy.viewX);
        // one move a press, even while held; only to a linked star; not off an inactive one
        Phone.hold(Phone.RIGHT, 500);
        Star next = home.getNeighbor(1);
        assertSame(next, galaxy.currentStar);
        Phone.press(Phone.DOWN);
        assertSame(next, galaxy.currentStar);
        Phone.press(Phone.RIGHT);
        assertSame(next, galaxy.currentStar);
        assertTrue(Galaxy.viewX > home.posX - 120);
        Phone.frames(10);
        assertEquals(next.posX - 120, Galaxy.viewX);

        // production, storage and the play time run while the map shows
        Base base = galaxy.base;
        int metal = base.metalStock;
        long played = GameEngine.getPlayTime();
        Thread.sleep(1200);
        assertTrue(base.metalStock > metal);
        assertTrue(GameEngine.getPlayTime() >= played + 1000);

        // the header's icons and the footer's star name and menu hint are drawn
        Image frame = Phone.paint();
        assertEquals(0xE0E040, pixel(frame, 31, 3));
        assertEquals(0xE0A020, pixel(frame, 211, 3));
        assertTrue(drawn(frame, 0, 298, 110, 20));
        assertTrue(drawn(frame, 170, 298, 68, 20));
    }
}
