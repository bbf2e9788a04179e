/*
 * Measures a single text string's width when it is built and draws it with a device Font or an
 * ImageFont. Font and color are set on the Graphics only for a device Font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends TextItem
{
	private String text;

	public TextLabel(String textString, Object textFont, int textColor)
	{
		super(textFont, textColor, true);
		text = textString;
		// Only width is measured here; height is left as inherited.
		if ((target instanceof ImageFont))
			width = ((ImageFont)textFont).stringWidth(text);
		else
			width = ((Font)textFont).stringWidth(text);
	}

	public TextLabel(String textString, Object textFont, int textColor, boolean isVisible)
	{
		super(textFont, textColor, isVisible);
		text = textString;
		if ((target instanceof ImageFont))
			width = ((ImageFont)textFont).stringWidth(text);
		else
			width = ((Font)textFont).stringWidth(text);
	}

	public final void draw(Graphics gfx, int x, int y, int anchor)
	{
		// A target that is neither a Font nor an ImageFont draws nothing.
		if ((target instanceof Font))
		{
			gfx.setFont((Font)target);
			gfx.setColor(color);
			gfx.drawString(text, x, y, anchor);
		} else
			if ((target instanceof ImageFont))
				((ImageFont)target).drawString(gfx, text, x, y, anchor);
	}
}
