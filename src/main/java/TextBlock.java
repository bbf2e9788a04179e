/*
 * Measures and draws a stack of text lines using either a device Font or an ImageFont. Each
 * constructor sets height to line height times line count and widens width to the widest line, and
 * draw then paints the lines downward from y by that same line step. A null line array skips
 * measuring and drawing.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBlock extends TextItem
{
	public String[] lines;

	public TextBlock(String[] textLines, Object textFont, int textColor, boolean isVisible)
	{
		super(textFont, textColor, isVisible);
		lines = textLines;
		int j;
		if (lines != null)
		{
			int k,
			    l;
			// The branch tests the inherited target field but measures with textFont; anything
			// that is not an ImageFont is cast to Font.
			if ((target instanceof ImageFont))
			{
				// For example, three lines with a line height of 12 give a height of 36.
				height = ((ImageFont)textFont).lineHeight * lines.length;
				for (l = 0; l < lines.length; l++)
					if ((k = ((ImageFont)textFont).stringWidth(lines[l])) > width)
						width = k;

			}else
			{
				height = ((Font)textFont).getHeight() * lines.length;
				for (j = 0; j < lines.length; j++)
					if ((k = ((Font)textFont).stringWidth(lines[j])) > width)
						width = k;

			}
		}
	}

	public TextBlock(String[] textLines, Object textFont, int textColor)
	{
		super(textFont, textColor, true);
		lines = textLines;
		int j;
		if (lines != null)
		{
			int k,
			    l;
			if((target instanceof ImageFont))
			{
				height = ((ImageFont)textFont).lineHeight * lines.length;
				for (l = 0; l < lines.length; l++)
					if ((k = ((ImageFont)textFont).stringWidth(lines[l])) > width)
						width = k;

			}else
			{
				height = ((Font)textFont).getHeight() * lines.length;
				for (j = 0; j < lines.length; j++)
					if ((k = ((Font)textFont).stringWidth(lines[j])) > width)
						width = k;

			}
		}
	}

	/**
	 * Every line uses the same x and anchor, and y advances one line height each time, so y = 10
	 * with height 12 puts the lines at 10, 22 and 34. A target of neither type draws nothing.
	 */
	public final void draw(Graphics gfx, int x, int y, int anchor)
	{
		if (lines != null)
			if ((target instanceof Font))
			{
				gfx.setFont((Font)target);
				gfx.setColor(color);
				int k = y;
				int lineStep = ((Font)target).getHeight();
				for (int line = 0; line < lines.length; line++)
				{
					gfx.drawString(lines[line], x, k, anchor);
					k += lineStep;
				}

			} else
				if ((target instanceof ImageFont))
				{
					int l = y;
					int lineStep = ((ImageFont)target).lineHeight;
					for (int line = 0; line < lines.length; line++)
					{
						((ImageFont)target).drawString(gfx, lines[line], x, l, anchor);
						l += lineStep;
					}

				}
	}
}
