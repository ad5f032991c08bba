/*
 * Pages through six achievements, one per view. The static selectedIndex picks the entry. The
 * arrow widgets 100 and 101, on release, call moveLeft or moveRight. Those wrap the index and call
 * refreshText, which caches the strings and description that update draws each frame. The unlocked
 * and locked icons are loaded when the screen is built, and onShow loads them again after
 * onRightSoftKey has evicted them on the way to StatsMenu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;
import dormerix.ui.TextBox;
import dormerix.ui.WaveItem;
import dormerix.ui.Widget;

/**
 * Screen that pages through the achievements one at a time.
 */
public final class AchievementsScreen extends BaseScreen {

    /**
     * Static, so every instance shares it; moveLeft and moveRight keep it in the range 0 to 5.
     */
    private static int selectedIndex = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int listWidth = 0;
    private TextBox descriptionBox;
    private String titleText;
    private String nameText;
    private String statusText;
    /**
     * Index 0 is the unlocked icon and index 1 the locked one; the array is null after
     * onRightSoftKey evicts both.
     */
    private CachedImage[] achievementImages = null;

    public void onShow() {
        super.onShow();
        // Reloads the pair only when onRightSoftKey has cleared the array; otherwise the images
        // loaded in the constructor are kept.
        if (achievementImages == null) {
            achievementImages = new CachedImage[2];
            achievementImages[0] = ImageCache.getImage("/achi_yes.png");
            achievementImages[1] = ImageCache.getImage("/achi_no.png");
        }
    }

    /**
     * Creates the screen with its arrow buttons and description box.
     */
    public AchievementsScreen() {
        // Resets the shared index so each newly built screen starts on the first achievement.
        selectedIndex = 0;
        String header = Game.texts.getString(OptionsMenu.languageIndex, "ID_ACHIEVEMENTS_HEADER");
        setSoftKeys(null, null, Resources.softKeyLeftPressed, Resources.softKeyRightPressed);
        achievementImages = new CachedImage[2];
        achievementImages[0] = ImageCache.getImage("/achi_yes.png");
        achievementImages[1] = ImageCache.getImage("/achi_no.png");

        int top = Resources.leftArrow.getHeight();

        WaveItem arrow;
        // Centres the arrows vertically: a screen height of 320 and an arrow height of 20 give top
        // = 160 - 10 = 150.
        top = Game.screenHeight / 2 - Resources.leftArrow.getHeight() / 2;
        int right = Game.screenWidth - Resources.rightArrow.getHeight();

        // Id 101 is the right arrow; onRightPressed and activateWidget look it up by this id.
        arrow = new WaveItem(
                right - Resources.arrowMargin.getHeight(), top,
                Resources.rightArrow, Resources.rightArrowPressed,
                101);
        arrow.setOwner(this);
        arrow.setWaveScale(1);
        addWidget(arrow);

        // Id 100 is the left arrow, inset from the left edge by arrowMargin's height.
        arrow = new WaveItem(
                0 + Resources.arrowMargin.getHeight(), top,
                Resources.leftArrow, Resources.leftArrowPressed,
                100);
        arrow.setOwner(this);
        arrow.setWaveScale(-1);
        addWidget(arrow);
        // Places the list 80 pixels below mid-screen, minus the soft key height, but never above
        // mid-screen: with height 320 and a soft key 30 high, listTop is 160 + 80 - 30 = 210; with
        // a soft key 100 high, 140 is raised to 160.
        listTop = Game.screenHeight/2 + 80 - Resources.softKeyLeft.getHeight();

        if (listTop < Game.screenHeight/2) {
            listTop = Game.screenHeight/2;
        }
        
        // The list is three lines of font 0 tall.
        listBottom = listTop + 3 * Game.getFont(0).getHeight();
        listWidth = Game.screenWidth - 4;
        // The box is 2 pixels in from each side, since x is (width - (width - 4)) / 2 = 2. It
        // starts three font lines below mid-screen and is listBottom - listTop, that is three
        // lines, tall.
        descriptionBox = new TextBox(false, (Game.screenWidth - listWidth)/2, Game.screenHeight/2 + Game.font.getHeight() * 3, listWidth, listBottom - listTop);

        // Must come after descriptionBox is built, because refreshText writes into it.
        refreshText();
    }

