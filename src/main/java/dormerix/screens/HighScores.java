/*
 * Builds a ranked list of the twenty career standings and shows it as animated rows. The
 * constructor reads CareerData.standings and sorts the car indexes by points. fillRows and addRow
 * then turn each ranked car into a ScoreRow, and positionItems lays the rows out. Car 0 is shown
 * under the player's own name, and every other car under a localized short name. The left soft key
 * or fire opens RaceInfoScreen, and the right soft key opens CarSelectScreen.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.Logger;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;
import java.util.Vector;

/**
 * Screen listing the career standings.
 */
public final class HighScores extends TitleScreen {

    private Vector playerNames = new Vector();
    private Vector playerTimes = new Vector();
    /**
     * Refers to the most recently added row once construction ends.
     */
    private ScoreRow selectedRow = null;    
    /**
     * ScoreRow reads this through getBarImage, both for its background and to offset its points
     * column.
     */
    private CachedImage barImage = ImageCache.getImage("/bar2.png");

    
    /**
     * Creates a new instance of HighScores.
     */
    public HighScores() {
        // The rows must exist before positionItems can place them.
        loadScores();        
        positionItems();
        setSoftKeys(Resources.softKeyLeft, Resources.softKeyLeftPressed, Resources.softKeyRight, Resources.softKeyRightPressed);
    }

    private void loadScores() {

        // the ranking table
        int[] values = new int[20];

        for (int i = 0; i < 20; i++) {
            values[i] = CareerData.standings[i];
            System.out.println("Val = " + CareerData.standings[i]);
        }

        int[] indexes = new int[20];

        // order by descending points
        for (int i = 0; i < 20; i++) {
            int maxIndex = -1;
            int maxVal = -1000000;

            for (int j = 0; j < 20; j++) {
                if (values[j] > maxVal) {
                    maxVal = values[j];
                    maxIndex = j;
                }
            }
            if (maxIndex >= 0) {
                values[maxIndex] = -1000000;
                indexes[i] = maxIndex;
            }
        }

        playerNames.removeAllElements();
        playerTimes.removeAllElements();

        // Points come from the original standings through indexes, because values now holds only
        // sentinels.
        for (int i = 0; i < 20; i++) {
            playerTimes.addElement(Game.font.prepare(CareerData.standings[indexes[i]] + ""));
            try {
                playerNames.addElement(RaceController.raceModel.getCar(indexes[i]).getPlayerName());
            } catch (Exception e) {
                System.out.println("--------------------" + e.getMessage());
                playerNames.addElement(Game.font.prepare("--empty--"));
            }
        }

        fillRows(playerNames, playerTimes, indexes);

    }

    private void fillRows(Vector names, Vector values, int[] cars) {
        clearItems();
        for(int i = 0 ; i < names.size(); i++) {
            Logger.log(16, "Player name = " + ((String)names.elementAt(i)));
            // cars[i] is the car index at rank i, and car 0 is the player. For car 3 the text key
            // is ID_SHORT_NAME_4_1, and the displayed rank is i + 1.
            if (cars[i] == 0) {
                System.out.println("111");
                addRow(PlayerNameScreen.playerName, Integer.toString(i + 1), (String)values.elementAt(i));
            } else {
                System.out.println("222");
                addRow(Game.texts.getString(OptionsMenu.languageIndex, "ID_SHORT_NAME_" + (cars[i] + 1) + "_1"), Integer.toString(i + 1), (String)values.elementAt(i));
            }
            positionItems();
        }
    }

    private void addRow(String name, String order, String hint) {
        // Ids start at 1000 and grow by one for each row already added.
        int id = items.size() + 1000;
        // Centres the row horizontally using the width of the shared row background.
        int x = Game.screenWidth/2 - Resources.rowBackground.getWidth()/2;
        selectedRow = new ScoreRow(this, x, 0, id);
        selectedRow.setText(name);
        selectedRow.setHint(hint);
        selectedRow.setTooltip(order);
        addWidget(selectedRow);
        items.addElement(selectedRow);
    }

    public boolean onLeftSoftKey() {
        Screen.setCurrent(new RaceInfoScreen());
        return true;
    }

    public boolean onRightSoftKey() {
        Screen.setCurrent(new CarSelectScreen(parent));
        return true;
    }

    public boolean onFire() {
        return onLeftSoftKey();
    }

    /**
     * Static accessor for ScoreRow, which keeps a reference to its owning screen.
     */
    static CachedImage getBarImage(HighScores screen) {
        return screen.barImage;
    }
}
