/*
 * Invisible Drawable that only carries a width and height; its draw does nothing.
 */
import javax.microedition.lcdui.Graphics;

public class EmptyLayer extends Drawable {

    public EmptyLayer(final int width, final int height) {
        super(false);
        this.width = width;
        this.height = height;
    }

    public final void draw(final Graphics g, final int x, final int y,
            final int anchor) {
        // dummy
    }

}
