/*
 * Starts the music when it is built and blinks the prompt. The release of any key, or a pointer
 * event of type 0, opens the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.PointerEvent;
import dormerix.game.TextLayout;
import dormerix.system.OptionsMenu;

/**
 * The title screen: the tune starts, and a key or a tap opens the main menu.
 */
public final class PressAnyKeyScreen extends BaseScreen {

    public PressAnyKeyScreen() {
        Game.playMusic();
    }

    public void update() {
        // The prompt blinks: it is drawn for the first 600 ms of each second and hidden for the
        // remaining 400 ms.
        if (this.elapsed % 1000 < 600) {
            TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_PRESS_ANY_KEY"), Game.screenWidth / 2, Game.screenHeight * 2 / 3, 17, 0);
        }
    }

    public boolean onKeyEvent(TextLayout event) {
        // It acts on the release, not the press.
        if (!event.pressed) {
            Game.showMenu();
        }
        return true;
    }

    public boolean onPointerEvent(PointerEvent event) {
        // Other pointer event types are consumed without effect.
        if (event.type == 0) {
            Game.showMenu();
        }
        return true;
    }
}
