/*
 * Lists easy, medium and hard, with the cursor starting on the difficulty stored in CareerData.
 * Choosing an entry, or pressing the left soft key, stores and saves that difficulty and then
 * opens car selection. Back goes to the player name screen when playType is 2, and to the game
 * mode menu otherwise.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.Difficulty;
import dormerix.gameplay.RaceController;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The choice of the difficulty that the race reads.
 */
public final class DifficultyMenu extends TitleScreen {

    public DifficultyMenu() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_DIFFICULTY")));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_DIFFICULTY_EASY"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_DIFFICULTY_MEDIUM"));
        addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_DIFFICULTY_HARD"));
        positionItems();
        // When the cursor is still on the first entry after the list is built, it moves to the
        // stored difficulty, which must be 0..2 to match the three entries.
        if (selected == 0) {
            selected = CareerData.difficulty;
        }
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    /**
     * The entry index is the difficulty value; it is saved before car selection, which gets this
     * menu as the screen to return to.
     */
    public void onSelect(int item) {
        CareerData.difficulty = item;
        Difficulty.save();
        Screen.setCurrent(new CarSelectScreen(this));
    }

    public boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }

    public boolean onRightSoftKey() {
        // playType 2 came here from the player name screen; every other type goes back to the mode
        // menu.
        if (RaceController.playType == 2) {
            Screen.setCurrent(new PlayerNameScreen());
        } else {
            Screen.setCurrent(new GameModeMenu());
        }
        return true;
    }
}
