/*
 * Ends a career by showing a trophy and a congratulation for places 0 to 2, or a no-podium message
 * for any other place. The constructor picks the image and text, wraps the text into lines and
 * reapplies the stage unlocks, and update draws the result. The left soft key restarts the career,
 * picks a starting stage from the difficulty and returns to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.CareerData;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;
import java.util.Vector;

public final class PodiumScreen extends BaseScreen {

    /**
     * Zero-based finishing place, as passed to the constructor.
     */
    private int podiumIndex = -1;
    private String titleText;
    private Vector titleLines;
    private CachedImage trophyImage = null;

    public PodiumScreen(int place) {
        Game.assets.unlock(3);

        addWidget(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_END_OF_CAREER")));

        setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, null, null);

        podiumIndex = place;
        trophyImage = null;
        if (podiumIndex == 0) {
            trophyImage = ImageCache.getImage("/trophy_1.png");
        } else if (podiumIndex == 1) {
            trophyImage = ImageCache.getImage("/trophy_2.png");
        } else if (podiumIndex == 2) {
            trophyImage = ImageCache.getImage("/trophy_3.png");
        } else {
            titleText = Game.texts.getString(OptionsMenu.languageIndex, "ID_NO_PODIUM");
        }
        // Only a trophy place reaches this branch. For example, place 1 loads trophy_2 and appends
        // "2" to the congratulation text.
        if (trophyImage != null) {
            titleText = Game.texts.getString(OptionsMenu.languageIndex, "ID_CONGRATULATIONS");
            titleText += Game.font.prepare((podiumIndex + 1) + "");
        }

        titleLines = TextLayout.wrapText(titleText, "+", Game.screenWidth, 2);
        
        int numLines = titleLines.size();
        
        CareerData.applyStageUnlocks();
    }

    public void tick(int delta) {
        // Adds each tick's delta to the running elapsed time.
        elapsed += delta;
    }

    /**
     * Left soft key handler.
     */
    public boolean onLeftSoftKey() {
        CareerData.restartCareer();
        CareerData.selectedSlot = 0;
        // After restartCareer, difficulty 0 starts at stage 1 and difficulty 1 at stage 2. Any
        // other difficulty keeps whatever stage restartCareer left.
        if (CareerData.difficulty == 0) {
            CareerData.stage = 1;
        } else if (CareerData.difficulty == 1) {
            CareerData.stage = 2;
        }
        // The unlocks are reapplied for the stage that was just chosen.
        CareerData.applyStageUnlocks();
        Screen.setCurrent(null);
        Game.showMenu();
        return true;
    }

    public void prepare() {
        super.prepare();
    }

    public void update() {
        int h = Game.getFont(0).getHeight();
        // Spacing uses 90 percent of the font height in integer math, so a height of 20 becomes
        // 18.
        h = h * 9 / 10;
        int y;
        if (trophyImage != null) {
            // Example: with a screen height of 320, a header of 40, a trophy of 60 and h of 18,
            // the trophy is drawn at 120 and the text at 120 + 30 + 54 = 204.
            int topY = Game.screenHeight / 2 - Resources.headerImage.getHeight();
            Painter.drawImage(trophyImage, Game.screenWidth / 2, topY, 3);
            topY += trophyImage.getHeight() / 2;            
            topY += 3 * h;
            TextLayout.drawLines(titleLines,
                    Game.screenWidth / 2, topY,
                    33, 0);

        } else {
            // The result is half of (screen height minus header height), rounded up. A screen
            // height of 320 with a header of 40 gives 280 - 140 = 140.
            y = Game.screenHeight - Resources.headerImage.getHeight() - (Game.screenHeight - Resources.headerImage.getHeight()) / 2;
            TextLayout.drawLines(titleLines,
                    Game.screenWidth / 2, y,
                    33, 0);
        }
    }

    /**
     * Right soft key handler.
     */
    public boolean onRightSoftKey() {
        return false;
    }
}
