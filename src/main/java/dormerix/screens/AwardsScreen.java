/*
 * Shows the two career counters, championship points and races finished, as label and value pairs.
 * The counters are public statics that other code sets. The screen only reads them each frame. The
 * back key returns to the trophy menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The career statistics: the championship points and the races finished.
 */
public final class AwardsScreen extends BaseScreen {

    /**
     * Static, so the values outlive this screen; nothing here resets or changes them.
     */
    public static int points = 0;
    public static int racesFinished = 0;

    public AwardsScreen() {
        this.showLogo = false;
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_AWARDS")));
        setSoftKeys(null, null, Resources.altRightSoftKey, Resources.altRightSoftKeyPressed);
    }

    public void update() {
        int h = Game.font.getHeight();
        // With font height h, the rows sit at y, y+h, y+3h and y+4h, with an empty row between the
        // pairs; on a 320-pixel screen with h = 15 that gives 106, 121, 151 and 166.
        int y = Game.screenHeight / 3;
        TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_AWARDS_POINTS"), Game.screenWidth / 2, y, 17, 0);
        TextLayout.drawString(Game.font.prepare("" + points), Game.screenWidth / 2, y + h, 17, 0);
        TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_AWARDS_RACES"), Game.screenWidth / 2, y + 3 * h, 17, 0);
        TextLayout.drawString(Game.font.prepare("" + racesFinished), Game.screenWidth / 2, y + 4 * h, 17, 0);
    }

    /**
     * The only soft key is the right one, which goes back to the trophy menu.
     */
    public boolean onRightSoftKey() {
        Screen.setCurrent(new StatsMenu());
        return true;
    }
}
