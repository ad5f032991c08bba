/*
 * Offers the championship and three single-race modes. Entry 0 reuses the main menu's championship
 * branch. Entries 1..3 set the race mode and playType 1, then lead to the difficulty menu. Back
 * returns to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.gameplay.RaceController;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The choice of the championship or of one of the three single-race modes.
 */
public final class GameModeMenu extends TitleScreen {

    public GameModeMenu() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_GAME_MODE")));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_GAME_MODE_RACE"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_GAME_MODE_14MILE"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_GAME_MODE_TIMEATTACK"));
        positionItems();
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    /**
     * A negative item, such as a cursor of -1 with nothing chosen, matches no branch and does
     * nothing.
     */
    public void onSelect(int item) {
        if (item == 0) {
            // the main menu shows no championship entry (its index stays -1): its branch starts the championship
            new MainMenuScreen().onSelect(-1);
        } else if (item > 0) {
            // Entries 1, 2 and 3 become gameMode 0 (race), 1 (quarter mile) and 2 (time attack),
            // the values LoadingScreen and TrackSelectScreen test. playType 1 marks a single race.
            RaceController.gameMode = item - 1;
            RaceController.playType = 1;
            Screen.setCurrent(new DifficultyMenu());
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
