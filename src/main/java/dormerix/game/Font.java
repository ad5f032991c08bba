package dormerix.game;

import dormerix.graphics.Painter;

import javax.microedition.lcdui.Graphics;

/**
 * The game's font. It draws with the phone's own font, in one colour.
 */
public final class Font {

    public int leading;
    public int baseline;
    public int ascent;
    private javax.microedition.lcdui.Font face;
    private int color = 0xFFFFFF;

    private Font(javax.microedition.lcdui.Font face) {
        this.face = face;
    }

    public static Font create(javax.microedition.lcdui.Font face, Object unused) {
        return new Font(face);
    }

    /**
     * Turns a string into the font's encoding. The phone font shows every
     * character as it is.
     */
    public final String prepare(String text) {
        return text;
    }

    public final char mapChar(short c) {
        return (char) c;
    }

    public final int getHeight() {
        return face.getHeight();
    }

    public final int getLineHeight() {
        // Line height is the phone font's height plus leading, which starts at 0.
        return face.getHeight() + leading;
    }

    public final int measureWidth(String text) {
        return face.stringWidth(text);
    }

    /**
     * Draws the text; the anchor may also centre it vertically.
     */
    public final void draw(String text, int x, int y, int anchor) {
        // The phone font is always drawn LEFT | TOP, so other anchors become an offset first:
        // HCENTER on a 60 pixel string moves x 30 left.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= face.stringWidth(text) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= face.stringWidth(text);
        }
        // VCENTER takes off half the height, BOTTOM all of it, BASELINE the baseline position;
        // otherwise y is the top.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= face.getHeight() / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= face.getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= face.getBaselinePosition();
        }
        Graphics g = Painter.getGraphics();
        g.setFont(face);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
    }
}
