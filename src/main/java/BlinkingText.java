/*
 * Draws a text string with a solid block cursor that blinks. The text width is measured once, with
 * either an ImageFont or a platform Font depending on the type of target. update flips
 * cursorVisible after every 300 ms of accumulated time. draw places the cursor block after the
 * text that comes before cursorIndex.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BlinkingText extends TextItem {
   public String text;
   public int elapsed;
   public boolean cursorVisible;
   public int cursorIndex;
   
   public BlinkingText(String text, Object font, int color) {
      super(font, color, true);
      this.text = text;
      this.elapsed = 0;
      this.cursorVisible = true;
      this.cursorIndex = 0;

      // This width is measured from the initial text only; draw uses it to shift the cursor for
      // RIGHT and HCENTER anchors.
      if(this.target instanceof ImageFont)
         this.width = ((ImageFont)this.target).stringWidth(this.text);
      else
         this.width = ((Font)this.target).stringWidth(this.text);
   }
   
   public final void draw(Graphics g, int x, int y, int anchor) {
      g.setColor(this.color);
      Screen.drawText(g, this.target, text, x, y, anchor);
      if(this.cursorVisible) {
         int cursorX = 0, cursorY = 0, cursorWidth;

         // These offsets turn the anchor point into a top-left corner, so the cursor lines up with
         // the text drawn by drawText. For example, width 60 with HCENTER gives a starting cursorX
         // of -30.
         if((anchor & Graphics.RIGHT) != 0)
            cursorX = -this.width;
         if((anchor & Graphics.HCENTER) != 0)
            cursorX = -this.width / 2;
         if((anchor & Graphics.BOTTOM) != 0)
            cursorY = -this.height;
         if((anchor & Graphics.VCENTER) != 0)
            cursorY = -this.height / 2;

         // cursorIndex must be between 0 and text.length(), or substring throws.
         String beforeCursor = this.text.substring(0, this.cursorIndex);
         if(this.target instanceof ImageFont) {
            ImageFont font = (ImageFont)this.target;
            cursorX += x + font.stringWidth(beforeCursor);
            // When the cursor sits past the last character, the block takes the width of "w";
            // otherwise it takes the width of the character under it.
            cursorWidth = font.stringWidth("w");
            if(this.cursorIndex >= 0 && this.cursorIndex < this.text.length())
               cursorWidth = font.stringWidth("" + this.text.charAt(this.cursorIndex));
         } else {
            Font font = (Font)this.target;
            cursorX += x + font.stringWidth(beforeCursor);
            cursorWidth = font.stringWidth("w");
            if(this.cursorIndex >= 0 && this.cursorIndex < this.text.length())
               cursorWidth = font.stringWidth("" + this.text.charAt(this.cursorIndex));
         }

         g.setColor(this.color);
         g.fillRect(cursorX, y + cursorY, cursorWidth, this.height);
      }
   }
   
   public boolean update(long dt) {
      this.elapsed = (int)(this.elapsed + dt);
      // With updates of dt 120, the third update reaches 360 and toggles the cursor; the extra 60
      // ms is dropped when elapsed resets to 0.
      if(this.elapsed >= 300) {
         this.elapsed = 0;
         this.cursorVisible = !this.cursorVisible;
      }
      return super.update(dt);
   }
}
