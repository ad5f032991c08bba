package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;

/**
 * A banner over the screen that tells for a moment that a trophy was won.
 */
public final class AchievementPopup {

    private static final int SHOW_TIME = 2500;
    private static String title = null;
    private static String name = null;
    private static int timeLeft = 0;

    /**
     * Shows the banner of the achievement of the index.
     */
    public static void show(int index) {
        title = Game.texts.getString(OptionsMenu.languageIndex, "ID_ACHIEVEMENT_UNLOCKED");
        // The text key is built from the index: index 3 reads ID_ACH_SHORT_3.
        name = Game.texts.getString(OptionsMenu.languageIndex, "ID_ACH_SHORT_" + index);
        timeLeft = SHOW_TIME;
    }

    /**
     * Draws the banner while it is shown; called once a frame.
     */
    public static void update() {
        // Nothing is drawn once the time runs out; show starts it again at 2500 ms.
        if (timeLeft <= 0) {
            return;
        }
        // Counted down before drawing, so the last frame shown may take timeLeft below 0.
        timeLeft -= Game.frameDelta;
        int h = Game.font.getHeight();
        int y = Game.screenHeight / 3;
        Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
        Painter.setColor(0x202060);
        // The banner is three lines high, starting a third of the way down; title and name sit in
        // its first two lines.
        Painter.fillRect(0, y, Game.screenWidth, 3 * h);
        TextLayout.drawString(title, Game.screenWidth / 2, y + h / 2, 17, 0);
        TextLayout.drawString(name, Game.screenWidth / 2, y + 3 * h / 2, 17, 0);
    }
}
