package dormerix.system;

import dormerix.game.Game;

/**
 * The place of the text boxes of the dialogs, for a portrait screen.
 */
public final class MenuLayout {

    /**
     * On a 240x320 screen this gives marginX 15, marginY 80, menuHeight 160 and boxHeight 200.
     */
    public static int marginX = Game.screenWidth / 16;
    public static int marginY = Game.screenHeight / 4;
    public static int menuHeight = Game.screenHeight / 2;
    public static int boxHeight = Game.screenHeight * 5 / 8;
}
