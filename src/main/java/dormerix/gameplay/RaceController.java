/*
 * Runs one race from loading to the results screen, holding all race state in static fields shared
 * with RaceHud and RaceScreen. loadRace sizes the road to the screen and loads the level, and then
 * startRace sets up cars, difficulty tuning and start images. After that, update is called each
 * frame with the frame time in milliseconds and draw paints the overlay for the current model
 * state. The model moves through state 0 (countdown), 1 (racing) and 2 (finished), and gameMode 0,
 * 1 or 2 picks the car count, the HUD and the results screen.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.screens.MatchResult;
import dormerix.screens.RaceResults;
import dormerix.screens.TimeAttackResult;
import dormerix.system.OptionsMenu;
import dormerix.ui.Screen;
import java.io.DataInputStream;
import java.util.Vector;

public final class RaceController {
   public static CarDamage carDamage = new CarDamage();
   public static Vector pressBoostHint = new Vector();
   public static Vector pitKeyHint = new Vector();
   /**
    * Points awarded by finishing place, indexed from first place; places below eighth score
    * nothing.
    */
   public static final int[] scorePoints = new int[]{8, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Gold, silver and bronze limits in milliseconds, read at trackIndex * 3 + gameMode, so time
    * attack (mode 2) on track 1 reads index 5.
    */
   public static final int[] goldTimes = new int[]{200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000, 200000, 20000, 200000};
   public static final int[] silverTimes = new int[]{25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000, 25000, 25000, 210000};
   public static final int[] bronzeTimes = new int[]{30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000, 30000, 30000, 225000};
   public static int[] championshipModes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
   /**
    * Reaching 8192000 inside the last stretch of track makes RaceHud show the pit hint.
    */
   public static int[] trackDistances = new int[]{131072000, 61440000, 122880000, 131072000, 61440000, 131072000, 131072000, 61440000, 131072000, 144588800, 61440000, 144588800, 139264000, 61440000, 139264000};
   public static int lapCount = 3;
   private static CachedImage[] startImages = null;
   public static CachedImage tachoImage = null;
   /**
    * Zero means idle; any positive value is milliseconds since startCountdown, and update clears
    * it back to zero after 2000.
    */
   private static int countdown = 0;
   public static boolean paused = false;
   public static int elapsed = 0;
   /**
    * Player car speed copied in update so the HUD can show it, and clear it, without touching the
    * car.
    */
   private static long playerSpeed = 0L;
   public static int playType = 0;
   public static int gameMode = 0;
   public static int trackIndex = 0;
   public static RoadEngine raceModel = new RoadEngine();
   public static int phase = 0;
   protected static RaceHud hud = new RaceHud();


   public static void loadRace(DataInputStream stream) {
      // The road band scales from a 320-pixel-high layout: at height 320 it runs from 80 to 82,
      // and at height 160 from 40 to 41.
      int roadTop = 80 * Game.screenHeight / 320;
      int roadBottom;
      // Keeps the band at least one row high on short screens; at height 100 both ends come to 25,
      // so bottom becomes 26.
      if((roadBottom = 82 * Game.screenHeight / 320) <= roadTop) {
         roadBottom = roadTop + 1;
      }

      // At height 320 the depth step is 120; widthScale is 4096, which is 1.0 in 12-bit fixed
      // point, when the screen is 240 wide.
      int depthStep = 38400 / Game.screenHeight;
      int widthScale = (Game.screenWidth << 12) / 240;
      raceModel.initTrack(Game.screenWidth, Game.screenHeight, roadTop, roadBottom, depthStep, widthScale, 21);
      raceModel.loadLevel(stream, trackIndex);
   }

   public static void startRace() {
      // Resets the track's playable length to its full length before cars are placed.
      raceModel.getTrack().setLength(raceModel.getTrack().totalLength);
      int lastTrackIndex = trackIndex;
      // Mode 1 always records track 10 as the last track, whatever trackIndex holds.
      if(gameMode == 1) {
         lastTrackIndex = 10;
      }

      if(lastTrackIndex != Track.lastTrackIndex) {
         System.out.println("nTrackIndex != CGTrack.m_nLastTrackIndex");
      } else {
         System.out.println("nTrackIndex == CGTrack.m_nLastTrackIndex");
      }

      Track.lastTrackIndex = lastTrackIndex;
      if(gameMode == 1) {
         Track.lastTrackIndex = 10;
      }

      raceModel.yOffset = 0;
      // Mode 0 races a full grid of 20 cars, mode 1 two cars, and every other mode the player
      // alone.
      if(gameMode == 0) {
         raceModel.initCars(20);
      } else if(gameMode == 1) {
         raceModel.initCars(2);
      } else {
         raceModel.initCars(1);
      }

      raceModel.setCarsMode(lapCount);
      if(gameMode == 1) {
         // Mode 1 drives with the latched shift flag set, which draw tests to show the gear-up
         // prompt.
         raceModel.getCar(0).setShiftLatched(true);
      }

      // Lower difficulty values give the player larger accel and turbo factors, while the brake
      // factor stays the same. A difficulty outside 0 to 2 leaves the car's factors as they were.
      if(CareerData.difficulty == 0) {
         raceModel.getCar(0).setAccelFactor(6553L);
         raceModel.getCar(0).setTurboFactor(5324L);
         raceModel.getCar(0).setBrakeFactor(9011L);
      } else if(CareerData.difficulty == 1) {
         raceModel.getCar(0).setAccelFactor(6144L);
         raceModel.getCar(0).setTurboFactor(4915L);
         raceModel.getCar(0).setBrakeFactor(9011L);
      } else if(CareerData.difficulty == 2) {
         raceModel.getCar(0).setAccelFactor(5734L);
         raceModel.getCar(0).setTurboFactor(4505L);
         raceModel.getCar(0).setBrakeFactor(9011L);
      }

      // Clears timing and pause state so the countdown in update and draw starts from zero.
      elapsed = 0;
      playerSpeed = 0L;
      paused = false;
      countdown = 0;
      // The four countdown images load only once and then stay cached across races, but the tacho
      // image is fetched again on each start.
      if(startImages == null) {
         startImages = new CachedImage[4];
         startImages[0] = ImageCache.getImage("/gameplay/start_01.png");
         startImages[1] = ImageCache.getImage("/gameplay/start_02.png");
         startImages[2] = ImageCache.getImage("/gameplay/start_03.png");
         startImages[3] = ImageCache.getImage("/gameplay/start_04.png");
      }

      tachoImage = ImageCache.getImage("/gameplay/tacho.png");
      phase = 0;
   }

   /**
    * Loads the arc-cosine table and wraps the two localized hints to screen width, splitting on
    * "+". It always returns 1.
    */
   public static int initHints() {
      Trig.loadArcCosTable();
      // Wrapping runs with a 10 by 7 grid set on CachedImage, and the grid goes back to 2 by 2
      // afterwards, so later image code sees 2 by 2.
      CachedImage.gridCols = 10;
      CachedImage.gridRows = 7;
      String text = Game.texts.getString(OptionsMenu.languageIndex, "ID_PRESS_2_TO_BOOST");
      pressBoostHint = TextLayout.wrapText(text, "+", Game.screenWidth, 0);
      text = Game.texts.getString(OptionsMenu.languageIndex, "ID_KEY_TO_PIT");
      pitKeyHint = TextLayout.wrapText(text, "+", Game.screenWidth, 0);
      CachedImage.gridCols = 2;
      CachedImage.gridRows = 2;
      return 1;
   }

   public static void startCountdown() {
      countdown = 1;
   }

   public static void update(int delta) {
      if(!paused) {
         // Turns milliseconds into seconds in 12-bit fixed point: a 50 ms frame gives 204800 /
         // 1000 = 204.
         raceModel.timeDelta = (delta << 12) / 1000;
         elapsed += delta;
         playerSpeed = raceModel.getPlayerCar().speed;
         // The addition runs only while a countdown is live, so an idle countdown stays at zero.
         if(countdown > 0 && (countdown += delta) > 2000) {
            countdown = 0;
         }

         if(raceModel.state == 0) {
            // After three seconds of countdown the model starts racing, and elapsed restarts so
            // race time and the GO window count from zero.
            if(elapsed >= 3000) {
               raceModel.startRace();
               elapsed = 0;
            }
         } else if(raceModel.getState() == 1) {
            // Boost wins over brake when both are held, and the brake is released only when
            // neither is held.
            if(Game.isBoostHeld() || RaceScreen.accelPressed) {
               raceModel.getPlayerCar().activateBoost();
            } else if(Game.isBrakeHeld() || RaceScreen.brakePressed) {
               raceModel.getPlayerCar().brake();
               raceModel.getPlayerCar().applyBrake(1);
            } else {
               raceModel.getPlayerCar().releaseBrake();
            }

            // In mode 1 the player cannot steer.
            if(gameMode != 1) {
               if(Game.isRightHeld() || RaceScreen.rightPressed) {
                  raceModel.getPlayerCar().tapRight();
               } else if(Game.isLeftHeld() || RaceScreen.leftPressed) {
                  raceModel.getPlayerCar().tapLeft();
               } else {
                  raceModel.getPlayerCar().resetSteer(0);
               }
            }
         } else if(raceModel.state == 2 && elapsed >= 2000) {
            Game.appState = 3;
            if(gameMode == 0) {
               Screen.setCurrent(new RaceResults());
            } else if(gameMode == 1) {
               Screen.setCurrent(new MatchResult());
            } else if(gameMode == 2) {
               Screen.setCurrent(new TimeAttackResult());
            }
         }

         // The state is read before render because render advances the model, and comparing before
         // and after is how the finish frame is caught.
         int previousState = raceModel.getState();
         raceModel.render();
         if(previousState == 1 && raceModel.getState() == 2) {
            elapsed = 0;
            System.out.println("FINISH!!!");
         }

      }
   }

   public static void draw() {
      if(!paused) {
         if(raceModel.state == 0) {
            // Countdown images run 3, 2, 1 over each second of the three-second wait, and text is
            // drawn in place of any image that failed to load.
            if(elapsed < 1000) {
               if(startImages != null && startImages[0] != null) {
                  Painter.drawImage(startImages[0], Game.screenWidth / 2, Game.screenHeight / 2, 3);
               } else {
                  TextLayout.drawString(Game.font.prepare("03"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
               }
            } else if(elapsed < 2000) {
               if(startImages != null && startImages[1] != null) {
                  Painter.drawImage(startImages[1], Game.screenWidth / 2, Game.screenHeight / 2, 3);
               } else {
                  TextLayout.drawString(Game.font.prepare("02"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
               }
            } else if(startImages != null && startImages[2] != null) {
               Painter.drawImage(startImages[2], Game.screenWidth / 2, Game.screenHeight / 2, 3);
            } else {
               TextLayout.drawString(Game.font.prepare("01"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
            }
         } else if(raceModel.state == 1) {
            // GO shows for the first second of racing.
            if(elapsed < 1000) {
               if(startImages != null && startImages[3] != null) {
                  Painter.drawImage(startImages[3], Game.screenWidth / 2, Game.screenHeight / 2, 3);
               } else {
                  TextLayout.drawString(Game.font.prepare("GO"), Game.screenWidth / 2, Game.screenHeight / 2, 3, 0);
               }
            }

            if(gameMode == 0) {
               hud.drawLaps();
               hud.drawRaceTime();
               long playerPos = raceModel.getCar(0).absPos;
               // Position starts at last place and moves up once for each opponent behind the
               // player: with 20 cars and 17 behind, it reads 3.
               int position = raceModel.carCount;

               // move up one place for every car the player is ahead of
               for(int carIndex = 1; carIndex < raceModel.carCount; ++carIndex) {
                  if(playerPos > raceModel.getCar(carIndex).absPos) {
                     --position;
                  }
               }

               hud.drawPosition(position);
            } else if(gameMode == 1) {
               TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(elapsed)), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
               if(raceModel.getCar(0).isShiftLatched() && raceModel.getCar(0).isAtGearBoundary()) {
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_GEAR_UP"), Game.screenWidth / 2, 4 * Game.font.getHeight() / 2, 17, 0);
               }
            } else if(gameMode == 2) {
               // Shows time left to the best medal still reachable. At index 5, elapsed 205000
               // misses gold (200000) but beats silver (210000), so 5000 is shown with the silver
               // label.
               int awardIndex = trackIndex * 3 + gameMode;
               if(elapsed < goldTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(goldTimes[awardIndex] - elapsed)), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else if(elapsed < silverTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(silverTimes[awardIndex] - elapsed)), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else if(elapsed < bronzeTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(bronzeTimes[awardIndex] - elapsed)), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else {
                  TextLayout.drawString(Game.font.prepare("00:00:00"), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
               }
            }

            hud.drawTachometer();
            hud.drawBoostBar();
         } else if(raceModel.state == 2) {
            if(gameMode == 0) {
               TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(raceModel.getCar(0).getLastLapMillis())), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
               int playerTime = raceModel.getCar(0).getLastLapMillis();
               // After the finish, position counts opponents whose last lap time is longer, since
               // a lower time is better. The total always prints as 20.
               int position = raceModel.carCount;

               // move up one place for every car that finished slower
               for(int carIndex = 1; carIndex < raceModel.carCount; ++carIndex) {
                  if(playerTime < raceModel.getCar(carIndex).getLastLapMillis()) {
                     --position;
                  }
               }

               TextLayout.drawString(Game.font.prepare(" " + position + " / " + 20), 0, Game.font.getHeight() / 2, 20, 0);
            } else if(gameMode == 1) {
               TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(raceModel.getCar(0).getLastLapMillis())), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
            } else if(gameMode == 2) {
               int awardIndex = trackIndex * 3 + gameMode;
               if(raceModel.getCar(0).getLastLapMillis() < goldTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(goldTimes[awardIndex] - raceModel.getCar(0).getLastLapMillis())), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_GOLD_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else if(raceModel.getCar(0).getLastLapMillis() < silverTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(silverTimes[awardIndex] - raceModel.getCar(0).getLastLapMillis())), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_SILVER_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else if(raceModel.getCar(0).getLastLapMillis() < bronzeTimes[awardIndex]) {
                  TextLayout.drawString(Game.font.prepare(TextLayout.formatTime(bronzeTimes[awardIndex] - raceModel.getCar(0).getLastLapMillis())), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
                  TextLayout.drawString(Game.texts.getString(OptionsMenu.languageIndex, "TID_TIME_TO_BRONZE_AWARD"), Game.screenWidth / 2, 3 * Game.font.getHeight() / 2, 17, 0);
               } else {
                  TextLayout.drawString(Game.font.prepare("00:00:00"), Game.screenWidth / 2, Game.font.getHeight() / 2, 17, 0);
               }
            }
         }

      }
   }

   /**
    * Returns the speed snapshot from the latest update, or zero after clearPlayerSpeed.
    */
   static long getPlayerSpeed() {
      return playerSpeed;
   }

   /**
    * Sets the stored speed to zero and returns zero; the argument is not used.
    */
   static long clearPlayerSpeed(long value) {
      playerSpeed = 0L;
      return 0L;
   }

}
