/*
 * Offers the achievements and the career statistics screens. Back returns to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The trophy menu: the achievements and the career statistics.
 */
public final class StatsMenu extends TitleScreen {

    public StatsMenu() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_TROPHY")));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_ACHIEVEMENTS_HEADER"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_AWARDS"));
        positionItems();
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    /**
     * Entry 0 opens the achievements and entry 1 the statistics; any other value, such as -1, does
     * nothing.
     */
    public void onSelect(int item) {
        if (item == 0) {
            Screen.setCurrent(new AchievementsScreen());
        } else if (item == 1) {
            Screen.setCurrent(new AwardsScreen());
        }
    }

    public boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }

    public boolean onRightSoftKey() {
        Screen.setCurrent(new MainMenuScreen());
        return true;
    }
}
