/*
 * Bitmap font drawn from a single image. load reads <root>.png and the key = value lines of
 * <root>.txt (alphabet, height, comma-separated width), and the constructor packs the glyphs left
 * to right in rows of lineHeight. Each character maps to its glyph index. charWidth, stringWidth
 * and drawString share the same rules: space and tab have fixed widths, CR, LF and unknown
 * characters count as zero, and charSpacing is added between characters. Aliases let extra
 * characters reuse an existing glyph.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {
  private Image fontImage;
  private Hashtable charMap;
  private int spaceWidth;
  public int charSpacing;
  public int lineHeight;
  private short[] charX;
  private short[] charY;
  private short[] charWidths;
  
  public ImageFont(Image image, String alphabet, short[] widths, int height) {
    this.fontImage = image;
    this.charWidths = widths;
    this.lineHeight = height;
    // A space is 5 pixels and a tab is four spaces, 20 pixels.
    this.spaceWidth = 5;
    this.charSpacing = 0;
    this.charMap = new Hashtable();
    this.charX = new short[this.charWidths.length];
    this.charY = new short[this.charWidths.length];
    short x = 0;
    short y = 0;
    short index = 0;
    // lay the glyphs out row by row, wrapping when a row exceeds the image width
    while(index < alphabet.length()) {
      // Example: with an image 100 wide and widths 40, 40, 30, the third glyph wraps to x 0, y
      // height.
      if((widths[index] + x) <= image.getWidth()) {
        this.charX[index] = x;
        this.charY[index] = y;
        Character ch = new Character(alphabet.charAt(index));
        // A character that appears twice in alphabet keeps the later index.
        this.charMap.put(ch, new Short(index));
        x += this.charWidths[index];
        ++index;
      } else {
        x = 0;
        y = (short)(y + height);
      }
    }
  }
  
  public final void setAliasChar(char alias,char original) {
    try {
       // If original has no glyph, s is null and Hashtable.put throws NullPointerException, which
       // is caught and logged.
       Short s = (Short)this.charMap.get(new Character(original));
       this.charMap.put(new Character(alias),s);
    }
    catch(Exception e) {
        DebugLog.log("ImageFont::setAliasChar = " +e);
    }
  }
  
  public final void setAliasString(String src,String dst) {
    try{
        char c;
        // src.charAt(i) becomes an alias for dst.charAt(i). If src is shorter, the exception stops
        // the loop, but earlier aliases stay.
        for(int i =0;i<dst.length();i++){
            c = dst.charAt(i);
            this.setAliasChar(src.charAt(i),c);
        }
    }
    catch(Exception e) {
        DebugLog.log("ImageFont::setAliasString = " +e);
    }
  }
  
  public final int charWidth(char c) {
     switch(c) {
        case ' ':
           return this.spaceWidth;
        case '\t':
           return this.spaceWidth << 2;
        case '\n':
        case '\r':
           return 0;
        default:
           Short charIndex = (Short)this.charMap.get(new Character(c));
           if(charIndex != null)
              return charWidths[charIndex.shortValue()];
           return 0;
     }
  }
  
  public final int substringWidth(String s, int from, int to) {
     int width = 0;
     for(int i = from; i < to; i++)
        width += charWidth(s.charAt(i)) + charSpacing;
     // The trailing spacing is removed: "ab" with widths 6 and 7 and spacing 1 gives 14. An empty
     // string returns -charSpacing.
     return width - charSpacing;
  }
  
  public final int stringWidth(String s) {
     return substringWidth(s, 0, s.length());
  }

  /**
   * Returns the text before the next '\n', and a '\r' stays in the result. A last line without a
   * newline is returned as it is; end of input with no text left throws EOFException.
   */
  public static final String readLine(Reader reader) throws EOFException {
     try {
        String str = "";
        int charInt;
        while((charInt = reader.read()) != 10) {
           if(charInt < 0) {
              if(str.length() > 0)
                 return str;
              throw new EOFException();
           }
           str = str + (char)charInt;
        }
        return str;
     } catch(Throwable t) {
        throw sneakyThrow(t);
     }
  }
  
  public static final void parseSepShort(String s, String ss, short[] n) {
  try{
      String nums;
      if((nums = s.trim()) == "") return;
      for(int i =0;i<n.length;i++){
          int index = nums.indexOf(ss);
          // No separator, or a leading one, means this is the last value. "3,4,5" fills 3, 4 and
          // 5; values beyond n.length are ignored; a parse error leaves the later entries
          // unchanged.
          if(index <= 0) { 
              n[i] = (short)Integer.parseInt(nums);
              return;
          }else{
              String k = nums.substring(0,index).trim();
              nums = nums.substring(index+1,nums.length()).trim();
              n[i] = (short)Integer.parseInt(k);
          }
      }
  } catch(Exception e) {
      DebugLog.log("WrapImage::ParseSepShort = " + e);
  }
  }
  
  public final void drawString(Graphics g, String s, int x, int y, int flags) {
    // Shifts the anchor point to top-left, using the same anchor bits as MIDP Graphics.
    if ((flags & Graphics.BOTTOM) != 0)
      y -= lineHeight;
    else if ((flags & Graphics.VCENTER) != 0)
      y -= lineHeight >> 1;

    int strWidth = stringWidth(s);
    if ((flags & Graphics.RIGHT) != 0)
      x -= strWidth;
    else if ((flags & Graphics.HCENTER) != 0)
      x -= strWidth >> 1;

    int length = s.length();
    int tmpX;
    g.setColor(0xFF00FF);
    for (int charIndex = 0; charIndex < length; charIndex++) {
      switch(s.charAt(charIndex)) {
        case ' ':
           tmpX = spaceWidth;
           break;
        case '\t':
           tmpX = spaceWidth << 2;
           break;
        case '\n':
        case '\r':
           tmpX = 0;
           break;
        default:
           Character c = new Character(s.charAt(charIndex));
           Short si = (Short)charMap.get(c);
           if(si != null){
              short xx = charX[si.shortValue()];
              short yy = charY[si.shortValue()];
              tmpX = charWidths[si.shortValue()];
              SpriteImage.drawRegion(g, fontImage, xx, yy, tmpX, lineHeight, x, y, Graphics.TOP | Graphics.LEFT);
           } else {
              tmpX = 0;
           }
           break;
      }
      x += tmpX + charSpacing;
    }
  }
  
  public static final ImageFont load(String rootString) {
    try {
    short[] cwidths = null;
    int lheight = 0;
    String alphabet = null;
    Image image = Image.createImage(rootString + ".png");
    // Getting the resource through String.class works here because the path starts with "/", so it
    // resolves from the root.
    Utf8Reader reader = new Utf8Reader(new DataInputStream(rootString.getClass().getResourceAsStream(rootString + ".txt")));
    while(true){
        String s;
        try{
            s = readLine(reader);
        }catch(EOFException urse){
            break;
        }
        s=s.trim();
        // Any line containing "//" is skipped as a whole. Lines without "=" leave the key empty
        // and are ignored.
        if(s.indexOf("//") < 0) {
            String ss = "",st = "";
            if(s.indexOf("=") > 0){
               ss = s.substring(0,s.indexOf("="));
               ss = ss.trim();
               st = s.substring(s.indexOf("=") + 1,s.length());
               st = st.trim();
            }
            if(ss.equals("alphabet")){
                alphabet = st ;
            }
            else if(ss.equals("height")) {
                lheight = Integer.parseInt(st);
            }
            else if(ss.equals("width")) {
                // The alphabet line must come before width, or alphabet is null and this throws.
                cwidths = new short[alphabet.length()];
                parseSepShort(st,",",cwidths);
            }
        }
    }
    reader.close();
    return new ImageFont(image, alphabet, cwidths, lheight);
    } catch(IOException e) {
      throw sneakyThrow(e);
    }
  }

  // passes a checked exception on without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
}
