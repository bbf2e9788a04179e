/*
 * Loads and draws sprites that are rectangular regions of an image, placed at an offset inside a
 * full frame used for alignment. loadImage first tries the path as a plain image. Failing that, it
 * reads a descriptor resource holding the region and the name of an atlas image, cached by name so
 * sprites sharing an atlas reuse one Image. Drawing clips to the region and draws the whole image
 * shifted into place.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage {

    /**
     * Prepended to every load path, atlas paths included; it is shared, so a change affects all
     * later loads.
     */
    public static String pathPrefix = "";

    private static Hashtable cache = new Hashtable();

    /**
     * Removes the atlas from the cache, so a later descriptor naming it loads a new Image; keys
     * are "/" plus the atlas name, without pathPrefix.
     */
    public static final Image takeCached(String filename) {
        return (Image) cache.remove(filename);
    }

    private Image image;

    private short srcX;
    private short srcY;
    public short width;
    public short height;
    public short offsetX;
    public short offsetY;
    public short fullWidth;
    public short fullHeight;

    public SpriteImage(final Image _image, final int _srcX, final int _srcY,
            final int _width, final int _height,
            final int _dstX, final int _dstY,
            final int _fullWidth, final int _fullHeight) {
        srcX = (short) _srcX;
        srcY = (short) _srcY;
        width = (short) _width;
        height = (short) _height;
        offsetX = (short) _dstX;
        offsetY = (short) _dstY;
        fullWidth = (short) _fullWidth;
        fullHeight = (short) _fullHeight;
        image = _image;
    }

    public final void draw(final Graphics g, final int dstX, final int dstY,
            final int anchor) {
        drawRegion(g, image, srcX, srcY, width, height, dstX, dstY, anchor);
    }

    // anchor: 0 = TOP|LEFT, 1 = TOP|H_CENTER, 2 = V_CENTER|LEFT
    public final void drawAligned(final Graphics g, int dstX, int dstY,
            final int anchor) {
        // Aligns against the full frame, then adds the offset, e.g. fullWidth 40 centred at x 100
        // gives 80, and offsetX 6 puts the region at 86.
        if ((anchor & Graphics.HCENTER) != 0) {
            dstX -= (fullWidth >> 1);
        } else if ((anchor & Graphics.RIGHT) != 0) {
            dstX -= fullWidth;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            dstY -= (fullHeight >> 1);
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            dstY -= fullHeight;
        }

        drawRegion(g, image, srcX, srcY, width, height,
                dstX + offsetX, dstY + offsetY, g.TOP | g.LEFT);
    }

    public static final void drawRegion(final Graphics g, final Image image, int srcX, int srcY,
            final int width, final int height, int x, int y, final int anchor) {
        // Bits 8 and 1 are Graphics.RIGHT and HCENTER; the shift uses the region size, not the
        // full frame.
        if ((8 & anchor) > 0) {
            x -= width;
        } else if ((1 & anchor) > 0) {
            x -= width >> 1;
        }
        if ((g.BOTTOM & anchor) > 0) {
            y -= height;
        } else if ((g.VCENTER & anchor) > 0) {
            y -= height >> 1;
        }

        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipW = g.getClipWidth();
        final int clipH = g.getClipHeight();
        // Narrowing the clip to the target rectangle limits the full-image draw below to the
        // region; the old clip is saved and put back after.
        g.clipRect(x, y, width, height);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            // The image is shifted by the source corner, e.g. srcX 32 with x 100 draws it at 68,
            // so column 32 lands at 100.
            g.drawImage(image, x - srcX, y - srcY, g.TOP | g.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public static final SpriteImage loadSafe(final String filename) {
        SpriteImage image;
        try {
            image = loadImage(filename);
        }
        catch (Exception e) {
            image = null;
            DebugLog.log("WrapImage::loadImage [" + pathPrefix + filename +
                    "] = " + e);
        }
        return image;
    }

    /**
     * Little-endian: the first byte is low, so bytes 0x10, 0x01 give 272.
     */
    private static short readShort(final byte[] buffer, final int offset) {
        return (short) ((((int) buffer[offset + 1]) & 255) << 8 | (((int) buffer[offset]) &
                255));
    }

    /**
     * Reads until any exception, normally the end of the stream, mapping each byte to one char.
     */
    private static String readString(final InputStream stream) {
        String text = "";
        try {
            DataInputStream data = new DataInputStream(stream);
            while (true) {
                text += (char) data.readUnsignedByte();
            }
        } catch (Exception e) {
        }
        return text;
    }

    public static final SpriteImage loadImage(String filename) throws IOException {
        Image image = null;
        SpriteImage si = null;
        filename = pathPrefix + filename;
        try {
            image = Image.createImage(filename);
            si = new SpriteImage(image, 0, 0, image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(),
                    image.getHeight());
        } catch (Exception e) {
            // fall back to a descriptor: 16 bytes of region data followed by the atlas name
            InputStream stream = filename.getClass().getResourceAsStream(
                    filename + "0");
            byte[] buffer = new byte[16];
            // Eight little-endian shorts in constructor order: source x and y, width, height,
            // offset x and y, full width and full height; the rest of the stream is the atlas
            // name.
            stream.read(buffer, 0, buffer.length);
            filename = "/" + readString(stream);
            image = (Image) cache.get(filename);
            if (image == null) {
                image = Image.createImage(pathPrefix + filename);
                cache.put(filename, image);
            }
            stream.close();
            si = new SpriteImage(image, readShort(buffer, 0),
                    readShort(buffer, 2),
                    readShort(buffer, 4),
                    readShort(buffer, 6),
                    readShort(buffer, 8),
                    readShort(buffer, 10),
                    readShort(buffer, 12),
                    readShort(buffer, 14));
        }
        return si;
    }

}
