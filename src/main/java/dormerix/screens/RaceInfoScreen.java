/*
 * Shows the championship event at CareerData.selectedSlot before a race: a city icon, a row of
 * track dots, the track length from TrackRecords, the best time and the track title. Two tab
 * widgets sit at the bottom: id 100 opens HighScores and id 101 starts the race. Starting copies
 * the slot into RaceController.trackIndex and takes the game mode from
 * RaceController.championshipModes before switching to LoadingScreen.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;
import dormerix.ui.Widget;

public final class RaceInfoScreen extends ScrollScreen {
  private CachedImage cityIcon;
  private CachedImage[] tabIcons;
  private CachedImage[] selectedTabIcons;
  /**
   * Number of track dots update draws; the static block sets it to 9, the same count TrackRecords
   * builds.
   */
  private static int trackCount;
  private CachedImage background;
  private TrackRecords trackRecords;
  private String trackTitle;

  public RaceInfoScreen() 
  {
    this.cityIcon = null;
    this.tabIcons = new CachedImage[2];
    this.selectedTabIcons = new CachedImage[2];
    // TrackRecords fills its list in its constructor, so the records exist before the first
    // update.
    this.trackRecords = new TrackRecords(this);
    // A negative slot is clamped to 0 before it indexes the tier, event name, best time and mode
    // tables.
    if(CareerData.selectedSlot < 0) 
    {
      CareerData.selectedSlot = 0;
    }

    System.out.println("RaceID:" + CareerData.selectedSlot);
    // Every race started from this screen is set to three laps.
    RaceController.lapCount = 3;
    this.tabIcons[0] = ImageCache.getImage("/c_stats.png");
    this.tabIcons[1] = ImageCache.getImage("/c_race.png");
    this.selectedTabIcons[0] = ImageCache.getImage("/c_stats_s.png");
    this.selectedTabIcons[1] = ImageCache.getImage("/c_race_s.png");
    // The city icon path embeds the tier of the selected slot.
    this.cityIcon = ImageCache.getImage("/city_" + CareerData.tierAt(CareerData.selectedSlot) + "_ico.png");
    String nameKey = Game.texts.getString(OptionsMenu.languageIndex, "TID_EVENT_NAME_" + CareerData.eventNameIdAt(CareerData.selectedSlot));
    String titleKey = "TID_LOADING_HINT_RACE";
    // Picks the hint key by game mode: modes 1 and 2 have their own hints, and any other mode
    // keeps the race hint.
    if(RaceController.gameMode == 1) 
    {
      titleKey = "TID_LOADING_HINT_14MILE";
    } 
    else if (RaceController.gameMode == 2) 
    {
      titleKey = "TID_LOADING_HINT_TIMEATTACK";
    }

    TextLayout.wrapText(Game.texts.getString(OptionsMenu.languageIndex, titleKey), "+", Game.screenWidth, 0);
      Game.font.prepare(" " + CareerData.getScore());
    this.showLogo = true;
    this.showTopLine = false;
    this.showScroll = false;
    this.setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    // selection holds the y of the tab row, two footer bars above the bottom of the screen.
    this.selection = Game.screenHeight - 2 * Resources.footerBar.getHeight();
    this.topY = 36 + Resources.headerBar.getHeight() / 2;
    if(CareerData.selectedSlot < 0) {
      CareerData.selectedSlot = 0;
    }
    this.tabIcons[0].getHeight();
    this.tabIcons[0].getWidth();
    // The stats tab ends at the screen centre and the race tab starts there, so the pair is
    // centred when both icons have the same width.
    this.addWidget(new Widget(Game.screenWidth / 2 - this.tabIcons[0].getWidth(), this.selection, this.tabIcons[0], this.selectedTabIcons[0], this.tabIcons[0], 100));
    this.addWidget(new Widget(Game.screenWidth / 2, this.selection, this.tabIcons[1], this.selectedTabIcons[1], this.tabIcons[1], 101));
  }

public final void reset() {
                    }

