/*
 * Draws a button label with an optional icon in front of its text. The anchor first moves the box
 * to its top-left corner, then the background image, the icon and the text are drawn left to
 * right, centred on the box's middle height.
 */
import javax.microedition.lcdui.Graphics;

public final class IconLabel extends ButtonLabel {
    private SpriteImage icon;
    
    public IconLabel(String textIndex, SpriteImage icon, Object fontObject, int baseColor){
        super(textIndex, fontObject, baseColor);
        this.icon = icon;
    }
    
    public final void draw( Graphics g, int posX, int posY, int align ){
        int xOffset, yOffset;
        xOffset = posX;
        yOffset = posY;
        // Centre and right anchors shift left by half or all of the width; for example, width 40
        // centred at x 100 starts at 80. Vertical anchors shift up the same way.
        if ((align & Graphics.HCENTER) == Graphics.HCENTER) {
            xOffset -= width >> 1;
        } else if ((align & Graphics.RIGHT) == Graphics.RIGHT) {
            xOffset -= width;
        }
        if ((align & Graphics.VCENTER) == Graphics.VCENTER) {
            yOffset -= height >> 1;
        } else if ((align & Graphics.BOTTOM) == Graphics.BOTTOM) {
            yOffset -= height;
        }
        // White text selects the highlight image when one exists. Anchor 20 is TOP|LEFT, and 6 is
        // VCENTER|LEFT.
        if (color == 0xffffff) {
            if (highlightImage != null) {
                highlightImage.drawAligned(g, xOffset, yOffset, 20);
            } else if (baseImage != null) {
                baseImage.drawAligned(g, xOffset, yOffset, 20);
            }
        } else if (baseImage != null) {
            baseImage.drawAligned(g, xOffset, yOffset, 20);
        }
        // 4 pixels of padding go before the icon and again between the icon and the text.
        xOffset += 4;
        if (icon != null){
            icon.drawAligned(g, xOffset, yOffset + (height >> 1), 6);
            xOffset += icon.fullWidth + 4;
        }
        Screen.drawText(g, target, text, xOffset, yOffset + (height >> 1), 6);
    }
}
