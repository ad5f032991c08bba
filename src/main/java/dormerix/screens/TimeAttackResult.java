/*
 * Grades the player's last lap in Time Attack against per-track gold, silver and bronze limits. It
 * shows the total time, the medal won and a wrapped message. The constructor computes all of
 * these, makes this screen current and keeps a best time in a static field shared across
 * instances. update draws from the stored values, and the left soft key returns to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.RaceController;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;
import java.util.Vector;

/**
 * Screen showing the total time and the medal won in the Time Attack mode.
 */
public final class TimeAttackResult extends BaseScreen {
    private String totalTimeText;
    private String resultText;
    private Vector resultLines;
    /**
     * Static, so the value carries over from one result screen to the next.
     */
    private static long currentTime = 0;
    /**
     * Zero means that no best time has been recorded yet.
     */
    private static long bestTime = 0;
    private CachedImage medalImage = null;

    /**
     * Creates a new instance of TimeAttackResult.
     */
    public TimeAttackResult() {
        int time = RaceController.raceModel.getCar(0).getLastLapMillis();
        // The tables hold three entries per track, one for each game mode, so track 2 in mode 1
        // reads entry 7.
        int index = RaceController.trackIndex * 3 + RaceController.gameMode;
        int goldTime = RaceController.goldTimes[index];
        int silvTime = RaceController.silverTimes[index];
        int brozTime = RaceController.bronzeTimes[index];

        // A medal needs a time strictly below its limit, and an equal time falls to the next tier.
        // For example, with gold at 60000 and silver at 65000, a time of 62000 gets silver.
        int diff = goldTime - time;
        if(diff > 0) {
            medalImage = ImageCache.getImage("/gold_medal.png");
            resultText = Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_ATTACK_GOLD");
        } else {
            diff = silvTime - time;
            if(diff > 0) {
                medalImage = ImageCache.getImage("/silver_medal.png");
                resultText = Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_ATTACK_SILVER");
            } else {
                diff = brozTime - time;
                if(diff > 0) {
                    medalImage = ImageCache.getImage("/bronze_medal.png");
                    resultText = Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_ATTACK_BRONZE");
                } else {
                    // No medal image is set on this path, so update draws no medal.
                    resultText = Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_ATTACK_NO");
                }
            }
        }

        resultLines = TextLayout.wrapText(
                resultText,
                "+", Game.screenWidth, 2);

        // The screen makes itself current while it is still being constructed.
        Screen.setCurrent(this);

        currentTime = RaceController.raceModel.getCar(0).getLastLapMillis();

        // Keeps the lower of the stored and current times, so the first result always becomes the
        // best.
        if (bestTime == 0 || bestTime > currentTime) {
            bestTime = currentTime;
        }

        addWidget(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_TIMEATTACK_RESULTS")));
        String text = Game.texts.getString(OptionsMenu.languageIndex, "ID_TIME_ATTACK_NEW_RECORD");
        // Stored unprepared, because update prepares the string each time it draws it.
        totalTimeText = TextLayout.formatTime(currentTime);

        setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, null, null);
    }

    /**
     * Actual dialog painting method.
     */
    public void update() {
        int baseFontHeight = Game.font.getHeight();
        // Text starts a third of the way down the screen, or just below the title image's height
        // when one is loaded.
        int startY = Game.screenHeight / 3;
        if (Resources.titleImage != null) {
            startY = Resources.titleImage.getHeight();
        }

        TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_ATTACK_TOTAL_TIME"), 0, startY, 36, 0);
        startY += baseFontHeight * 3 / 2;

        TextLayout.drawString(Game.font.prepare(totalTimeText), Game.screenWidth >> 1, startY, 33, 0);
        startY += baseFontHeight;

        if (medalImage != null) {
            Painter.drawImage(medalImage, Game.screenWidth >> 1, startY, 17);
            // Each drawn element pushes startY down, so the message lines start below the medal
            // when there is one.
            startY += medalImage.getHeight();
        }

        startY += baseFontHeight;
        // draw lines with text
        int lineHeight = Game.fontLarge.getHeight();
        Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The message lines are centred and spaced by the large font's height.
        for (int i = 0; i < resultLines.size(); i++) {
            TextLayout.drawString((String) resultLines.elementAt(i),
                    Game.screenWidth / 2, startY + i * lineHeight,
                    17, 2);
        }
    }

    /**
     * Left soft key handler.
     */
    public boolean onLeftSoftKey() {
        Screen.setCurrent(null);
        Game.showMenu();
        return true;
    }

    /**
     * Right soft key handler.
     */
    public boolean onRightSoftKey() {
        return false;
    }
}
