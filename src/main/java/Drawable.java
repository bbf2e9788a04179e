/*
 * Base for drawable items with a size and a visibility flag; subclasses supply draw, and update
 * reports false unless overridden.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Drawable {

    public int width = 0;
    public int height = 0;
    public boolean visible;

    public Drawable(final boolean _visible) {
        visible = _visible;
    }

    public boolean update(final long deltatime) {
        return false;
    }

    public abstract void draw(final Graphics g, final int x, final int y,
            final int anchor);

    /**
     * True unless value lies at or past from + to, or value + height lies before from.
     */
    public final boolean intersects(final int value, final int from,
            final int to) {
        if (value >= from + to) {
            return false;
        }
        if (value + height < from) {
            return false;
        }
        return true;
    }

}
