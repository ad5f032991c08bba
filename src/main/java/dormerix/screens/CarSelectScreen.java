/*
 * Shows a carousel of ten cars from which the player picks one before a race. Arrow widgets, the
 * d-pad and the soft keys all move selectedCar through moveLeft and moveRight. Those methods wrap
 * the index and call refreshCar to reload the car image, the soft keys and the name. update then
 * draws from those fields each frame. The chosen index is copied into CareerData.selectedCar on
 * each change, and confirming is refused while CareerData reports the car as locked; a confirmed
 * car leads to RaceInfoScreen or TrackSelectScreen depending on RaceController.playType.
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
import dormerix.ui.WaveItem;
import dormerix.ui.Screen;
import dormerix.ui.Widget;

public final class CarSelectScreen extends ScrollScreen {
  /**
   * Index into carNameKeys, driverNames and statValues, kept in 0..9 by the wrapping in moveLeft
   * and moveRight.
   */
  private int selectedCar;
  /**
   * Number of indicator dots update draws; the static block sets it to 10, the same as the length
   * of each per-car array.
   */
  private static int carSlotCount;
  private String[] driverNames = { "Wirotoni", "Canetto", "Gartel", "Helaten", "KavinR", "Markmann", "Akor", "Red Crow", "Sharpeye", "Htissero" };
  private String carName;
  private CachedImage carImage;
  private CachedImage backgroundImage;
  private int statsY;
  private CachedImage lockedCarImage;
  /**
   * Pixels per millisecond that tick subtracts from scrollOffset; the static block sets it to 40.
   */
  private static int scrollStep;
  private int scrollOffset;
  private int tuningCounter;
  private String[] carNameKeys = { "ID_KART1_NAME", "ID_KART2_NAME", "ID_KART3_NAME", "ID_KART4_NAME", "ID_KART5_NAME",
    "ID_KART6_NAME", "ID_KART7_NAME", "ID_KART8_NAME", "ID_KART9_NAME", "ID_KART10_NAME" };
  /**
   * One row per car with five ratios, in the order update draws them: power, handling, nitro,
   * boost power, boost time. Each ratio is the filled fraction of a stat bar's width.
   */
  private float[][] statValues = {
    {0.2F, 0.3F, 0.2F, 0.1F, 0.3F},
    {0.3F, 0.4F, 0.2F, 0.2F, 0.4F},
    {0.4F, 0.3F, 0.3F, 0.5F, 0.3F},
    {0.5F, 0.3F, 0.4F, 0.4F, 0.5F},
    {0.6F, 0.5F, 0.3F, 0.2F, 0.4F},
    {0.6F, 0.3F, 0.5F, 0.3F, 0.4F},
    {0.4F, 0.3F, 0.3F, 0.2F, 0.5F},
    {0.7F, 0.5F, 0.4F, 0.3F, 0.6F},
    {0.6F, 0.3F, 0.5F, 0.5F, 0.7F},
    {0.8F, 0.7F, 0.5F, 0.4F, 0.8F}
  };

  public final void reset() {
  }

  public CarSelectScreen(Screen parentScreen) {
    CareerData.applyStageUnlocks();
    this.showTopLine = false;
    this.showBottomLine = false;
    this.showLogo = true;
    CareerData.selectedCar = this.selectedCar;
    // Starts the offset at the right edge; tick counts it down and puts it back here once it goes
    // negative.
    this.scrollOffset = Game.screenWidth;
    // Must run before the first update, because update reads carImage's height for every layout
    // position.
    this.refreshCar();
    lockedCarImage = ImageCache.getImage("/car_locked.png");
    this.topY = Resources.headerBar.getHeight();
    // bottomY sits two footer bars and half a separator above the bottom of the screen. statsY is
    // the midpoint between half a header below topY and half a separator above bottomY.
    this.bottomY = Game.screenHeight - 2 * Resources.footerBar.getHeight() - Resources.separatorImage.getHeight() / 2;
    this.statsY = ((this.topY + Resources.headerBar.getHeight() / 2 + this.bottomY - Resources.separatorImage.getHeight() / 2) / 2);
    // The right arrow gets id 101 and sits one dot height in from the right edge at mid-height;
    // activateWidget maps this id to moveRight.
    WaveItem arrowBtn;
    (arrowBtn = new WaveItem(0x0 + (Game.screenWidth - Resources.arrowRight.getWidth()) - Resources.dotSelected.getHeight(), 0x0 + Game.screenHeight / 2, Resources.arrowRight, Resources.arrowRightPressed, 0x0 + 101)).setOwner(this);
    arrowBtn.setWaveScale(1);
    this.addWidget(arrowBtn);
    (arrowBtn = new WaveItem(0x0 + 0 + Resources.dotSelected.getHeight(), 0x0 + Game.screenHeight / 2, Resources.arrowLeft, Resources.arrowLeftPressed, 0x0 + 100)).setOwner(this);
    // The left arrow created above gets id 100, sits one dot height from the left edge, and uses
    // the mirrored wave scale.
    arrowBtn.setWaveScale(-1);
    this.addWidget(arrowBtn);
  }

  public final void tick(int deltaMs) {
    this.elapsed += deltaMs;
    // Example: a 20 ms tick moves the offset by 40 * 20 = 800 pixels.
    this.scrollOffset -= scrollStep * deltaMs;
    if(this.scrollOffset < 0) this.scrollOffset = Game.screenWidth;
  }

  public final void update() {
    this.backgroundImage = ImageCache.getImage("/car_bg.png");
   // A locked car shows the shared background with the locked image in place of the car, at the
   // same centre point. Positions still use the height of carImage, which refreshCar sets.
   if(CareerData.isUnlocked(this.selectedCar)) {
      Painter.drawImage(this.backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2 - this.carImage.getHeight() / 4, 3);
      Painter.drawImage(carImage, Game.screenWidth / 2, Game.screenHeight / 2 - this.carImage.getHeight() / 4, 3);
    } else {
      Painter.drawImage(backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2 - this.carImage.getHeight() / 4, 3);
      Painter.drawImage(lockedCarImage, Game.screenWidth / 2, Game.screenHeight / 2 - this.carImage.getHeight() / 4, 3);
    }
       // Stat bars are stacked at steps of height + height / 5. With a 10 px frame, the five bars
       // sit at y, y+12, y+24, y+36 and y+48.
       int x = Game.screenWidth / 2 + Resources.statBarFill.getWidth() / 3;
       int y = Game.screenHeight / 2 + this.carImage.getHeight() * 2 / 3;
    drawStatBar(x, y, this.statValues[this.selectedCar][0], 0.0F);
    drawStatBar(x, y + Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5, this.statValues[this.selectedCar][1], 3.0F);
    drawStatBar(x, y + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 2, this.statValues[this.selectedCar][2], 1.0F);
    drawStatBar(x, y + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 3, this.statValues[this.selectedCar][3], 1.0F);
    drawStatBar(x, y + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 4, this.statValues[this.selectedCar][4], 2.0F);
    // Labels use the same step, moved down by half a frame height and left of the bars by a tenth
    // of the frame width.
    int d1=y + Resources.statBarFrame.getHeight() / 2;
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TUNING_POWER"), x - Resources.statBarFrame.getWidth() / 10, d1, 10, 0);
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TUNING_HANDLING"), x - Resources.statBarFrame.getWidth() / 10, d1 + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5), 10, 0);
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TUNING_NITRO"),x - Resources.statBarFrame.getWidth() / 10, d1 + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 2, 10, 0);
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TUNING_BOOST_POWER"),x - Resources.statBarFrame.getWidth() / 10, d1 + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 3, 10, 0);
    TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "ID_TUNING_BOOST_TIME"),x - Resources.statBarFrame.getWidth() / 10, d1 + (Resources.statBarFrame.getHeight() + Resources.statBarFrame.getHeight() / 5) * 4, 10, 0);
    int d2 = carSlotCount;
    int d3 = this.selectedCar;
    int k = Resources.dotSelected.getHeight();
    int x_h = Game.screenHeight / 2 + this.carImage.getHeight() / 3;
    int y_h=x_h - Resources.dotSelected.getHeight() / 2;
    // one indicator dot per car slot, the selected car highlighted
    if(d2 > 0) {
      int i5 = Resources.dot.getWidth();
      // Dots start two dot widths inside the left edge of the centred background and are spaced
      // two dot widths apart. With 5 px dots, dot i sits at x1 + 10 * i.
      int x1 = Game.screenWidth / 2 - backgroundImage.getWidth() / 2 + (i5 << 1);
      for(i5=0; i5 < d2; i5++) {
        int i6 = x1 + (i5 * Resources.dot.getWidth() << 1);
        Painter.drawImage(i5 == d3 ? Resources.dotSelected : Resources.dot, i6, y_h, 17);
      }
    }
    // The name prepared by refreshCar is centred in the header area above topY.
    TextLayout.drawString(this.carName, Game.screenWidth / 2, this.topY - Resources.headerBar.getHeight() / 2 + Game.font.getHeight() / 3, 17, 0);
  }

  /**
   * Back leads to DifficultyMenu for play type 1 and to ChampionshipMenu for play type 2. Any
   * other value leaves the screen in place, but the key is still reported as handled.
   */
  public final boolean onRightSoftKey() {
    if(RaceController.playType==1)
    Screen.setCurrent(new DifficultyMenu());
    else if(RaceController.playType==2)
      Screen.setCurrent(new ChampionshipMenu());
    return true;
  }

   /**
    * Confirming works only for an unlocked car: it stores the choice and opens RaceInfoScreen for
    * play type 2, otherwise TrackSelectScreen. For a locked car it returns false, which matches
    * refreshCar hiding the OK soft key.
    */
   public final boolean onLeftSoftKey() {
    if(CareerData.isUnlocked(this.selectedCar)) {
      if(CareerData.isUnlocked(this.selectedCar)) {
        CareerData.selectedCar = this.selectedCar;
      }

      if(RaceController.playType == 2) {
        Screen.setCurrent(new RaceInfoScreen());
      } else {
        Screen.setCurrent(new TrackSelectScreen());
      }

      return true;
    } 
    return false;
  }

  /**
   * Only marks the left arrow widget, id 100, as toggled; selectedCar is not changed here.
   */
  public final boolean onLeftPressed() {
    Widget btn;
    if((btn = this.findWidget(100)) != null) {
      btn.setToggled(true);
      return true;
    } 
      return false;
  }

  public final boolean onRightPressed() {
    Widget btn;
    if((btn = this.findWidget(101)) != null) {
      btn.setToggled(true);
      return true;
    } 
      return false;
  }

  /**
   * Acts only on release (pushed false) and only when the superclass did not handle the id. After
   * deactivating the widgets, id 100 moves left and id 101 moves right.
   */
  public final boolean activateWidget(int arrowBtn, boolean pushed) {
    if(super.activateWidget(arrowBtn, pushed)) {
      return true;
    }
    if(!pushed) {
      this.deactivateWidgets();
      if(arrowBtn == 100) {
        this.moveLeft();
        return true;
      }
      if(arrowBtn == 101) {
        this.moveRight();
        return true;
      }
    }
    return false;
  }

  /**
   * Wraps past the last car, so 9 becomes 0; moveLeft wraps 0 to 9 in the same way.
   */
  public final boolean moveRight() {
    ++this.selectedCar;
    if(this.selectedCar >= this.carNameKeys.length) {
      this.selectedCar = 0;
    }
    this.refreshCar();
    return true;
  }

  public final boolean moveLeft() {
    --this.selectedCar;
    if(this.selectedCar < 0) {
      this.selectedCar = this.carNameKeys.length - 1;
    }
    this.refreshCar();
    return true;
  }

  /**
   * Keeps CareerData, the image, the soft keys and the name in step with selectedCar. Image paths
   * are 1-based: car 0 loads /car_1.png, and a null result falls back to /car_1.png.
   */
  private void refreshCar() {
    CareerData.selectedCar = this.selectedCar;
    this.carImage = ImageCache.getImage("/car_" + (this.selectedCar + 1) + ".png");
    if(this.carImage == null)
    {
      this.carImage = ImageCache.getImage("/car_1.png");
    }

    // Without the OK soft key, the only way out of a locked car is back.
    if(CareerData.isUnlocked(this.selectedCar)) {
      this.setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    } else {
      this.setSoftKeys(null, null, Resources.softKeyBack, Resources.softKeyBackPressed);
    }

    // The header text comes from driverNames. The other two prepare calls pass a counter such as
    // 3/10 and a string built from selectedCar.
    this.carName = (Game.font.prepare(this.driverNames[this.selectedCar]));
    Game.font.prepare((this.selectedCar + 1) + "/" + this.carNameKeys.length);
    Game.font.prepare("$50" + this.selectedCar);
  }

  /**
   * Fire behaves like the confirm soft key.
   */
  public final boolean onFire() {
    return this.onLeftSoftKey();
  }

  /**
   * Draws the frame, then draws the fill image clipped to fillRatio of the frame width; a 60 px
   * frame at 0.5 shows 30 px of fill. Resetting the clip to the whole screen afterwards keeps
   * later drawing from being cut off.
   */
  private static void drawStatBar(int x, int y, float fillRatio, float maxRatio) {
    int width = Resources.statBarFrame.getWidth();
    int height = Resources.statBarFrame.getHeight();
    Painter.drawImage(Resources.statBarFrame, x, y, 20);
    Painter.setClipRect(x, y, (int)((float)width * maxRatio), height);
    Painter.setClipRect(x, y, (int)((float)width * fillRatio), height);
    Painter.drawImage(Resources.statBarFill, x, y, 20);
    Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
  }

  static {
    carSlotCount = 10;
    scrollStep = 40;
  }
}