public final void update() {
  this.background = ImageCache.getImage("/car_bg.png");
    // Background and icon are drawn only when the city icon loaded; the layout below still reads
    // the background's height.
    if(this.cityIcon != null) 
    {
      Painter.drawImage(this.background, Game.screenWidth / 2, Game.screenHeight / 2 - this.background.getHeight() / 4, 3);
      Painter.drawImage(this.cityIcon, Game.screenWidth / 2, Game.screenHeight / 2 - this.background.getHeight() / 4, 3);
    }int d2 = trackCount;
    int d3 = CareerData.selectedSlot;
    int k = Game.screenHeight / 2 + this.background.getHeight() / 3;
    int x = k - Resources.dotSelected.getHeight() * 3;
    int i5 = d3;
    int i3 = d2;
    if(i3 > 0) 
    {
      // Dots start at centre minus trackCount * 18 / 3 plus eight dot widths and step 7 px. With 9
      // tracks the first term is 54, so with 4 px dots the first dot sits 22 px left of centre.
      int i4 = Game.screenWidth / 2 - i3 * 18 / 3 + (Resources.dotSelected.getWidth() << 3);
      int i5_ = 0;
      for(; i5_ < i3; i5_++) 
      {
        int i6 = i4 + i5_ * 7;
        Painter.drawImage(i5_ == i5 ? Resources.dotSelected : Resources.dot, i6, x, 17);
      }
    }

    int n = Game.screenHeight / 2 + this.background.getHeight() * 3 / 4;
    int f = 0;
    RaceInfoScreen l = this;
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TRACK_LENGTH"), Game.screenWidth / 12, n, 20, 0);
    // The record is the track distance integer-divided by 40960 in TrackRecords, drawn with an m
    // suffix.
    TextLayout.drawString(Game.font.prepare(l.trackRecords.getRecord(CareerData.selectedSlot).toString() + "m"), Game.screenWidth * 70 / 100, n, 20, 0);
     n += Game.font.getHeight() + (f << 1);
        TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TRACK_BESTTIME"), Game.screenWidth / 12, n, 20, 0);
     int n2;
         n2 = CareerData.bestTimes[CareerData.selectedSlot];
     // Integer.MAX_VALUE marks a track with no best time and is drawn as a dashed placeholder. Any
     // other value goes through TextLayout.formatTime and is drawn against x = screenWidth.
     if(n2 == Integer.MAX_VALUE) 
     {
      TextLayout.drawString(Game.font.prepare("--:--:--"), Game.screenWidth * 70 / 100, n, 20, 0);
     } 
     else 
     {
      TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(n2)), Game.screenWidth, n, 24, 0);
     }
    // Title keys are 1-based, so slot 0 uses ID_TRACKSEL_NAME1.
    String nameKey = "ID_TRACKSEL_NAME" + (CareerData.selectedSlot + 1);
    this.trackTitle = (Game.texts.getString(OptionsMenu.languageIndex, nameKey));
    TextLayout.drawString(this.trackTitle, Game.screenWidth / 2, Resources.titleBar.getHeight() + Game.font.getHeight() / 2, 17, 0);
  }

public final boolean onRightSoftKey() {
    Screen.setCurrent(new MainMenuScreen());
    return true;
  }

/**
 * Starts the race for the selected slot and returns false after switching to LoadingScreen.
 */
public final boolean onLeftSoftKey() {
  RaceController.trackIndex = CareerData.selectedSlot;
  RaceController.gameMode = RaceController.championshipModes[CareerData.selectedSlot];
    Screen.setCurrent(new LoadingScreen());
    return false;
  }

public final boolean onFire() {
    return this.onLeftSoftKey();
  }

/**
 * Left opens HighScores, the same target as the stats tab; right is consumed with no effect.
 */
public final boolean moveLeft() {
    Screen.setCurrent(new HighScores());
    return true;
  }

public final boolean moveRight() {
    return true;
  }

  /**
   * A press on ids 100 to 102 clears highlights first. On release, if the superclass did not
   * handle the id, 100 opens HighScores and 101 starts the race as onLeftSoftKey does. In both
   * cases the method then returns false.
   */
  public final boolean activateWidget(int widgetId, boolean pressed) {
    if(pressed && widgetId >= 100 && widgetId <= 102) {
      unhighlightWidgets();
    }

    if(super.activateWidget(widgetId, pressed)) {
      return true;
    }
    if(!pressed) {
     deactivateWidgets();
      if(widgetId == 100) {
        Screen.setCurrent(new HighScores());
      }

      if(widgetId == 101) {
        RaceController.trackIndex = CareerData.selectedSlot;
        RaceController.gameMode = RaceController.championshipModes[CareerData.selectedSlot];
        Screen.setCurrent(new LoadingScreen());
      }
    }
    return false;
    }

  static {
    trackCount = 9;
  }
}
