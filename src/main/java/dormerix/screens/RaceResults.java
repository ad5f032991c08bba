/*
 * Ranks all twenty cars by last lap time and shows each car's rank, name and time in three
 * columns. The constructor sets up the columns and captions, counts the finished race and calls
 * loadRanking. loadRanking sorts the cars and records the player's best time for the track. In
 * career play type 2 it also adds position points to the standings. It then unlocks assets based
 * on the standings, the selected slot and the win count. fillRows credits a win when the player
 * finishes first. In career play the left soft key or fire moves on to RaceResultsScreen, and
 * otherwise to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Dialog;
import dormerix.ui.Screen;
import java.util.Vector;

/**
 * RaceResults class implements the results.
 *
 */
public final class RaceResults extends TiledScreen {

    private Vector rowNames = new Vector();
    private Vector rowTimes = new Vector();
    private boolean retryAllowed;

    /**
     * Creates a new instance of RaceResults.
     */
    public RaceResults() {
        super(0, false);

        Game.assets.unlock(5);

        // Column 0 holds ranks, column 1 names and column 2 times, matching the indexes passed to
        // addItem.
        columns = new Vector();
       
        columns.addElement(new Dialog(12, 8));
        columns.addElement(new Dialog(43, 4));
        columns.addElement(new Dialog(45, 1));

        // create captions
        labels.addElement(Game.font.prepare(""));
        labels.addElement(Game.texts.getString(OptionsMenu.languageIndex, "ID_RESULTS_NICK"));
        labels.addElement(Game.texts.getString(OptionsMenu.languageIndex, "ID_RESULTS_TIME"));
        showLabels = true;

        retryAllowed = (RaceController.playType == 2 || RaceController.playType == 1);
        setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, null, null);
        Game.texts.getString(OptionsMenu.languageIndex, "TID_RACE_RESULTS");

        // Incremented each time a results screen is built, whatever the play type.
        AwardsScreen.racesFinished++;

        loadRanking();
    }

    private void loadRanking() {
        int[] values = new int[20];

        for (int i = 0; i < 20; i++) {
            values[i] = RaceController.raceModel.getCar(i).getLastLapMillis();
        }

        int[] indexes = new int[20];

        // order cars by ascending time
        for (int i = 0; i < 20; i++) {
            int minIndex = -1;
            int minTime = 1000000;

            for (int j = 0; j < 20; j++) {
                if (values[j] < minTime) {
                    minTime = values[j];
                    minIndex = j;
                }
            }
            if (minIndex >= 0) {
                values[minIndex] = 1000000;
                indexes[i] = minIndex;
            }
        }

        rowNames.removeAllElements();
        rowTimes.removeAllElements();

        for (int i = 0; i < 20; i++) {
            System.out.println("RES name = " + RaceController.raceModel.getCar(indexes[i]).getPlayerName() + " INX = " + indexes.length);
            rowNames.addElement(RaceController.raceModel.getCar(indexes[i]).getPlayerName());
            rowTimes.addElement(Game.font.prepare(TextLayout.formatTime(RaceController.raceModel.getCar(indexes[i]).getLastLapMillis())));
            // A row counts as the player's when its name equals PlayerNameScreen.playerName. Only
            // a strictly faster time replaces the stored best for this track.
            if (((String) rowNames.elementAt(i)).equals(PlayerNameScreen.playerName) &&
                    RaceController.raceModel.getCar(indexes[i]).getLastLapMillis() < CareerData.bestTimes[RaceController.trackIndex]) {
                CareerData.bestTimes[RaceController.trackIndex] = RaceController.raceModel.getCar(indexes[i]).getLastLapMillis();
            }
            
            if (RaceController.playType == 2) {
                // Points go by finishing position and are added to that car's running total. For
                // example, the car placed first gets scorePoints[0].
                CareerData.standings[indexes[i]] += RaceController.scorePoints[i];
                if (((String) rowNames.elementAt(i)).equals(PlayerNameScreen.playerName)) {
                    AwardsScreen.points = CareerData.standings[indexes[i]];
                }
            }

        }

        // fillRows runs before the unlock checks, so a win it credits is already counted by
        // getWins below.
        fillRows(rowNames, rowTimes);

        if(CareerData.standings[0] > 0) {
            Game.assets.unlock(2);
        }

        if(CareerData.getSelectedSlot() == 1) {
            Game.assets.unlock(5);
        }

        // The check is for exactly one win, so this unlock fires on the first win only.
        if(CareerData.getWins() == 1) {
            Game.assets.unlock(4);
        }

        // The two thresholds are checked separately, so 50 or more points unlocks both 1 and 0.
        if (CareerData.standings[0] >= 25) {
            Game.assets.unlock(1);
        }
        if (CareerData.standings[0] >= 50) {
            Game.assets.unlock(0);
        }
    }

    /**
     * Takes the ranking data and fills the results screen.
     *
     * @param names Vector containing player names
     * @param times Vector containing race times
     */
    private void fillRows(Vector names, Vector times) {
        clearColumns();
        for (int i = 0; i < names.size(); i++) {
            // Only the first row is checked, and a win is credited when its name matches the
            // player's.
            if (i == 0) {
                if (((String) names.elementAt(0)).equals(PlayerNameScreen.playerName)) {
                    CareerData.incrementWins();
                }
            }
            // Ranks are one-based, for example "1. ".
            String rank = Game.font.prepare((i + 1) + ". ");
            addItem(rank, 0);
            String name = (String) names.elementAt(i);
            addItem(name, 1);
            String time = (String) times.elementAt(i);
            addItem(time, 2);
        }
    }

    public boolean onLeftSoftKey() {
        if (RaceController.playType == 2) {
            // If building the career results screen fails, the error is logged and the current
            // screen stays.
            try {
                Screen.setCurrent(new RaceResultsScreen());
            } catch(Exception e) {
                System.out.println("Fatal error -> " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // main menu
            Game.showMenu();
        }        

        return true;
    }

    public boolean onRightSoftKey() {
        return false;
    }   

    public boolean onFire() {
        return onLeftSoftKey();
    }
}
