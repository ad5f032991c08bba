/*
 * Builds the track list of a single race. The quarter mile has only the drag strip. Other modes
 * list each of the nine tracks whose tier the career has reached, and time attack also drops
 * tracks without a gold time. tracks maps each visible entry back to its track number, so choosing
 * an entry sets the track and lap count and opens the loading screen.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

/**
 * The choice of the track of a single race. A track is open once the career
 * reached its stage; time attack has medal times for the first five tracks;
 * the quarter mile is raced on the drag strip.
 */
public final class TrackSelectScreen extends TitleScreen {

    private static final int DRAG_STRIP = 10;
    /**
     * Entry k of the list races track tracks[k]; nine slots fit every track.
     */
    private int[] tracks = new int[9];

    public TrackSelectScreen() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_SELECT_TRACK")));
        if (RaceController.gameMode == 1) {
            // In the quarter mile there is a single entry, mapped to track 10.
            tracks[0] = DRAG_STRIP;
            addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_GAME_MODE_14MILE"));
        } else {
            for (int i = 0; i < tracks.length; i++) {
                // A track opens when its tier minus one is at most the career stage: tier 1 is
                // open at stage 0, while tier 3 needs stage 2.
                boolean open = CareerData.tierAt(i) - 1 <= CareerData.stage;
                // In time attack, track i needs a gold time at index i * 3 + 2. With a 15-entry
                // table, track 4 stays (index 14) and track 5 drops (index 17).
                if (RaceController.gameMode == 2 && i * 3 + RaceController.gameMode >= RaceController.goldTimes.length) {
                    open = false;
                }
                if (open) {
                    // The index is taken before addEntry grows the list, so it equals the new
                    // entry's position.
                    tracks[items.size()] = i;
                    addEntry(Game.texts.getString(OptionsMenu.languageIndex, "ID_TRACKSEL_NAME" + (i + 1)));
                }
            }
        }
        positionItems();
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    public void onSelect(int item) {
        // The guard ignores a cursor of -1 or past the end.
        if (item >= 0 && item < items.size()) {
            RaceController.trackIndex = tracks[item];
            // The quarter mile is one lap; every other mode runs three.
            RaceController.lapCount = RaceController.gameMode == 1 ? 1 : 3;
            Screen.setCurrent(new LoadingScreen());
        }
    }

    public boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }

    public boolean onRightSoftKey() {
        // Back goes to car selection, which gets this screen as the one to return to.
        Screen.setCurrent(new CarSelectScreen(this));
        return true;
    }
}
