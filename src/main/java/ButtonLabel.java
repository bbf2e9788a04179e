/*
 * Draws a text button: an optional shared background sprite with the label centred on it,
 * switching to the highlight sprite when the label's color is white.
 */
import javax.microedition.lcdui.Graphics;

public class ButtonLabel extends TextItem {

    public String text;

    public static SpriteImage baseImage = null;
    public static SpriteImage highlightImage = null;

    /**
     * Width and height come from baseImage only if it is already set when the label is built;
     * otherwise width stays 0 and height is the font's line height.
     */
    public ButtonLabel(final String _text, final Object _font, int _color) {
        super(_font, _color, true);
        text = _text;
        if (baseImage != null) {
            width = baseImage.fullWidth;
            height = baseImage.fullHeight;
        }
    }

    public void draw(final Graphics g, int x, int y, final int anchor) {
        int wx = x;
        int wy = y;

        // Turns the anchor into a top-left corner, e.g. HCENTER at x 100 with width 60 gives 70.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            wx -= (width >> 1);
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            wx -= width;
        }
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            wy -= (height >> 1);
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            wy -= height;
        }

        if (color == 0xffffff) {
            if (highlightImage != null) {
                highlightImage.drawAligned(g, wx, wy, Graphics.TOP | Graphics.LEFT);
            }
            else if (baseImage != null) {
                baseImage.drawAligned(g, wx, wy, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (baseImage != null) {
            baseImage.drawAligned(g, wx, wy, Graphics.TOP | Graphics.LEFT);
        }
        Screen.drawText(g, target, text, wx + (width >> 1), wy + ((height) >> 1), Graphics.VCENTER | Graphics.HCENTER);
    }

}
