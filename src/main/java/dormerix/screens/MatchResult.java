/*
 * Compares the last lap times of car 0, the player, and car 1, the opponent. It shows both times
 * beside their names, followed by a win or loss message. All values are read once in the
 * constructor, and update only draws them. The left soft key returns to the main menu, and the
 * right soft key is reported as not handled.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.RaceController;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;
import java.util.Vector;

public final class MatchResult extends ScrollScreen {

    private boolean won = true;
    private long playerTime = 0;
    private long opponentTime = 0;
    private String opponentTimeText;
    private String playerTimeText;
    private String opponentName;

    private Vector resultLines;

    /** Creates a new instance of MatchResult */
    public MatchResult() {
        playerTime = RaceController.raceModel.getCar(0).getLastLapMillis();
        opponentTime = RaceController.raceModel.getCar(1).getLastLapMillis();
        opponentName = RaceController.raceModel.getCar(1).getPlayerName();
        opponentTimeText = Game.font.prepare(":  " + TextLayout.formatTime(opponentTime));
        playerTimeText = Game.font.prepare(":  " + TextLayout.formatTime(playerTime));
        // An opponent time of zero counts as a win, and equal non-zero times count as a loss. For
        // example, a player time of 61000 ms against an opponent time of 60500 ms is a loss.
        won = opponentTime > playerTime || opponentTime == 0;

        // The message is split on "+" so that it fits the screen width.
        resultLines = TextLayout.wrapText(Game.texts.getString(OptionsMenu.languageIndex, won ? "TID_14MILE_YOU_WON" : "TID_14MILE_YOU_LOST"), "+", Game.screenWidth, 2);

        setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, null, null);
    }

    /**
     * Actual rendering method.
     */
    public void update() {
        int baseFontHeight = Game.font.getHeight();
        int halfWidth = Game.screenWidth/2;
        int halfHeight = Game.screenHeight/2;

        // Each time and its name share one anchor point and differ only in the flag value, so they
        // are drawn on the same row.
        TextLayout.drawString(playerTimeText, Game.screenWidth/2, halfHeight, 36, 0);
        TextLayout.drawString(PlayerNameScreen.playerName, Game.screenWidth/2, halfHeight, 40, 0);

        TextLayout.drawString(opponentTimeText, Game.screenWidth/2, halfHeight + baseFontHeight, 36, 0);
        TextLayout.drawString(opponentName, Game.screenWidth/2, halfHeight + baseFontHeight, 40, 0);

        // The message starts two small-font rows below the centre and advances by the large font's
        // height for each line.
        int startY = halfHeight + 2 * baseFontHeight;
        int lineHeight = Game.fontLarge.getHeight();

        Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);

        for (int i = 0; i < resultLines.size(); i++) {
            TextLayout.drawString((String) resultLines.elementAt(i),
                    halfWidth, startY + i * lineHeight, 17, 2);
        }
    }

    /**
     * Left soft key event.
     */
    public boolean onLeftSoftKey() {
        // main menu
        Screen.setCurrent(null);
        // The current screen is cleared before the menu is shown.
        Game.showMenu();
        return true;
    }

    /**
     * Right soft key event.
     */
    public boolean onRightSoftKey() {
        // Reports the key as not handled.
        return false;
    }
}
