/*
 * Simulates and draws a weather overlay of falling drops and short-lived splash sprites across the
 * screen. initialize must run before update or render, because it loads the images and allocates
 * the drop arrays, placing each drop at a random screen position with a random speed. update moves
 * drops diagonally, wrapping them around the screen, then spawns splashes at random intervals and
 * ages or removes existing ones. render draws the drops and any live splashes. The state field
 * picks the mode: 0 skips both update and render, 2 draws small white squares, and any other value
 * draws rain images.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.game.RandomSource;
import dormerix.graphics.GameImage;
import dormerix.graphics.ImageLoader;
import dormerix.graphics.Painter;
import java.util.Vector;

public final class RainSystem
{
	private int maxDrops;
	private int rainHeight;
	private int[] dropX;
	private int[] dropY;
	private int[] dropSpeed;
	private int spawnTimer;
	int state; // 0 - off; 1 - rain drops; 2 - small white particles
	private GameImage[] dropImages;
	private GameImage[] splashImages;
	/**
	 * Holds RainSplash objects whose y is fixed-point, scaled by 4096, and whose frame counts up
	 * until removal.
	 */
	private Vector splashes;
	private long lastSplashTime;
	private long nextSplashTime;
	
	
	public RainSystem() {
		dropX = null;
		dropY = null;
		dropSpeed = null;
		state = 1;
		dropImages = null;
		splashImages = null;
		splashes = new Vector();
		lastSplashTime = 0;
		nextSplashTime = 0;
	}

	public final void initialize(int darkness, int rainSize) {
		int num;
		int i;

		if (dropImages == null)
			dropImages = new GameImage[3];
		dropImages[0] = ImageLoader.load("/gameplay/rain_drop_1.png");
		dropImages[1] = ImageLoader.load("/gameplay/rain_drop_2.png");
		dropImages[2] = ImageLoader.load("/gameplay/rain_drop_3.png");
		
		if (splashImages == null)
			splashImages = new GameImage[3];
		splashImages[0] = ImageLoader.load("/gameplay/scr_rain_1.png");
		splashImages[1] = ImageLoader.load("/gameplay/scr_rain_2.png");
		splashImages[2] = ImageLoader.load("/gameplay/scr_rain_3.png");
		
		maxDrops = 180;
		
		rainHeight = 90;
		// The arrays are sized to the larger of the two counts (180 here) so both the 180-drop
		// rain loop and the 90-particle loop stay in range.
		num = maxDrops;
		if (rainHeight > num)
			num = rainHeight;

		dropX = new int[num];
		dropY = new int[num];
		dropSpeed = new int[num];
		for (i = 0; i < num; i++) {
			dropX[i] = Math.abs(RandomSource.nextInt()) % Game.screenWidth;
			dropY[i] = Math.abs(RandomSource.nextInt()) % Game.screenHeight;
			// Adding 1 keeps a zero random value from producing a drop that never moves.
			dropSpeed[i] = Math.abs(RandomSource.nextInt(5)) + 1;
		}
		spawnTimer = 0;
	}

	public final void update(long timeDiff) {
		int i;
		int j;
		int offsetX;
		int y;
		int offset;
		int screenPrio;

		if (state == 0)
			return;
		
		// fixed quality level
		screenPrio = 3;
		
		// With screenPrio fixed at 3, offsetX ends as -1. Mode 2 halves it to 0 by integer
		// division, so particles fall straight down. Rain doubles it to -2, so a speed-3 drop
		// moves 6 left and 72 down per update.
		offsetX = -5;
		if (screenPrio >= 4) {
			offsetX = -1;
		} else if (screenPrio >= 3) {
			offsetX = -1;
		} else if (screenPrio >= 2) {
			offsetX = -2;
		} else if (screenPrio >= 1) {
			offsetX = -3;
		}

		if (state == 2) {
			offsetX = offsetX / 2;
			
			offset = rainHeight;
			for (i = 0; i < offset; i++) {
				dropX[i] += offsetX * dropSpeed[i];
				if (dropX[i] < 0)
					dropX[i] += Game.screenWidth;
				
				dropY[i] += 4 * dropSpeed[i];
				if (dropY[i] > Game.screenHeight)
					dropY[i] -= Game.screenHeight;
			}
		} else {
			offsetX = offsetX << 1;
			
			offset = maxDrops;
			for (i = 0; i < offset; i++) {
				dropX[i] += offsetX * dropSpeed[i];
				if (dropX[i] < 0)
					dropX[i] += Game.screenWidth;
				
				dropY[i] += 24 * dropSpeed[i];
				if (dropY[i] > Game.screenHeight)
					dropY[i] -= Game.screenHeight;
			}
		}
		
		spawnTimer -= timeDiff / 4096L;
		// restart the timer once it runs out
		if (spawnTimer <= 0) {
			j = Math.abs(RandomSource.nextInt());
			i = Math.abs(RandomSource.nextInt());
			spawnTimer = 3000 + Math.abs(RandomSource.nextInt()) % 1000;
			
			i = Math.abs(RandomSource.nextInt());
		}

		if (Game.getTime() > nextSplashTime) {
			RainSplash splash;
			splash = new RainSplash();
			splash.x = Math.abs(RandomSource.nextInt() % Game.screenWidth);
			// Shifting by 12 stores y with 12 fractional bits, and render divides by 4096 to get
			// pixels back.
			splash.y = Math.abs(RandomSource.nextInt() % Game.screenHeight) << 12;
			splash.frame = Math.abs(RandomSource.nextInt() % 2);
			splash.age = 0l;
			splashes.addElement(splash);
			lastSplashTime = Game.getTime();
			// The remainder is taken before Math.abs, so the gap until the next splash is 400 to
			// 799.
			nextSplashTime = lastSplashTime + (400 + Math.abs(RandomSource.nextInt() % 400));
		}
		
		// update splashes array
		y = splashes.size();
		// Walking backwards lets removeElementAt drop the current splash without skipping the next
		// one.
		for (i = y - 1; i >= 0; i--) {
			RainSplash splash = (RainSplash) splashes.elementAt(i);
			long frameTime;
			
			// Converts the race timeDelta from 4096 units to thousandths. For example, 2048 gives
			// 500, so a frame-0 splash gains 4096*500*6/1000 = 12288, which is 3 pixels.
			frameTime = 1000L * RaceController.raceModel.timeDelta / 4096L;
			
			if (splash.frame == 0)
				splash.y += 4096L * frameTime * 6L / 1000L;
			else if (splash.frame == 1)
				splash.y += 4096L * frameTime * 12L / 1000L;
			if (splash.frame == 2)
				splash.y += 4096L * frameTime * 20L / 1000L;
			
			splash.age += frameTime;
			// Each splash advances one frame after more than 300 units and is removed after frame
			// 2, so it shows all three images.
			if (splash.age > 300L) {
				splash.frame++;
				splash.age = 0L;
			}
			if (splash.frame > 2)
				splashes.removeElementAt(i);
		}
	}

	public final void render() {
		if (state == 0)
			return;
		
		int skipping;
		// fixed quality level
		int screenPrio = 3;
			
		// With screenPrio at 3, skipping stays 2, so only even-indexed drops or particles are
		// drawn.
		skipping = 2;
		if (screenPrio >= 4) {
			skipping = 1;
		} else if (screenPrio >= 3) {
			skipping = 2;
		} else if (screenPrio >= 2) {
			skipping = 2;
		} else if (screenPrio >= 1) {
			skipping = 2;
		}
		
		if (state == 2) {
			Painter.setColor(16777215);
			int offset = rainHeight;
			int i;
			for (i = 0; i < offset; i += skipping) {
				Painter.fillRect(dropX[i], dropY[i], 2, 2);
			}
		} else {
			int i, j;
			int offset;
			if (dropImages[0] != null) {
				offset = maxDrops;
				for (i = 0; i < offset; i += skipping) {
					// A fresh random image is picked for each drop every frame.
					j = RandomSource.nextInt(3);
					Painter.drawImage(dropImages[j], dropX[i], dropY[i], 20);
				}
			}
			
			if (splashImages[0] != null) {
				offset = splashes.size();
				for (i = offset - 1; i >= 0; i--) {
					RainSplash splash;
					splash = (RainSplash) splashes.elementAt(i);
					
					// The frame check keeps the index within the three splash images.
					if (splash.frame <= 2)
						Painter.drawImage(splashImages[splash.frame], splash.x, (int)splash.y/4096, 4 | 32);
				}
			}
		}
	}

}
