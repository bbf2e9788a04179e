/*
 * Checks ScrollList selection, highlighting and scrolling, timed text scrolling, TextWrapper line
 * breaking, and ImageFont measuring on a test font. Each test first waits for screen 12, so the
 * game has started before Game.screen and DefaultLayer.font are used.
 */
import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The menus' list, text wrapping and the bitmap font. */
@RunWith(PhoneRunner.class)
public class WidgetRulesTest {

    /**
     * Builds a 240-wide list of the given height whose showScreen and activate do nothing, so
     * moving or choosing never switches the game's screen.
     */
    static ScrollList list(int height) throws Exception {
        Phone.waitForScreen(12);
        ScrollList list = new ScrollList(Game.screen, 1) {
            public void showScreen(int screen, int arg) {
            }

            public void activate(int x, int y) {
            }
        };
        list.setBounds(0, 0, 240, height);
        list.layoutItems();
        list.mode = 0;
        return list;
    }

    @Test
    public void selectionSkipsWhatCannotBeChosenWrapsAndScrollsIntoView() throws Exception {
        ScrollList list = list(100);
        Font font = DefaultLayer.font;
        list.add(new TextBlock(new String[] { "title" }, font, 0, false));
        list.add(new EmptyLayer(0, 40));
        for (int i = 0; i < 6; i++) {
            list.add(new ButtonLabel("item " + i, font, 0));
        }
        list.refresh();
        // The title and the 40-pixel gap can't be chosen, so the first button, item 2, starts
        // selected and white.
        assertEquals(2, list.selections[0]);
        assertEquals(0xFFFFFF, ((TextItem) list.items.elementAt(2)).color);
        list.moveUp();
        // Moving up from the first button wraps to the last one, item 7, and scrolls to the bottom
        // (content height minus the 100-pixel view), while the old selection turns grey.
        assertEquals(7, list.selections[0]);
        assertEquals(list.contentHeight - 100, list.scrollOffsets[0]);
        assertEquals(0x7F7F7F, ((TextItem) list.items.elementAt(2)).color);
        list.moveDown();
        assertEquals(2, list.selections[0]);
        assertEquals(0, list.scrollOffsets[0]);
        list.moveDown();
        list.moveDown();
        list.moveDown();
        assertEquals(5, list.selections[0]);
        int top = 0;
        for (int i = 0; i <= 5; i++) {
            top += ((Drawable) list.items.elementAt(i)).height;
        }
        // the item's row and one font line below it are in view
        assertEquals(top + font.getHeight() - 100, list.scrollOffsets[0]);
        // choosing the item already chosen keeps it highlighted
        list.moveSelectionTo(5);
        assertEquals(0xFFFFFF, ((TextItem) list.items.elementAt(5)).color);
    }

    @Test
    public void textScrollsSixPixelsEveryFiftyMsWithinItsLength() throws Exception {
        ScrollList list = list(50);
        list.mode = 1;
        list.add(new TextBlock(TextWrapper.wrapText(ResourceStringLoader.strings[88], DefaultLayer.font, 200), DefaultLayer.font, 0));
        list.refresh();
        // The furthest offset the text can reach is content height, minus one, minus the 50-pixel
        // view.
        int end = list.contentHeight - 1 - 50;
        Game.screen.keyPressed(Phone.DOWN);
        Phone.frames(2);
        list.tick(50);
        list.tick(50);
        // Two 50 ms ticks with DOWN held give 12 pixels, six per tick. The hundred ticks that
        // follow would go far past the end, so the offset stops there.
        assertEquals(12, list.scrollOffsets[0]);
        for (int i = 0; i < 100; i++) {
            list.tick(50);
        }
        assertEquals(end, list.scrollOffsets[0]);
        Game.screen.keyReleased(Phone.DOWN);
        Game.screen.keyPressed(Phone.UP);
        Phone.frames(2);
        for (int i = 0; i < 100; i++) {
            list.tick(50);
        }
        Game.screen.keyReleased(Phone.UP);
        // Holding UP for as many ticks brings the offset back and stops it at 0.
        assertEquals(0, list.scrollOffsets[0]);
    }

    @Test
    public void wrapBreaksAtSpacesAndLineBreaksKeepingWordsWhole() throws Exception {
        Phone.waitForScreen(12);
        Font font = DefaultLayer.font;
        assertArrayEquals(new String[] { "a", "", "b" }, TextWrapper.wrapText("a\n\nb", font, 200));
        String text = ResourceStringLoader.strings[15];
        String[] lines = TextWrapper.wrapText(text, font, 120);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) < 120);
            assertFalse(lines[i].startsWith(" "));
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        // Every line is narrower than 120 and starts without a space, and joining with single
        // spaces restores the text, so each break uses up exactly one space.
        assertEquals(text, joined.toString());
        String word = "Звездолёт-невидимка-разведчик";
        // A word wider than 40 pixels stays whole on a line of its own instead of being split.
        assertArrayEquals(new String[] { word, "и всё" }, TextWrapper.wrapText(word + " и всё", font, 40));
    }

    @Test
    public void bitmapFontReadsItsAlphabetWidthsRowsAndAliases() throws Exception {
        Phone.waitForScreen(12);
        ImageFont font = ImageFont.load("/testfont/font");
        assertEquals(8, font.lineHeight);
        // A is 6 wide and B is 7. Spacing is added once between the two characters, not after the
        // last one.
        assertEquals(6 + 7, font.stringWidth("AB"));
        font.charSpacing = 1;
        assertEquals(6 + 1 + 7, font.stringWidth("AB"));
        assertEquals(5, font.charWidth(' '));
        // A space is 5 wide, while 'a' measures 0 until the alias maps "ab" onto "AB". After that,
        // "ab" measures 14, like "AB" with spacing 1.
        assertEquals(0, font.charWidth('a'));
        // B does not fit beside A in the 10-pixel image: it starts the second row
        assertEquals(8, ((short[]) Phone.get(font, "charY"))[1]);
        font.setAliasString("ab", "AB");
        assertEquals(14, font.stringWidth("ab"));
    }
}
