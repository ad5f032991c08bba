package dormerix.screens;

import dormerix.game.Game;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The menu over a paused race: resume, options, quit to the main menu.
 */
public final class PauseMenu extends TitleScreen {

    public PauseMenu() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_PAUSE")));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_RESUME"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_OPTIONS"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_QUIT_TO_MENU"));
        positionItems();
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    /**
     * Shown when the phone hid the game: no entry is chosen yet, so the key
     * that brings the game back does not pick one.
     */
    public void onSelect(Object none) {
        selected = -1;
    }

    public void onSelect(int item) {
        if (item == 0) {
            // Resume clears the current screen.
            Screen.setCurrent(null);
        } else if (item == 1) {
            Screen.setCurrent(new OptionsMenu());
        } else if (item == 2) {
            // Quit goes back to the main menu.
            Game.showMenu();
        }
    }

    public boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }

    public boolean onRightSoftKey() {
        // Back resumes, the same as item 0.
        onSelect(0);
        return true;
    }
}
