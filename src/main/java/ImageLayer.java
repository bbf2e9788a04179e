/*
 * Drawable that wraps a single Image and draws it with the given position and anchor through
 * Graphics.drawImage.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLayer extends Drawable {

    private Image image;

    public ImageLayer(final Image _image, final boolean _visible) {
        super(_visible);
        image = _image;
    }

    public final void draw(final Graphics g, final int dstX, final int dstY,
            final int anchor) {
        g.drawImage(image, dstX, dstY, anchor);
    }
}
