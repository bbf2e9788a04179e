/*
 * Canvas base that puts itself into full-screen mode on construction.
 */
import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas {

    public FullScreenCanvas() {
        this.setFullScreenMode(true);
    }

}
