/*
 * Breaks a string into lines no wider than a pixel width, measured with an ImageFont or a javax
 * Font. The text is split at each '\n' first. Each piece is filled one line at a time from a
 * character-count guess that grows while it fits and shrinks while it does not. The break then
 * moves back to a space unless word breaking is allowed. The count found for one line is the
 * starting guess for the next.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrapper {

    /**
     * Same as the four-argument form with word breaking off.
     */
    public static final String[] wrapText(final String value, final Object font,
            final int lineWidth) {
        return wrapText(value, font, lineWidth, false);
    }

    /**
     * Any font that is not an ImageFont is cast to Font.
     */
    private static int stringWidth(final Object font, final String text) {
        if (font instanceof ImageFont) {
            return ((ImageFont) font).stringWidth(text);
        } else {
            return ((Font) font).stringWidth(text);
        }
    }

    public static final String[] wrapText(final String value, final Object font,
            final int lineWidth, boolean canBreakWord) {
        // initial guess of the number of characters per line
        int lineLenght = measureSpaces(font, lineWidth);

        String[] strings = splitLines(value);

        Vector vs = new Vector();

        for (int j = 0; j < strings.length; ++j) {
            String s = strings[j];
            boolean done = false;
            int start = 0;
            int stringWidth = 0;

            int numChars;
            if ((numChars = s.length()) > 0) {
                done = false;
            } else {
                vs.addElement("");
                done = true;
            }

            for (; !done; stringWidth = 0) {
                if (start < numChars) {
                    // Clamps the guess so the substring stays within the piece near its end.
                    if (start + lineLenght > numChars) {
                        lineLenght = numChars - start;
                    }

                    String string = s.substring(start, start + lineLenght);
                    // Grows while the width is under lineWidth - 1 and text remains, then the loop
                    // below trims while it reaches lineWidth, e.g. with lineWidth 50 a piece 45
                    // wide gains a char, reaches 49 and stops.
                    for (stringWidth = stringWidth(font, string);
                            stringWidth < lineWidth - 1 &&
                            start + lineLenght < numChars;
                            stringWidth = stringWidth(font, string)) {
                        ++lineLenght;
                        string = s.substring(start, start + lineLenght);
                    }

                    while (stringWidth >= lineWidth) {
                        --lineLenght;
                        string = s.substring(start, start + lineLenght);
                        stringWidth = stringWidth(font, string);
                    }

                    if (start + lineLenght < numChars) {
                        // The char just past the fit is a space, so the break lands on it and the
                        // space is dropped.
                        if (s.charAt(start + lineLenght) == ' ') {
                            start = start + lineLenght + 1;
                        } else if (canBreakWord) {
                            start = start + lineLenght;
                        } else {
                            int space;
                            // A space at index 0 counts as none; the line then runs to the next
                            // space past the fit, or to the piece's end, so one long word stays
                            // whole and can be wider than lineWidth.
                            if ((space = string.lastIndexOf(' ')) < 1) {
                                if ((space = s.indexOf(' ', start + lineLenght))
                                        == -1) {
                                    string = s.substring(start, numChars);
                                    done = true;
                                } else {
                                    string = s.substring(start, space);
                                    start = space + 1;
                                }
                            } else {
                                // space is relative to start, e.g. "aa bbbb" fitting "aa bb"
                                // breaks after "aa" and resumes at 3.
                                string = s.substring(start, start + space);
                                start = start + space + 1;
                            }
                        }
                    } else {
                        done = true;
                    }
                    vs.addElement(string);
                } else {
                    done = true;
                }
            }
        }

        String[] array = null;
        int size;
        if ((size = vs.size()) > 0) {
            array = new String[size];
            for (int i = 0; i < size; ++i) {
                array[i] = (String) vs.elementAt(i);
            }
        }

        return array;
    }

    /**
     * Counts the spaces that fit, e.g. a 4-pixel space with width 20 stops at five (20 is not
     * under 20) and returns 4; the result is at least 1.
     */
    private static int measureSpaces(final Object font, int width) {
        String space = "  ";
        int spaces = 2;
        if (font instanceof ImageFont) {
            while (((ImageFont) font).stringWidth(space) < width) {
                ++spaces;
                space = new StringBuffer().append(space).append(' ').toString();
            }
        }
        else {
            while ((((Font)font).stringWidth(space) < width)) {
                ++spaces;
                space = new StringBuffer().append(space).append(' ').toString();
            }
        }
        --spaces;
        return spaces;
    }

    private static String[] splitLines(final String value) {
        Vector vs = new Vector();

        String substring = null;
        String[] array = null;
        int start = 0;
        int numChars;

        for (int newLine = value.indexOf('\n');
                newLine >= 0; newLine = value.indexOf('\n', start)) {
            if ((substring = value.substring(start, newLine)) == null) {
                substring = "";
            }
            vs.addElement(substring);
            start = newLine + 1;
        }
        // Text after the last newline always becomes the final element, so "a\n" yields "a" and an
        // empty line.
        vs.addElement(value.substring(start, (numChars = value.length())));

        array = new String[numChars = vs.size()];
        for (int i = 0; i < numChars; ++i) {
            array[i] = (String) vs.elementAt(i);
        }
        return array;
    }

}
