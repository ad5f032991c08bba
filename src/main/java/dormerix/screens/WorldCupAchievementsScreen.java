/*
 * Browses ten achievements one at a time, with left and right arrow widgets and keys that wrap
 * around. The index and the unlocked flags are static, so the chosen page and the flags are kept
 * between visits. loadAchievement must run whenever index changes: it rebuilds the wrapped
 * description, the "n/10" counter and the icon that update draws. update draws the header, a frame
 * icon, the icon again when unlocked, the description, the counter and a locked label. The right
 * soft key leads to the championship menu.
 */
package dormerix.screens;

import java.util.Vector;

public final class WorldCupAchievementsScreen extends dormerix.screens.ScrollScreen {

    private int rowY;
    /**
     * The full texts and the headers are parallel arrays of ten keys; index selects the same entry
     * in both, and the header array's length bounds the wrap.
     */
    private static String[] achievementFullKeys = new String[] {
            "ACHIEVEMENTS_FULL_0", "ACHIEVEMENTS_FULL_1", "ACHIEVEMENTS_FULL_2",
            "ACHIEVEMENTS_FULL_3", "ACHIEVEMENTS_FULL_4", "ACHIEVEMENTS_FULL_5",
            "ACHIEVEMENTS_FULL_6", "ACHIEVEMENTS_FULL_7", "ACHIEVEMENTS_FULL_8",
            "ACHIEVEMENTS_FULL_9"};
    private static String[] achievementHeaderKeys = new String[] {
            "ACHIEVEMENTS_HEADER_0", "ACHIEVEMENTS_HEADER_1", "ACHIEVEMENTS_HEADER_2",
            "ACHIEVEMENTS_HEADER_3", "ACHIEVEMENTS_HEADER_4", "ACHIEVEMENTS_HEADER_5",
            "ACHIEVEMENTS_HEADER_6", "ACHIEVEMENTS_HEADER_7", "ACHIEVEMENTS_HEADER_8",
            "ACHIEVEMENTS_HEADER_9",};
    private static boolean[] unlocked = new boolean[] {true,true,true,true,true,true,true,true,true,true,true,true,true,true};
    private static int index;
    private dormerix.graphics.CachedImage icon;
    private Vector lines;
    private String counterText;

    static {
        // The static block runs after the field initializers, so the 14-entry table is replaced
        // and every flag starts false; index starts at the first achievement.
        unlocked = new boolean[13];
        index = 0;
    }

