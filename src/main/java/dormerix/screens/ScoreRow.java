/*
 * Draws one animated row of the high score list, using the owning HighScores screen's bar image.
 * Each draw first slides the row horizontally toward its left edge. It then paints the background,
 * the name near the middle, the points to the right and the rank at the left.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.ui.AnimatedBar;

final class ScoreRow extends AnimatedBar {

    private final HighScores owner2;

    public ScoreRow(HighScores owner, int x, int y, int wid) {
        // The same bar image fills all four image slots.
        super(x, y,
                HighScores.getBarImage(owner), HighScores.getBarImage(owner),
                HighScores.getBarImage(owner), HighScores.getBarImage(owner),
                wid);

        // Kept so that draw can read the bar width for the points column.
        owner2 = owner;

        visible = true;
    }

    public void draw() {
        // slide towards the resting position
        if (targetValue > left && currentValue > left) {
            // Moves by frameDelta * 3 * screenWidth / 1000 on each draw, for example 50 * 3 * 240
            // / 1000 = 36 pixels. It is clamped at left so it never overshoots.
            currentValue -= Game.frameDelta * 3 * Game.screenWidth / 1000;
            if (currentValue < left) {
                currentValue = left;
            }
        }
        if (targetValue < left && currentValue < left) {
            currentValue += Game.frameDelta * 3 * Game.screenWidth / 1000;
            if (currentValue > left) {
                currentValue = left;
            }
        }

        // The slide above still runs while the row is hidden.
        if (!visible) {
            return;
        }

        // Disabled rows use image slot 2 and enabled rows use slot 0. On enabled rows the icon is
        // drawn only when that image exists.
        if (!enabled) {
            if (images[2] != null) {
                Painter.drawImage(images[2], currentValue, top, 20);
            }
            if (hasIcon) {
                Painter.drawImage(icon, currentValue, top, 20);
            }
        } else {
            if (images[0] != null) {
                Painter.drawImage(images[0], currentValue, top, 20);
                if (hasIcon) {
                    Painter.drawImage(icon, currentValue, top, 20);
                }
            }
        }

        int middleX;

        if (text != null && text.length() > 0) {
            // The name is centred one half font height left of the row's middle.
            middleX = currentValue + (right - left) / 2 - Game.font.getHeight() * 3 / 2;
            TextLayout.drawString(text, middleX + Game.font.getHeight(), (top + bottom) / 2, 3, fontType);
        }

        if (hint != null && hint.length() > 0) {
            // The points sit a third of the bar width plus half a font height to the right of the
            // row's middle.
            middleX = currentValue + (right - left) / 2 + HighScores.getBarImage(owner2).getWidth() / 3 + Game.font.getHeight() / 2;
            TextLayout.drawString(hint, middleX, (top + bottom) / 2, 3, fontType);
        }
        if (tooltip != null) {
            // The rank is placed one and a half font heights from the row's current left edge.
            int tooltipX = currentValue + Game.font.getHeight() * 3 / 2;
            TextLayout.drawString(Game.font.prepare(tooltip), tooltipX, (top + bottom) / 2, 3, fontType);
        }
    }
}
