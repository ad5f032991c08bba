/*
 * Runs a pseudo-3D road race: it builds a camera projection and segment table, loads a level's
 * track and scenery, creates and configures the cars, and draws one frame per render call. The
 * expected call order is initTrack first (prepareEnvironment reads this.road), then loadLevel,
 * then initCars (loadLevel drops the old car array), then startRace. render advances the clock and
 * car physics, puts the camera behind the player and paints background, horizon, clouds, sky
 * gradient, the road rows with markers and cars from far to near, and finally rain. Distances,
 * speeds and angles are 12-bit fixed point, so 4096 stands for 1.0.
 */
package dormerix.gameplay;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

import dormerix.game.Game;
import dormerix.game.InputQueue;
import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import dormerix.graphics.Painter;
import dormerix.screens.PlayerNameScreen;
import dormerix.system.OptionsMenu;

public final class RoadEngine {
   /**
    * Packed 0xRRGGBB colours, one per sky index; prepareEnvironment reads entry skyIndex-1 and
    * splits it into channels for the sky gradient.
    */
   private static int[] skyTopColors = new int[]{9212504, 5864065, 7692378, 11247148, 8484438, 5728384, 5932373, 6717313, 9861474};
   private static int[] skyBottomColors = new int[]{5409920, 6049131, 5198914, 2196017, 4411959, 5455194, 3625800, 4275537, 4808760};
   /**
    * Player acceleration and its cap, indexed by CareerData.selectedCar; initCars writes them over
    * car 0's settings, so the selection must be below 10.
    */
   private static int[] playerAccel = new int[]{1843200, 1945600, 2048000, 2150400, 2252800, 2355200, 2457600, 2560000, 2662400, 2764800};
   private static int[] playerMaxAccel = new int[]{327680, 327680, 368640, 368640, 389120, 389120, 409600, 409600, 389120, 389120};
   /**
    * These flags switch whole render stages on or off: horizon and clouds, the ray pass that fills
    * sprites, markers and road rows, and rain.
    */
   private static boolean drawHorizon = true;
   private static boolean computeSprites = true;
   private static boolean drawCars = true;
   private static boolean updateRain = true;
   /**
    * The level index from loadLevel; it picks the road texture and the rain mode.
    */
   private int currentLevel = -1;
   public int yOffset = 0;
   /**
    * Camera position along the track and sideways, in fixed point; render sets both from the
    * player car each frame.
    */
   private long cameraDistance = 12288L;
   private long cameraOffset = 0L;
   /**
    * Used as whole units: markers farther than speedValue << 12 are not drawn, and getRoadValue
    * projects this distance.
    */
   private int speedValue = 900;
   Camera road = null;
   Track track = null;
   private StringPairTable scenery = null;
   public RoadRenderer environment = null;
   private RainSystem rain = null;
   private CachedImage backgroundTexture = null;
   private CachedImage horizonTexture1 = null;
   private CachedImage horizonTexture2 = null;
   private CachedImage roadTexture = null;
   private CachedImage cloudsTexture = null;
   int carCount;
   private Car[] cars;
   public long timeDelta;
   public long elapsedTime;
   private InputQueue unusedGroupA;
   private InputQueue unusedGroupB;
   private long lastAngle;
   /**
    * 0 before the start, 1 racing, 2 after the player finishes; render moves from 1 to 2, and
    * state 2 forces rival cars into the straight pose.
    */
   int state;
   /**
    * Both tables are indexed by level, so loadLevel accepts levels 0 to 14; eventIds picks the sky
    * and asset set, and trackLevelOffsets sets the rain mode.
    */
   private static int[] trackLevelOffsets = new int[]{1, 0, 1, 1, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0};
   private static int[] eventIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 4, 4, 4, 5, 5, 5};
   private CachedImage[] dustTextures;
   int spriteCount;
   /**
    * One Range per ray row from the last render; only the first spriteCount entries are current,
    * and prepareEnvironment creates all 320 entries.
    */
   Range[] sprites;
   private CachedImage[] roadTextures;
   /**
    * Scratch vectors and arrays that render passes to Track as output parameters; they are reused
    * every frame instead of being allocated per call.
    */
   private FixedVec2 sortA;
   private FixedVec3 sortB;
   private FixedVec2 sortC;
   private TrackObject[] sortedCars;
   private int[] carIndices;
   private Car[] remainingCars;
   private FixedVec2 sortD;
   private FixedVec2 sortE;
   /**
    * Marker bounds: [0] left, [1] top, [2] right, [3] bottom, first measured from the bottom
    * centre and then turned into screen coordinates.
    */
   private int[] screenBounds;

   // draws the image anchored at its bottom centre
   private static void drawSprite(Image image, int x, int y, int transform) {
      // Shifting by half the width and the full height puts the bottom centre at (x, y); for a
      // 32x16 image at (100, 200) the top-left becomes (84, 184), and 20 is the MIDP TOP|LEFT
      // anchor.
      x += -(image.getWidth() / 2);
      y += -image.getHeight();
      Painter.drawImageRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 20);
   }

   // repeats the image horizontally until limitX is covered
   private static void drawTiled(CachedImage image, int limitX, int offset, int y) {
      int width = image.getWidth();
      // Starts the first tile at or left of zero: with width 64, offset 70 gives 6 and then -6, so
      // tiles go at -6, 58, 122 and so on; a negative remainder such as -6 is kept as it is. The
      // do-while always draws at least one tile.
      int x = offset % width;

      if (x > 0) {
         x = -x;
      }

      do {
         Painter.drawImage(image, x, y, 20);
      } while ((x += width) < limitX);
   }

   /**
    * The caller reads this to tell the pre-start, racing and finished phases apart.
    */
   public final int getState() {
      return this.state;
   }

   /**
    * Car 0 is the player in every initCars branch, since each one calls setPlayerControl(1) on it.
    */
   public final Car getPlayerCar() {
      return this.cars[0];
   }

   final Track getTrack() {
      return this.track;
   }

   public final Car getCar(int index) {
      return this.cars[index];
   }

   /**
    * Loads the assets shared by all levels (clouds and nine road textures), allocates the sorting
    * scratch space sized for up to 20 cars, and sets up rain with 180 and 90 as parameters.
    */
   RoadEngine() {
      this.cloudsTexture = ImageCache.getImage("/gameplay/clouds.png");
      this.unusedGroupA = null;
      this.unusedGroupB = null;
      this.dustTextures = null;
      this.spriteCount = 0;
      this.sprites = new Range[320];
      this.roadTextures = new CachedImage[9];
      this.roadTextures[0] = ImageCache.getOrLoad("/gameplay/Road1.png", 0, 0, null, null);
      this.roadTextures[1] = ImageCache.getOrLoad("/gameplay/Road2.png", 0, 0, null, null);
      this.roadTextures[2] = ImageCache.getOrLoad("/gameplay/Road3.png", 0, 0, null, null);
      this.roadTextures[3] = ImageCache.getOrLoad("/gameplay/Road4.png", 0, 0, null, null);
      this.roadTextures[4] = ImageCache.getOrLoad("/gameplay/Road5.png", 0, 0, null, null);
      this.roadTextures[5] = ImageCache.getOrLoad("/gameplay/Road6.png", 0, 0, null, null);
      this.roadTextures[6] = ImageCache.getOrLoad("/gameplay/Road7.png", 0, 0, null, null);
      this.roadTextures[7] = ImageCache.getOrLoad("/gameplay/Road8.png", 0, 0, null, null);
      this.roadTextures[8] = ImageCache.getOrLoad("/gameplay/Road9.png", 0, 0, null, null);
      this.sortA = new FixedVec2();
      this.sortB = new FixedVec3();
      this.sortC = new FixedVec2();
      this.sortedCars = new TrackObject[20];
      this.carIndices = new int[20];
      this.remainingCars = new Car[20];
      this.sortD = new FixedVec2();
      this.sortE = new FixedVec2();
      this.screenBounds = new int[4];
      this.rain = new RainSystem();
      this.rain.initialize(180, 90);
   }

   private void prepareEnvironment(int skyIndex) {
      // Rebuilds only on the first call or when the sky index changes, so levels that share a sky
      // keep their renderer and sprite rows.
      if (this.environment == null || this.environment.skyIndex != skyIndex) {
         this.dustTextures = new CachedImage[3];
         this.dustTextures[0] = ImageCache.getOrLoad("/gameplay/dust1_1.png", 0, 0, null, null);
         this.dustTextures[1] = ImageCache.getOrLoad("/gameplay/dust1_2.png", 0, 0, null, null);
         this.dustTextures[2] = ImageCache.getOrLoad("/gameplay/dust1_3.png", 0, 0, null, null);

         // A fresh Range set replaces the old one, so rows from the previous environment are not
         // reused.
         for(int i = 0; i < 320; ++i) {
            this.sprites[i] = new Range(this);
         }

         this.environment = new RoadRenderer();
         this.environment.mode = 0;
         System.out.println("Prepare road env = " + skyIndex);
         this.roadTexture = this.roadTextures[this.currentLevel % this.roadTextures.length];
         this.environment.mode = 2;
         this.roadTexture = null;

         this.environment.skyIndex = skyIndex;
         // skyIndex comes from eventIds and starts at 1, hence the -1; the modulo keeps larger
         // indices inside the nine-entry tables.
         int topColor = skyTopColors[(skyIndex - 1) % skyTopColors.length];
         int bottomColor = skyBottomColors[(skyIndex - 1) % skyBottomColors.length];
         this.environment.topRed = topColor >> 16 & 255;
         this.environment.topGreen = topColor >> 8 & 255;
         this.environment.topBlue = topColor & 255;
         this.environment.bottomRed = bottomColor >> 16 & 255;
         this.environment.bottomGreen = bottomColor >> 8 & 255;
         this.environment.bottomBlue = bottomColor & 255;
         if (this.roadTexture != null) {
            this.environment.captureTexture(this.roadTexture.image);
         }

         // 300 road rows times the fixed-point camera scale; the shift by 12 drops the fraction
         // before the renderer builds its segment data.
         long scaled = 300L * this.road.scale;
         this.environment.buildSegments((int)(scaled >> 12), this.road.distances, this.road.segmentCount);
      }

   }

   public final void loadLevel(DataInputStream in, int level) {
      this.currentLevel = level;
      // Requires initTrack to have run, because a track change calls prepareEnvironment, which
      // reads this.road.
      int skyIndex = eventIds[level];
      System.out.println("Level ID = " + this.currentLevel + " Ev ID =  " + skyIndex);

      this.backgroundTexture = null;
      this.horizonTexture1 = null;
      this.horizonTexture2 = null;
      this.roadTexture = null;
      // Drops the previous cars after releasing the player's segment, so initCars must be called
      // again before render or startRace.
      if (this.cars != null && this.cars[0] != null) {
         this.cars[0].clearSegment();
         this.cars[0] = null;
         this.cars = null;
      }

      int trackId;
      trackId = level;
      // Game mode 1 always uses track 10. A track and its scenery table are read from the stream
      // only when the id differs from Track.lastTrackIndex; otherwise the loaded track is kept and
      // the stream is not read.
      if (RaceController.gameMode == 1) {
         trackId = 10;
      }

      if (trackId != Track.lastTrackIndex) {
         if (this.track != null) {
            this.track.clear();
            this.track = null;
         }

         this.track = new Track();
         if (this.scenery == null) {
            this.scenery = new StringPairTable();
         }

         try {
            this.track.deSerialize(in);
            this.scenery.readEntries(in);
         } catch (Exception e) {
         }

         this.prepareEnvironment(skyIndex);
      }

      CachedImage bgSource;
      // The background keeps its loaded width but is stretched to the full screen height; when the
      // image is missing, backgroundTexture stays null and render paints flat fills.
      if ((bgSource = ImageCache.getOrLoad("/gameplay/BackGround" + skyIndex + ".png", 0, 0, null, null)) != null) {
         this.backgroundTexture = new CachedImage();
         this.backgroundTexture.width = bgSource.image.getWidth();
         this.backgroundTexture.height = Game.screenHeight;
         this.backgroundTexture.path = bgSource.path;
         this.backgroundTexture.image = Painter.scaleImage(bgSource.image, this.backgroundTexture.width, this.backgroundTexture.height);
      }

      this.horizonTexture1 = ImageCache.getOrLoad("/gameplay/Horiz1Texture" + skyIndex + ".png", 0, 0, null, null);
      this.horizonTexture2 = ImageCache.getOrLoad("/gameplay/Horiz2Texture" + skyIndex + ".png", 0, 0, null, null);
      this.cameraDistance = 4096L;
      this.cameraOffset = 0L;
      // Clears the camera target, sets the track's last position far behind the start (-100 in
      // fixed point), then targets the first node, so the first visibility pass searches from the
      // track start.
      this.road.setTarget(null);
      this.track.lastPosition.x = -409600L;
      this.track.lastPosition.y = -409600L;
      this.road.setTarget(this.track.firstNode);
      this.state = 0;
      this.track.sampleCount = 0;
      this.track.smoothedOffset = 4096000L;
      this.rain.state = trackLevelOffsets[this.currentLevel];
      this.elapsedTime = 0L;
   }

   /**
    * Sets every car racing and restarts the race clock; state 1 lets render detect the finish.
    */
   public final void startRace() {
      for(int i = 0; i < this.carCount; ++i) {
         this.cars[i].startRace();
      }

      this.state = 1;
      this.elapsedTime = 0L;
   }

   public final long getRoadValue() {
      // Projects the draw distance onto a screen row: rows = cameraHeight * d / (cameraDepth + d)
      // in fixed point. If that row index is at or past segmentCount, the result is -4096 (minus
      // one); otherwise it is that row's distance entry scaled by road.scale.
      long speed = (long)this.speedValue << 12;

      int segIndex;
      long projected;
      if ((segIndex = (int)((projected = this.road.cameraHeight * 4096 * speed / (4096 * this.road.cameraDepth + speed)) / 4096L)) >= this.road.segmentCount) {
         return -4096L;
      } else {
         return this.road.scale * this.road.distances[segIndex] / 4096L;
      }
   }

   /**
    * Creates the camera and its tables, then labels every segment with one of eight bands. It must
    * run before loadLevel.
    */
   public final void initTrack(int screenWidth, int screenHeight, int segmentCount, int cameraHeight, int cameraDepth, long trackScale, int heightScale) {
      this.road = new Camera();
      this.road.viewWidth = screenWidth;
      this.road.viewHeight = screenHeight;
      this.road.cameraHeight = cameraHeight;
      this.road.cameraDepth = cameraDepth;
      this.road.segmentCount = segmentCount;
      this.road.scale = trackScale;
      this.road.buildTable();
      this.road.buildProjection();
      Camera road = this.road;
      int count = road.segmentCount;
      road.segmentY = new int[count];

      // split the segments into eight bands, numbered from the last segment downwards
      int i;
      // Band boundaries sit at about 10, 16, 25, 40, 55, 70 and 85 percent of the count, measured
      // from the top index. With count 100: bound0 = 100 - 40900/4096 = 91, so segments 91 to 99
      // get 0; bound1 = 85, so 85 to 90 get 1; bound2 = 75, so 75 to 84 get 2.
      int bound0 = count - (int)(count * 409L / 4096L);
      for(i = count - 1; i >= bound0; --i) {
         road.segmentY[i] = 0;
      }

      int bound1 = count - (int)(count * 655L / 4096L);
      for(i = bound0 - 1; i >= bound1; --i) {
         road.segmentY[i] = 1;
      }

      int bound2 = count - (int)(((long)count << 10) / 4096L);
      for(i = bound1 - 1; i >= bound2; --i) {
         road.segmentY[i] = 2;
      }

      int bound3 = count - (int)(count * 1638L / 4096L);
      for(i = bound2 - 1; i >= bound3; --i) {
         road.segmentY[i] = 3;
      }

      int bound4 = count - (int)(count * 2253L / 4096L);
      for(i = bound3 - 1; i >= bound4; --i) {
         road.segmentY[i] = 4;
      }

      int bound5 = count - (int)(count * 2867L / 4096L);
      for(i = bound4 - 1; i >= bound5; --i) {
         road.segmentY[i] = 5;
      }

      int bound6 = count - (int)(count * 3482L / 4096L);
      for(i = bound5 - 1; i >= bound6; --i) {
         road.segmentY[i] = 6;
      }

      for(i = bound6 - 1; i >= 0; --i) {
         road.segmentY[i] = 7;
      }

      this.cameraDistance = 4096L;
      this.cameraOffset = 0L;
      this.road.setTarget(null);
      this.yOffset = 21;
   }

   /**
    * Passes the mode to every car's setLapCount and returns the engine to the pre-start state;
    * cars must already exist.
    */
   public final void setCarsMode(int mode) {
      for(int i = 0; i < this.carCount; ++i) {
         this.cars[i].setLapCount(mode);
      }

      this.state = 0;
   }

   final void render() {
      // Time, physics and camera are updated before anything is drawn, so the frame shows the
      // state after this step.
      this.elapsedTime += this.timeDelta;

      for(int i = 0; i < this.carCount; ++i) {
         this.cars[i].updatePhysics();
      }

      // Checked only while racing, so the switch to the finished state happens once.
      if (this.state == 1 && this.cars[0].getRaceState() == 2) {
         this.state = 2;
         System.out.println("Change state to ENGINE2D_STATE_ON_FINISH");
      }

      // The camera sits 25 units (102400 in fixed point) behind the player. Running past the track
      // length wraps it to the start and retargets the first node; a negative value, near the
      // start, wraps back from the end.
      this.cameraDistance = this.cars[0].getTrackPos() - 102400L;
      this.cameraOffset = this.cars[0].getLateralPos();
      this.track.findPosition(this.cars[0].getTrackPos(), 0L, null, this.sortB, this.sortA);
      // The player's depth comes from the track point found at its position; findPosition writes
      // that point into sortB.
      this.cars[0].getCarState().depth = this.sortB.y;
      if (this.cameraDistance > this.track.totalLength) {
         this.cameraDistance -= this.track.totalLength;
         this.road.setTarget(this.track.firstNode);
      } else if (this.cameraDistance < 0L) {
         this.cameraDistance = this.track.totalLength + this.cameraDistance;
      }

      for(int i = 0; i < this.carCount; ++i) {
         this.remainingCars[i] = this.cars[i];
      }

      // order the cars' track objects so the one farthest along ends up last
      for(int i = 0; i < this.carCount; ++i) {
         // Selection by absolute position: each pass takes the farthest remaining car and fills
         // slots from the end, so sortedCars rises by position, with carIndices holding each car's
         // index. Cars at -4096 or lower are never picked and stop the sort early.
         int best = -1;
         long bestPos = -4096L;

         for(int k = 0; k < this.carCount; ++k) {
            if (this.remainingCars[k] != null && this.remainingCars[k].getAbsPos() > bestPos) {
               best = k;
               bestPos = this.remainingCars[k].getAbsPos();
            }
         }

         if (best < 0) {
            break;
         }

         this.sortedCars[this.carCount - 1 - i] = this.remainingCars[best].getCarState();
         this.carIndices[this.carCount - 1 - i] = best;
         this.remainingCars[best] = null;
      }

      // Returns the node nearest the camera for this frame and a direction in sortE; the angle of
      // that direction scrolls the horizon and clouds and sets the rival car poses.
      TrackNode visibleNode = this.track.updateVisible(this.cameraDistance, this.cameraOffset, null, this.road.maxDepth, this.sortE, this.sortedCars, this.carCount);
      this.road.setTarget(visibleNode);
      this.lastAngle = FixedVec2.angle(this.sortE);
      if (this.backgroundTexture != null) {
         int width = this.backgroundTexture.image.getWidth();
         // One copy more than whole widths fit: a 240-wide view with 100-wide tiles gets 3 copies,
         // covering 300 pixels.
         int tiles = this.road.viewWidth / width;

         for(int i = 0; i <= tiles; ++i) {
            Painter.drawImage(this.backgroundTexture, i * width, 0 - this.yOffset, 20);
         }
      } else {
         // Without a background image, a strip segmentCount rows high is filled at the bottom and
         // the rest above it gets a second colour.
         Painter.fillRectWithColor(-1, 0, this.road.viewHeight - this.road.segmentCount - this.yOffset, this.road.viewWidth, this.road.segmentCount);
         Painter.fillRectWithColor(-7360513, 0, 0 - this.yOffset, this.road.viewWidth, this.road.viewHeight - this.road.segmentCount);
      }

      if (drawHorizon) {
         if (this.horizonTexture1 != null && this.horizonTexture1.image != null) {
            int groundHeight = this.road.segmentCount;
            // The ground never reaches past the rows the previous frame's rays hit, which are 10
            // pixels each, so the horizon sits on the last road row found.
            if (this.spriteCount * 10 < groundHeight) {
               groundHeight = this.spriteCount * 10;
            }

            // Turns the camera angle into a scroll of one texture width per 180 degrees; the far
            // layer moves at half that for parallax.
            int scroll = (int)(this.lastAngle / 180L * this.horizonTexture1.getWidth() / 4096L);
            if (this.horizonTexture2 != null) {
               int farY = this.road.viewHeight - groundHeight - this.horizonTexture2.getHeight() + 3;
               this.environment.groundHeight = this.road.viewHeight - farY - this.horizonTexture2.getHeight();
               drawTiled(this.horizonTexture2, this.road.viewWidth, scroll / 2, farY - this.yOffset - 17);
            }

            int nearY = this.road.viewHeight - groundHeight - this.horizonTexture1.getHeight() + 3;
            if (this.road.viewHeight - nearY - this.horizonTexture1.image.getHeight() > this.environment.groundHeight) {
               this.environment.groundHeight = this.road.viewHeight - nearY - this.horizonTexture1.getHeight();
            }

            drawTiled(this.horizonTexture1, this.road.viewWidth, scroll, nearY - this.yOffset - 17);
         }

         if (this.cloudsTexture != null) {
            // wrap the angle into -180..180 degrees
            long angle;
            if ((angle = -this.lastAngle) > 737280L) {
               angle -= 1474560L;
            } else if (angle < -737280L) {
               angle += 1474560L;
            }

            // Maps -180..180 degrees onto -viewWidth..viewWidth: at 90 degrees, 368640 / 180 =
            // 2048, then 2048 * 240 / 4096 = 120 pixels on a 240 view. The last copy, two view
            // widths to the left, covers the wrap.
            int cloudX = (int)(this.road.viewWidth * (angle / 180L) / 4096L);
            int cloudY = (this.road.viewHeight - this.road.segmentCount) / 2;
            Painter.drawImage(this.cloudsTexture, cloudX, cloudY - this.yOffset, 3);
            Painter.drawImage(this.cloudsTexture, cloudX - 200, cloudY - this.yOffset - 30, 3);
            Painter.drawImage(this.cloudsTexture, cloudX + 50, cloudY - this.yOffset - 40, 3);
            Painter.drawImage(this.cloudsTexture, cloudX + 150, cloudY - this.yOffset - 10, 3);
            Painter.drawImage(this.cloudsTexture, cloudX + 400, cloudY - this.yOffset - 10, 3);
            cloudX -= 2 * this.road.viewWidth;
            Painter.drawImage(this.cloudsTexture, cloudX, cloudY - this.yOffset, 3);
         }
      }

      this.spriteCount = 0;
      TrackNode node = this.road.getTarget();
      int lastSegment = -1;
      int misses = 0;
      long lastHit = -4096L;
      this.spriteCount = 0;
      if (computeSprites) {
         // cast a ray for every tenth screen row and record where it meets the road
         for(int row = 0; row <= 300; row += 10) {
            int screenY = this.road.viewHeight - 1 - row;
            long rowDist = row << 12;
            long camDepth = this.road.cameraDepth << 12;
            long camHeight = row - this.road.cameraHeight << 12;
            long length = Trig.sqrt(camDepth * camDepth / 4096L + camHeight * camHeight / 4096L);
            long dirZ = (camDepth << 12) / length;
            long dirY = (camHeight << 12) / length;
            long rayZ = (long)((float)dirZ * ((float)this.road.maxDepth / 4096.0F));
            long rayY = (long)((float)dirY * ((float)this.road.maxDepth / 4096.0F));
            long hit;
            // The miss counter goes up only when this ray and the last one both miss, and it is
            // never reset; on the eleventh such miss the pass stops. It also stops when no node
            // lies at the hit distance, or when the segment index drops below the previous one,
            // since rows must move outward.
            if ((hit = this.track.intersectDistance(rowDist, 0L, rayY + rowDist, rayZ, node)) < 0.0F && lastHit < 0L && ++misses > 10) {
               break;
            }

            lastHit = hit;
            TrackNode hitNode;
            if ((hitNode = Track.findNodeAt(hit, node, this.sortC)) == null) {
               break;
            }

            long lateral = this.sortC.x;
            node = hitNode;
            int segment;
            if ((segment = this.road.findSegment(hit)) < lastSegment) {
               break;
            }

            lastSegment = segment;
            long projected = this.road.project(lateral, hit);
            // project returns a value carrying two fixed-point factors, so dividing by 4096 * 4096
            // after scaling gives whole pixels from the centre line; width then stores the
            // absolute screen x.
            int screenX = (int)(projected * this.road.scale / 16777216L);
            // The whole-unit track distance of the row, wrapped to 0..255, passed on to
            // drawSegment.
            long stamp = (this.cameraDistance + hit) / 4096L % 256L;
            this.sprites[this.spriteCount].from = hit;
            this.sprites[this.spriteCount].index = segment;
            this.sprites[this.spriteCount].width = screenX + this.road.viewWidth / 2;
            this.sprites[this.spriteCount].height = screenY - this.yOffset;
            this.sprites[this.spriteCount].stamp = stamp;
            ++this.spriteCount;
         }
      }

      this.environment.groundHeight = Game.screenHeight - this.yOffset - this.sprites[this.spriteCount - 1].height;
      // The sky band is at least a third of the screen, even when few road rows were found.
      if (this.environment.groundHeight < Game.screenHeight / 3) {
         this.environment.groundHeight = Game.screenHeight / 3;
      }

      // vertical sky gradient from the bottom colour up to the top colour
      RoadRenderer renderer = this.environment;
      int bottomY = this.road.viewHeight - this.yOffset;
      long topRed = renderer.topRed;
      long topGreen = renderer.topGreen;
      long topBlue = renderer.topBlue;
      long bottomRed = renderer.bottomRed;
      long bottomGreen = renderer.bottomGreen;
      long bottomBlue = renderer.bottomBlue;
      if (this.spriteCount > renderer.maxRoadRows) {
         renderer.maxRoadRows = this.spriteCount;
      }

      long step = 0L;

      for(int y = bottomY; y >= bottomY - renderer.groundHeight; --y) {
         long blend = 4096L * step / renderer.groundHeight;
         int color = (int)((blend * topRed + (4096L - blend) * bottomRed) / 4096L) << 16 | (int)((blend * topGreen + (4096L - blend) * bottomGreen) / 4096L) << 8 | (int)((blend * topBlue + (4096L - blend) * bottomBlue) / 4096L);
         Painter.drawLine(color, 0, y, this.road.viewWidth, y);
         ++step;
      }

      CachedImage.activeFrames = CachedImage.fullFrames;
      if (drawCars) {
         // Rows are walked from the farthest down to the nearest. Each row first draws the markers
         // at or beyond its distance, then the road row itself, so nearer rows paint over farther
         // ones.
         for(int i = this.spriteCount - 1; i >= 0; --i) {
            for(int k = this.track.markers.size() - 1; k >= 0; --k) {
               TrackObject obj = (TrackObject)this.track.markers.elementAt(k);
               // Markers behind the camera or past the draw distance are skipped and stay in the
               // list. A marker that is drawn or off screen is removed, so it is handled at most
               // once per frame.
               if (obj.scale >= 0L && obj.scale <= this.speedValue << 12 && obj.scale >= this.sprites[i].from) {
                  Camera road = this.road;
                  int[] bounds = this.screenBounds;
                  // The bottom edge uses the same row projection as getRoadValue. Size is the
                  // camera's scaled distance to the marker, and width, height and vertical offset
                  // are scaled by it and by road.scale before becoming pixels.
                  bounds[3] = (int)(road.cameraHeight * 4096 * obj.scale / (4096 * road.cameraDepth + obj.scale) / 4096L);
                  long size = road.scaledDistance(Trig.sqrt(obj.offsetY * obj.offsetY / 4096L + obj.scale * obj.scale / 4096L));
                  long halfWidth = obj.width * (size / 2L) / 4096L;
                  long height = obj.height * size / 4096L;
                  long lift = obj.offsetY * size / 4096L;
                  long screenHalfWidth = halfWidth * road.scale / 4096L;
                  long spriteHeight = height * road.scale / 4096L;
                  bounds[1] = bounds[3] + (int)(spriteHeight / 4096L);
                  bounds[1] = (int)(bounds[1] + lift / 4096L);
                  bounds[3] = (int)(bounds[3] + lift / 4096L);
                  int centerX = (int)(road.project(obj.offsetX, obj.scale) * road.scale / 4096L / 4096L);
                  bounds[0] = centerX - (int)screenHalfWidth / 4096;
                  bounds[2] = centerX + (int)screenHalfWidth / 4096;
                  // Turns heights above the bottom into screen y and offsets from the centre into
                  // absolute x.
                  this.screenBounds[1] = this.road.viewHeight - this.screenBounds[1];
                  this.screenBounds[3] = this.road.viewHeight - this.screenBounds[3];
                  this.screenBounds[0] += this.road.viewWidth / 2;
                  this.screenBounds[2] += this.road.viewWidth / 2;
                  int spriteX;
                  // A marker lying wholly left or right of the view is dropped without drawing;
                  // one whose centre is off screen is dropped at the last branch. Only layers at
                  // or below zero are drawn.
                  if (this.screenBounds[0] > this.road.viewWidth || this.screenBounds[2] < 0) {
                     this.track.markers.removeElementAt(k);
                  } else if ((spriteX = (this.screenBounds[0] + this.screenBounds[2]) / 2) <= this.road.viewWidth && spriteX >= 0) {
                     int spriteY = this.screenBounds[3];
                     if (obj.layer <= 0) {
                        // spriteIndex 0 is scenery drawn from the reduced frame set; any other
                        // value is car spriteIndex - 1.
                        if (obj.spriteIndex == 0) {
                           CachedImage.activeFrames = CachedImage.reducedFrames;
                           if (obj.sprite != null) {
                              long dist = obj.scale;
                              int segIdx = this.road.findSegment(dist);
                              long scale = this.road.distances[segIdx];
                              // Picks the scaled frame from the distance entry of the marker's
                              // segment, clamped to 0..frames-1. With 8 frames and an entry of
                              // 2048 (one half), 2048 * 8 / 4096 + 1 gives frame 5.
                              int frame = (int)(scale * CachedImage.activeFrames / 4096L) + 1;
                              if (frame >= CachedImage.activeFrames) {
                                 frame = CachedImage.activeFrames - 1;
                              }

                              if (frame < 0) {
                                 frame = 0;
                              }

                              drawSprite(obj.sprite.scaledFrames[frame], spriteX, spriteY - this.yOffset, obj.type);
                           }
                        } else {
                           CachedImage.activeFrames = CachedImage.fullFrames;
                           long dist = obj.scale;
                           int segIdx = this.road.findSegment(dist);
                           long scale = this.road.distances[segIdx];
                           int frame = (int)(scale * CachedImage.activeFrames / 4096L) + 1;
                           if (frame >= CachedImage.activeFrames) {
                              frame = CachedImage.activeFrames - 1;
                           }

                           if (frame < 0) {
                              frame = 0;
                           }

                           int carIndex = obj.spriteIndex - 1;
                           int cur = 3;
                           int typ = 0;
                           // The rival's heading relative to the camera, wrapped into -180..180
                           // degrees, picks the view: beyond 35 degrees (143360) view 0, beyond 20
                           // degrees (81920) view 1, beyond a tiny margin view 2, otherwise 3
                           // (straight on). Positive differences use transform 2, negative ones
                           // transform 0.
                           long angle = FixedVec2.angle(this.cars[carIndex].rearVec);
                           long diff = angle - this.lastAngle;
                           if (diff > 737280L) {
                              diff -= 1474560L;
                           } else if (diff < -737280L) {
                              diff += 1474560L;
                           }

                           // rivals pick a view from their heading relative to the camera,
                           // the player's car from its steering
                           if (obj.spriteIndex > 1) {
                              if (diff > 143360L) {
                                 cur = 0;
                                 typ = 2;
                              } else if (diff > 81920L) {
                                 cur = 1;
                                 typ = 2;
                              } else if (diff > 10L) {
                                 cur = 2;
                                 typ = 2;
                              } else if (diff < -143360L) {
                                 cur = 0;
                              } else if (diff < -81920L) {
                                 cur = 1;
                              } else if (diff < -10L) {
                                 cur = 2;
                              } else {
                                 cur = 3;
                                 typ = 0;
                              }

                              if (this.state == 2) {
                                 cur = 3;
                              }
                           } else if (this.cars[carIndex].isSteeringLeft() > 0) {
                              if (this.cars[carIndex].steerTimeLeft < 600L) {
                                 cur = 2;
                              } else {
                                 cur = 1;
                              }

                              this.cars[carIndex].spritePose = cur;
                           } else if (this.cars[carIndex].isSteeringRight() > 0) {
                              if (this.cars[carIndex].steerTimeRight < 600L) {
                                 cur = 2;
                              } else {
                                 cur = 1;
                              }

                              typ = 2;
                              this.cars[carIndex].spritePose = -cur;
                           } else if (this.cars[carIndex].spritePose == 1) {
                              cur = 2;
                              this.cars[carIndex].spritePose = 2;
                           } else if (this.cars[carIndex].spritePose == -1) {
                              cur = 2;
                              this.cars[carIndex].spritePose = -2;
                              typ = 2;
                           } else if (this.cars[carIndex].spritePose == 2) {
                              cur = 3;
                              this.cars[carIndex].spritePose = 3;
                           } else if (this.cars[carIndex].spritePose == -2) {
                              cur = 3;
                              this.cars[carIndex].spritePose = 3;
                              typ = 2;
                           }

                           int dy = this.cars[carIndex].spriteLift;
                           if (obj.spriteIndex == 1) {
                              // A non-zero boost direction overrides the steering pose with view
                              // 0, mirrored by the sign of the boost direction.
                              if (this.cars[0].getBoostDir() != 0) {
                                 cur = 0;
                                 if (this.cars[0].getBoostDir() > 0) {
                                    typ = 2;
                                 } else {
                                    typ = 0;
                                 }
                              }

                              // The player's shadow is drawn before the car and rivals' shadows
                              // after it. The car is raised by spriteLift while the shadow stays
                              // on the road.
                              if (this.cars[carIndex].shadowSprites != null) {
                                 drawSprite(this.cars[carIndex].shadowSprites[cur].scaledFrames[frame], spriteX, spriteY - this.yOffset, typ);
                              }

                              drawSprite(this.cars[carIndex].carSprites[cur].scaledFrames[frame], spriteX, spriteY - this.yOffset - dy, typ);
                           } else {
                              drawSprite(this.cars[carIndex].carSprites[cur].scaledFrames[frame], spriteX, spriteY - this.yOffset - dy, typ);
                              if (this.cars[carIndex].shadowSprites != null) {
                                 drawSprite(this.cars[carIndex].shadowSprites[cur].scaledFrames[frame], spriteX, spriteY - this.yOffset, typ);
                              }
                           }
                        }
                     }

                     this.track.markers.removeElementAt(k);
                  } else {
                     this.track.markers.removeElementAt(k);
                  }
               }
            }

            // The road row is drawn after its markers, using the distance, segment, screen
            // position and wrapped distance the ray pass stored.
            this.environment.drawSegment(i, this.sprites[i].index, this.sprites[i].from, this.sprites[i].width, this.sprites[i].height, this.sprites[i].stamp);
         }
      }

      // Resets the frame-set selector that scenery markers switched to the reduced set, so other
      // users of CachedImage see the full set.
      CachedImage.activeFrames = CachedImage.fullFrames;
      if (updateRain && this.rain != null) {
         this.rain.update(this.timeDelta);
         this.rain.render();
      }

   }

   public final void initCars(int count) {
      // Builds per-car starting settings and names, creates the cars, and then calls setup on
      // each. Only count values of 2 and above link the cars as rivals.
      this.carCount = count;
      long[] lat = new long[count];
      long[] target = new long[count];
      long[] accel = new long[count];
      long[] maxAccel = new long[count];
      String[] names = new String[count];
      if (RaceController.playType == 2) {
         names[0] = PlayerNameScreen.playerName;
      } else {
         names[0] = Game.texts.getString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
      }

      // Names 1 and up come from the short-name table with the index plus one; the loop after the
      // branches fills names 2 and up for any count above 2.
      if (count > 1) {
         names[1] = Game.texts.getString(OptionsMenu.languageIndex, "ID_SHORT_NAME_1_1");
      }

      if (count > 8) {
         for(int i = 2; i < count; ++i) {
            names[i] = Game.texts.getString(OptionsMenu.languageIndex, "ID_SHORT_NAME_1_" + (i + 1));
         }
      }

      if (count == 1) {
         this.unusedGroupA = null;
         this.carCount = count;
         lat[0] = 1638400L;
         target[0] = 0L;
         accel[0] = 1843200L;
         maxAccel[0] = 327680L;
         this.cars = new Car[this.carCount];

         for(int i = 0; i < this.carCount; ++i) {
            this.cars[i] = new Car(i);
         }

         this.cars[0].setPlayerControl(1);
      } else if (count == 2) {
         this.unusedGroupA = null;
         lat[0] = 1638400L;
         lat[1] = 1638400L;
         target[0] = 2457L;
         target[1] = -2457L;
         accel[0] = 1843200L;
         accel[1] = 1720320L;
         maxAccel[0] = 327680L;
         maxAccel[1] = 368640L;
         this.carCount = count;
         this.cars = new Car[this.carCount];

         int i;
         for(i = 0; i < this.carCount; ++i) {
            this.cars[i] = new Car(i);
         }

         for(i = 0; i < this.carCount; ++i) {
            this.cars[i].setRivals(this.carCount, this.cars);
         }

         this.cars[0].setPlayerControl(1);
      } else if (count == 20) {
         this.unusedGroupA = null;
         lat[0] = 1024000L;
         lat[1] = 1064960L;
         lat[2] = 1228800L;
         lat[3] = 1228800L;
         lat[4] = 1433600L;
         lat[5] = 1433600L;
         lat[6] = 1638400L;
         lat[7] = 1638400L;
         lat[8] = 1843200L;
         lat[9] = 1843200L;
         lat[10] = 2048000L;
         lat[11] = 2048000L;
         lat[12] = 2252800L;
         lat[13] = 2252800L;
         lat[14] = 2457600L;
         lat[15] = 2457600L;
         lat[16] = 2662400L;
         lat[17] = 2662400L;
         lat[18] = 2867200L;
         lat[19] = 2867200L;

         int i;
         for(i = 0; i < 20; ++i) {
            // Alternating sideways targets of minus and plus 0.6: 6 << 12 is 24576, divided by 10
            // gives 2457, the same magnitude as the two-car case.
            target[i] = ((i % 2 == 0 ? -6 : 6) << 12) / 10;
         }

         accel[0] = 1843200L;
         accel[1] = 2252800L;
         accel[2] = 2048000L;
         accel[3] = 2129920L;
         accel[4] = 1843200L;
         accel[5] = 1433600L;
         accel[6] = 1843200L;
         accel[7] = 1638400L;
         accel[8] = 1884160L;
         accel[9] = 2293760L;
         accel[10] = 2129920L;
         accel[11] = 2170880L;
         accel[12] = 1925120L;
         accel[13] = 1556480L;
         accel[14] = 1884160L;
         accel[15] = 1720320L;
         accel[16] = 1802240L;
         accel[17] = 1515520L;
         accel[18] = 1761280L;
         accel[19] = 1679360L;
         maxAccel[0] = 327680L;
         maxAccel[1] = 368640L;
         maxAccel[2] = 471040L;
         maxAccel[3] = 491520L;
         maxAccel[4] = 450560L;
         maxAccel[5] = 430080L;
         maxAccel[6] = 430080L;
         maxAccel[7] = 389120L;
         maxAccel[8] = 348160L;
         maxAccel[9] = 409600L;
         maxAccel[10] = 471040L;
         maxAccel[11] = 491520L;
         maxAccel[12] = 471040L;
         maxAccel[13] = 430080L;
         maxAccel[14] = 430080L;
         maxAccel[15] = 401408L;
         maxAccel[16] = 458752L;
         maxAccel[17] = 430080L;
         maxAccel[18] = 430080L;
         maxAccel[19] = 389120L;
         this.carCount = count;
         this.cars = new Car[this.carCount];

         for(i = 0; i < this.carCount; ++i) {
            this.cars[i] = new Car(i);
         }

         for(i = 0; i < this.carCount; ++i) {
            this.cars[i].setRivals(this.carCount, this.cars);
         }

         this.cars[0].setPlayerControl(1);
      } else {
         this.unusedGroupA = null;
         new Random();

         int i;
         for(i = 0; i < count; ++i) {
            // Every other count: cars are spaced 50 units apart, and acceleration and its cap
            // cycle in three steps. The shift applies after the addition, so car 4 gets (400 + 50)
            // << 12 = 1843200.
            lat[i] = i * 50 << 12;
            target[i] = ((i % 2 == 0 ? 6 : -6) << 12) / 10;
            accel[i] = 400 + i % 3 * 50 << 12;
            maxAccel[i] = 80 + i % 3 * 10 << 12;
         }

         this.carCount = count;
         this.cars = new Car[this.carCount];

         for(i = 0; i < this.carCount; ++i) {
            this.cars[i] = new Car(i);
         }

         for(i = 0; i < this.carCount; ++i) {
            this.cars[i].setRivals(this.carCount, this.cars);
         }

         lat[0] = count * 50;
         this.cars[0].setPlayerControl(1);
      }

      for(int i = 2; i < count; ++i) {
         names[i] = Game.texts.getString(OptionsMenu.languageIndex, "ID_SHORT_NAME_1_" + (i + 1));
      }

      // The player's acceleration and cap always come from the selected car's tables, whatever
      // branch set them above.
      accel[0] = playerAccel[CareerData.selectedCar];
      maxAccel[0] = playerMaxAccel[CareerData.selectedCar];

      // Each car gets its starting position, target, acceleration and cap, then its name; the
      // engine goes back to the pre-start state.
      for(int i = 0; i < this.carCount; ++i) {
         this.cars[i].setup(lat[i], target[i], accel[i], maxAccel[i]);
         this.cars[i].setPlayerName(names[i]);
         System.out.println("Name " + names[i]);
      }

      this.state = 0;
   }
}