    public WorldCupAchievementsScreen() {
        this.showLogo = false;
        this.showTopLine = true;
        this.showBottomLine = true;
        this.setSoftKeys(null, null, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
        this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "WORLD_CUP_ACHIEVEMENTS")));
        this.loadAchievement();
        // bottomY lies two ground tiles and half an underline tile above the bottom, and topY one
        // highlight tile down. rowY is halfway between them: with a 320 screen, ground 20,
        // underline 10 and highlight 30, bottomY = 275, topY = 30 and rowY = (30 + 15 + 275 - 5) /
        // 2 = 157.
        this.bottomY = dormerix.game.Game.screenHeight - (dormerix.system.Resources.groundTile.getHeight() << 1) - dormerix.system.Resources.underlineTile.getHeight() / 2;
        this.topY = dormerix.system.Resources.highlightTile.getHeight();
        this.rowY = (this.topY + dormerix.system.Resources.highlightTile.getHeight() / 2 + this.bottomY - dormerix.system.Resources.underlineTile.getHeight() / 2) / 2;
        // The arrows are centred on rowY. The left arrow starts one icon width left of the screen
        // centre, and the right one ends one icon width right of it: on a 240 screen with a 48
        // icon and 16 arrows, x = 72 and x = 152.
        final int n = this.rowY - dormerix.system.Resources.arrowLeft.getHeight() / 2;
        final int n2 = dormerix.game.Game.screenWidth / 2 - dormerix.system.Resources.achievementIcons[1].getWidth();
        final int n3 = dormerix.game.Game.screenWidth / 2 + dormerix.system.Resources.achievementIcons[1].getWidth() - dormerix.system.Resources.arrowRight.getWidth();
        final dormerix.ui.WaveItem waveItem;
        (waveItem = new dormerix.ui.WaveItem(n3, n, dormerix.system.Resources.arrowRight, dormerix.system.Resources.arrowRightPressed, 101)).setOwner(this);
        waveItem.setWaveScale(1);
        this.addWidget(waveItem);
        final dormerix.ui.WaveItem waveItem2;
        (waveItem2 = new dormerix.ui.WaveItem(n2, n, dormerix.system.Resources.arrowLeft, dormerix.system.Resources.arrowLeftPressed, 100)).setOwner(this);
        waveItem2.setWaveScale(-1);
        this.addWidget(waveItem2);
    }

    /**
     * Clears all 13 flags; the current index is kept.
     */
    public static void resetUnlocks() {
        unlocked = new boolean[13];
    }

    public final void update() {
        dormerix.game.TextLayout.drawString(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, WorldCupAchievementsScreen.achievementHeaderKeys[index]), dormerix.game.Game.screenWidth / 2, this.topY, 3, 0);
        // The frame icon is always drawn; an unlocked entry draws its icon, set in
        // loadAchievement, over it at the same point.
        dormerix.graphics.Painter.drawImage(dormerix.system.Resources.achievementIcons[1], dormerix.game.Game.screenWidth / 2, this.rowY, 3);

        if (WorldCupAchievementsScreen.unlocked[index])
            dormerix.graphics.Painter.drawImage(this.icon, dormerix.game.Game.screenWidth / 2, this.rowY, 3);

        // Description lines start at bottomY and go down one large font line each.
        final int startY = this.bottomY;
        final WorldCupAchievementsScreen self = this;
        final int lineHeight = dormerix.game.Game.fontLarge.getHeight();

        // The clip is reset to the whole screen so that the text below bottomY and the counter are
        // not cut by a clip left from earlier drawing.
        dormerix.graphics.Painter.setClipRect(0, 0, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight);

        for (int i = 0; i < self.lines.size(); ++i) {
            dormerix.game.TextLayout.drawString((String)self.lines.elementAt(i), dormerix.game.Game.screenWidth / 2, startY + i * lineHeight, 17, 2);
        }

        // The counter sits at the right edge, half a highlight tile above topY.
        dormerix.game.TextLayout.drawString(this.counterText, dormerix.game.Game.screenWidth, this.topY - dormerix.system.Resources.highlightTile.getHeight() / 2, 40, 0);

        // The locked label is centred halfway between the bottom of the underline and the top of
        // the last ground tile.
        if (!WorldCupAchievementsScreen.unlocked[index])
            dormerix.game.TextLayout.drawString(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "TID_LOCKED"), dormerix.game.Game.screenWidth / 2, (dormerix.game.Game.screenHeight - dormerix.system.Resources.groundTile.getHeight() + this.bottomY + dormerix.system.Resources.underlineTile.getHeight() / 2) / 2, 3, 0);

    }

    /**
     * The right soft key leads to the championship menu.
     */
    public final boolean onRightSoftKey() {
        dormerix.ui.Screen.setCurrent(new ChampionshipMenu());
        return true;
    }

    /**
     * The left key only toggles the left arrow widget; the move itself happens in activateWidget.
     */
    public final boolean onLeftPressed() {
        final dormerix.ui.Widget widget;
        if ((widget = this.findWidget(100)) != null) {
            widget.setToggled(true);
            return true;
        }
        return false;
    }

    public final boolean onRightPressed() {
        final dormerix.ui.Widget widget;
        if ((widget = this.findWidget(101)) != null) {
            widget.setToggled(true);
            return true;
        }
        return false;
    }

    /**
     * The base class gets the first chance. Here a press returns false; on release, every widget
     * is deactivated and then the page steps left for id 100 or right for id 101.
     */
    public final boolean activateWidget(final int id, final boolean pressed) {
        if (super.activateWidget(id, pressed)) return true;
        if (pressed == false) {
            this.deactivateWidgets();

            if (id == 100) {
                this.moveLeft();
                return true;
            }
            if (id == 101) {
                this.moveRight();
                return true;
            }

        }
        return false;
    }

    /**
     * Steps back with wrap: from 0 it goes to 9 with ten keys.
     */
    public final boolean moveLeft() {
        if (--index < 0) {
            index = WorldCupAchievementsScreen.achievementHeaderKeys.length - 1;
        }
        loadAchievement();
        return true;
    }

    /**
     * Steps forward with wrap: from 9 it goes back to 0.
     */
    public final boolean moveRight() {
        if (++index >= WorldCupAchievementsScreen.achievementHeaderKeys.length) {
            index = 0;
        }
        loadAchievement();


        return true;
    }

    public final boolean onFire() {
        return this.onLeftSoftKey();
    }

    /**
     * Reads the static index. It wraps the full text to the screen width, builds the counter
     * (index 2 gives "3/10") and takes icon 0 for an unlocked entry or icon 1 otherwise. When an
     * exception is thrown, the fields keep their previous values.
     */
    private void loadAchievement() {
        try {

            lines = dormerix.game.TextLayout.wrapText(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, WorldCupAchievementsScreen.achievementFullKeys[index]), "+", dormerix.game.Game.screenWidth, 2);
            lines.size();
            counterText = dormerix.game.Game.font.prepare((index + 1) + "/" + WorldCupAchievementsScreen.achievementFullKeys.length);
            icon = dormerix.system.Resources.achievementIcons[unlocked[index] ? 0 : 1];

        } catch (Exception e) {
        }

    }
}
