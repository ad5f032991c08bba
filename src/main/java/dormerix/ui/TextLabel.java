/*
 * Draws a stored string inside a given box, either centred or left-aligned.
 */
package dormerix.ui;

import dormerix.game.TextLayout;

public final class TextLabel extends Drawable {

    private String text;
    private int spacing;

    public TextLabel(final String text) {
        spacing = 0;
        this.text = text;
    }

    public final void draw(int x, int y, int width, int height) {
        // The low bit of height picks the mode: odd centres on x + width / 2, even starts at x.
        if ((height & 1) == 1) {
            TextLayout.drawString(text, x + width / 2, y, 17, 0);
        } else {
            TextLayout.drawString(text, x, y, 20, 0);
        }
    }
}