    /**
     * Rebuilds the cached strings for the current index so update only draws. Index 2 gives the
     * title "3 / 6", the name key ID_ACH_SHORT_2 and the long key ID_ACH_LONG_2.
     */
    private void refreshText() {
        titleText = Game.font.prepare((selectedIndex + 1) + " / " + 6);
        nameText = Game.texts.getString(OptionsMenu.languageIndex, "ID_ACH_SHORT_" + selectedIndex);
        if (selectedIndex >= 3) {
            Game.texts.getString(OptionsMenu.languageIndex, "ID_ACH_QR");
        }

        // The status label follows the same unlocked flag that update uses to pick the icon.
        if (Game.assets.isUnlocked(selectedIndex)) {
            statusText = Game.texts.getString(OptionsMenu.languageIndex, "ID_UNLOCKED");
        } else {
            statusText = Game.texts.getString(OptionsMenu.languageIndex, "ID_LOCKED");
        }
        descriptionBox.setText(Game.texts.getString(OptionsMenu.languageIndex, "ID_ACH_LONG_" + selectedIndex));
    }

    public void reset() {
    }

    /**
     * Actual rendering method.
     */
    public void update() {
        // Tiles the backdrop across the full width in steps of its own width, drawing each tile
        // twice at the same y with two different anchor values.
        int positionY = Game.screenHeight / 2 - 80;        

        for (int i = 0; i < Game.screenWidth; i += Resources.backdrop.getWidth()) {
            Painter.drawImage(Resources.backdrop, i, positionY, 20);
            Painter.drawImage(Resources.backdrop, i, positionY, 36);
        }

        positionY = Game.screenHeight / 2;
        // Centres the icon vertically; the unlocked icon's height is used whichever icon is drawn.
        positionY -= achievementImages[0].getHeight() / 2;

        if (Game.assets.isUnlocked(selectedIndex)) {
            Painter.drawImage(achievementImages[0], Game.screenWidth / 2, positionY, 3);
        } else {
            Painter.drawImage(achievementImages[1], Game.screenWidth / 2, positionY, 3);
        }

        // The title sits three font lines below the icon's y, and the name one more line below it.
        positionY += Game.getFont(0).getHeight() * 3;

        TextLayout.drawString(titleText, Game.screenWidth >> 1, positionY, 17, 0);

        positionY += Game.getFont(0).getHeight();

        TextLayout.drawString(nameText, Game.screenWidth >> 1, positionY, 17, 0);

        descriptionBox.draw();

        // The status is placed by the icon height above the icon's y, so it sits over the icon.
        positionY = Game.screenHeight / 2 - achievementImages[0].getHeight();
        TextLayout.drawString(statusText, Game.screenWidth >> 1, positionY, 33, 0);
    }

    /**
     * Right soft key event.
     */
    public boolean onRightSoftKey() {
        // Evicts both cached icons and nulls the array before leaving, so onShow knows it must
        // load them again.
        for (int i = 0; i < 2; i++) {
            ImageCache.evict(achievementImages[i]);
            achievementImages[i] = null;
        }

        achievementImages = null;

        Screen.setCurrent(new StatsMenu());
        return true;
    }

    /**
     * Left soft key event.
     */
    public boolean onLeftSoftKey() {
        // The left soft key is not handled; onFire delegates here, so fire is reported as
        // unhandled too.
        return false;
    }

    /**
     * Toggles the left arrow widget; returns false if no widget with id 100 exists.
     */
    public boolean onLeftPressed() {
        Widget w = findWidget(100);
        if (w != null) {
            w.setToggled(true);
            return true;
        }
        return false;
    }

    /**
     * Same as onLeftPressed, for the right arrow, id 101.
     */
    public boolean onRightPressed() {
        Widget w = findWidget(101);
        if (w != null) {
            w.setToggled(true);
            return true;
        }
        return false;
    }

    /**
     * Wraps forward: from index 5 the increment gives 6, which becomes 0.
     */
    public boolean moveRight() {
        selectedIndex++;
        if (selectedIndex >= 6) {
            selectedIndex = 0;
        }
        refreshText();
        return true;
    }

    /**
     * Wraps backward: from index 0 the decrement gives -1, which becomes 5.
     */
    public boolean moveLeft() {
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = 5;
        }
        refreshText();
        return true;
    }

    public boolean onFire() {
        return onLeftSoftKey();
    }

    /**
     * Event: widget activated.
     * @param id The ID of the widget
     * @param selected Flag set to <code>true</code> if this widget is selected / active
     * @return <code>true</code> if the event was handled
     */
    public boolean activateWidget(int id, boolean selected) {
        // The base class gets the event first. Only an unhandled release (selected false)
        // deactivates the widgets and turns the page for ids 100 and 101.
        if (super.activateWidget(id, selected)) {
            return true;
        }

        if (!selected) {
            deactivateWidgets();
            if (id == 100) {
                moveLeft();
                return true;
            }
            if (id == 101) {
                moveRight();
                return true;
            }
        }
        return false;
    }

}
