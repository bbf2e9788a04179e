import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public class Constants {
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // The system font: the game font falls back to it, and lists scroll by its line height.
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * trackTypes and trackLoops are parallel to this array, so each track keeps the same index in
     * all three.
     */
    public static final String[] trackPaths = {"/music/track_menu.mid", "/music/track_game.mid"};
    public static final int[] trackTypes = {SoundPlayer.typeIndexOf("mid"), SoundPlayer.typeIndexOf("mid")};
    public static final boolean[] trackLoops = {true, true};

    // Maps a device key code to the game's key bit mask
    public static final int getKeyMask(int key) {
        // Each digit gets its own bit, from 128 up to 65536. Some negative codes set several bits:
        // -6 and -10 share bit 0, and -7 and -11 share bit 1.
        switch (key) {
            case -11:
                return 6291458;
            case -10:
                return 1048577;
            case -7:
                return 4718594;
            case -6:
                return 524289;
            case -5:
                return 4;
            case -4:
                return 64;
            case -3:
                return 32;
            case -2:
                return 16;
            case -1:
                return 8;
            case Canvas.KEY_POUND:
                return 262144;
            case Canvas.KEY_STAR:
                return 131072;
            case Canvas.KEY_NUM0:
                return 128;
            case Canvas.KEY_NUM1:
                return 256;
            case Canvas.KEY_NUM2:
                return 512;
            case Canvas.KEY_NUM3:
                return 1024;
            case Canvas.KEY_NUM4:
                return 2048;
            case Canvas.KEY_NUM5:
                return 4096;
            case Canvas.KEY_NUM6:
                return 8192;
            case Canvas.KEY_NUM7:
                return 16384;
            case Canvas.KEY_NUM8:
                return 32768;
            case Canvas.KEY_NUM9:
                return 65536;
            default:
                return 0;
        }
    }
}
