/*
 * Drawable text holder whose target is an ImageFont or a javax Font; its height is that font's
 * line height, set once in the constructor.
 */
import javax.microedition.lcdui.Font;

public abstract class TextItem extends Drawable {

    public Object target;
    public int color;

    public TextItem(final Object _target, final int _color, boolean _enabled) {
        super(_enabled);
        target = _target;
        color = _color;
        if (target instanceof ImageFont) {
            height = ((ImageFont) target).lineHeight;
        }
        else {
            height = ((Font) target).getHeight();
        }
    }
}
