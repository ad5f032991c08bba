/*
 * Serves both as a key event and as a set of static text helpers. As an event it carries the code
 * and press state that Game.runFrame reads from InputQueue.pollKey. wrapText splits text at the
 * 255 marker that StringTable puts in place of CR LF, and wrapLines then wraps each part greedily
 * by measured width. drawLines, drawString and formatTime render and format the results.
 */
package dormerix.game;

import java.util.Vector;

public class TextLayout {

    public int keyCode;
    public boolean pressed;

    public TextLayout(int keyCode, boolean pressed) {
        this.keyCode = keyCode;
        this.pressed = pressed;
    }

    public TextLayout() {
    }

    public static Vector wrapText(String text, String delimiter, int maxWidth, int fontType) {
        int searchFrom = 0;
        Vector lines = new Vector();

        Game.font.prepare(delimiter);

        // character 255 marks a forced line break
        int breakPos;
        // Example: "ab", the marker, then "cd" gives "ab" and "cd"; a trailing marker adds no
        // empty line, and empty text gives one empty line.
        while ((breakPos = text.indexOf((char) 255, searchFrom)) != -1) {
            lines.addElement(text.substring(searchFrom, breakPos));
            searchFrom = breakPos + 1;
        }

        if (searchFrom < text.length()) {
            lines.addElement(text.substring(searchFrom, text.length()));
        }

        if (lines.size() == 0) {
            lines.addElement(text);
        }

        return wrapLines(lines, maxWidth, fontType);
    }

    /**
     * Words keep their trailing separator. A word moves to a new line when adding it would reach
     * or pass maxWidth and the line is not empty, so a word wider than maxWidth stays whole on its
     * own line. Example: with maxWidth 50 and "one " and "two " each 30 wide, "one two " measures
     * 60, so "one " is emitted and "two " starts the next line.
     */
    public static Vector wrapLines(Vector segments, int maxWidth, int fontType) {
        int pos = 0;
        Vector result = new Vector();

        Font font = Game.font;
        // Splitting uses the prepared form of a space from Game.font, while widths come from the
        // font of fontType.
        String separator = font.prepare(" ");

        String currentLine = new String();

        String word = null;
        String seg;
        int spacePos;
        int segCounter = 0;
        while (segCounter < segments.size()) {
            seg = (String) segments.elementAt(segCounter);
            pos = 0;
            currentLine = new String();
            while ((spacePos = seg.indexOf(separator, pos)) != -1) {
                word = currentLine + seg.substring(pos, spacePos + 1);
                if (stringWidth(word, fontType) >= maxWidth && currentLine.length() > 0) {
                    result.addElement(currentLine);
                    currentLine = seg.substring(pos, spacePos + 1);
                } else {
                    currentLine = currentLine + seg.substring(pos, spacePos + 1);
                }
                pos = spacePos + 1;
            }

            word = currentLine + seg.substring(pos);
            if (stringWidth(word, fontType) >= maxWidth && currentLine.length() > 0) {
                result.addElement(currentLine);
                result.addElement(seg.substring(pos));
            } else {
                result.addElement(word);
            }

            segCounter++;
        }

        return result;
    }

    public static int stringWidth(String text, int fontType) {
        Font font = Game.getFont(fontType);
        return font.measureWidth(text);
    }

    public static void drawString(String text, int x, int y, int anchor, int fontType) {
        Font font = Game.getFont(fontType);
        font.draw(text, x, y, anchor);
    }

    public static void drawLines(Vector lines, int x, int y, int anchor, int fontType) {
        Font font = Game.getFont(fontType);
        int lineHeight = font.getLineHeight();

        // With bit 0x20 the last line sits at y and earlier lines go upward; with bit 2 the block
        // is centred on y; otherwise lines go down from y. Example: three lines of height 10 with
        // bit 2 give halfHeight 15 and rows at y-15, y-5 and y+5.
        if ((anchor & 0x20) != 0) {
            int idx = lines.size() - 1;
            int row = 0;
            while (idx >= 0) {
                font.draw((String) lines.elementAt(idx), x, y - row * lineHeight, anchor);
                idx--;
                row++;
            }
        } else if ((anchor & 2) != 0) {
            int halfHeight = (lineHeight * lines.size()) / 2;
            int i = 0;
            while (i < lines.size()) {
                font.draw((String) lines.elementAt(i), x, y + i * lineHeight - halfHeight, anchor);
                i++;
            }
        } else {
            int j = 0;
            while (j < lines.size()) {
                font.draw((String) lines.elementAt(j), x, y + j * lineHeight, anchor);
                j++;
            }
        }
    }

    /**
     * Formats as minutes:seconds:hundredths, each padded to two digits. Example: 83456 ms gives 83
     * s, so 1 min, 23 s and 45 hundredths, or "01:23:45"; 100 minutes or more print three digits.
     */
    public static String formatTime(long ms) {
        StringBuffer buf = new StringBuffer();
        long totalSecs = ms / 1000;
        long mins = totalSecs / 60;
        long secs = totalSecs % 60;
        long centis = (ms % 1000) / 10;

        if (mins < 10) {
            buf.append(0);
        }
        buf.append(mins);
        buf.append(":");

        if (secs < 10) {
            buf.append(0);
        }
        buf.append(secs);
        buf.append(":");

        if (centis < 10) {
            buf.append(0);
        }
        buf.append(centis);

        return buf.toString();
    }
}
