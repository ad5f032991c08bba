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
		num = maxDrops;
		if (rainHeight > num)
			num = rainHeight;

		dropX = new int[num];
		dropY = new int[num];
		dropSpeed = new int[num];
		for (i = 0; i < num; i++) {
			dropX[i] = Math.abs(RandomSource.nextInt()) % Game.screenWidth;
			dropY[i] = Math.abs(RandomSource.nextInt()) % Game.screenHeight;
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
			spawnTimer = 3000 + Math.abs(RandomSource.nextInt()) % (int)1000;
			
			i = Math.abs(RandomSource.nextInt());
		}

		if (Game.getTime() > nextSplashTime) {
			LapSplit dw;
			dw = new LapSplit();
			dw.rank = Math.abs(RandomSource.nextInt() % Game.screenWidth);
			dw.startTime = Math.abs(RandomSource.nextInt() % Game.screenHeight) << 12;
			dw.penalty = Math.abs(RandomSource.nextInt() % 2);
			dw.finishTime = 0l;
			splashes.addElement(dw);
			lastSplashTime = Game.getTime();
			nextSplashTime = lastSplashTime + (400 + Math.abs(RandomSource.nextInt() % 400));
		}
		
		// update splashes array
		y = splashes.size();
		for (i = y - 1; i >= 0; i--) {
			LapSplit dw = (LapSplit) splashes.elementAt(i);
			LapSplit dw2;
			long frameTime;

			dw2 = dw;
			
			frameTime = 1000L * RaceController.raceModel.timeDelta / 4096L;
			
			if (dw.penalty == 0)
				dw.startTime += 4096L * frameTime * 6L / 1000L;
			else if (dw.penalty == 1)
				dw.startTime += 4096L * frameTime * 12L / 1000L;
			if (dw.penalty == 2)
				dw.startTime += 4096L * frameTime * 20L / 1000L;
			
			dw.finishTime += frameTime;
			if (dw.finishTime > 300L) {
				dw.penalty++;
				dw.finishTime = 0L;
			}
			if (dw2.penalty > 2)
				splashes.removeElementAt(i);
		}
	}

	public final void render() {
		if (state == 0)
			return;
		
		int skipping;
		// fixed quality level
		int screenPrio = 3;
			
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
					j = RandomSource.nextInt(3);
					Painter.drawImage(dropImages[j], dropX[i], dropY[i], 20);
				}
			}
			
			if (splashImages[0] != null) {
				offset = splashes.size();
				for (i = offset - 1; i >= 0; i--) {
					LapSplit dw;
					dw = (LapSplit) splashes.elementAt(i);
					
					if (dw.penalty <= 2)
						Painter.drawImage(splashImages[dw.penalty], dw.rank, (int)dw.startTime/4096, 4 | 32);
				}
			}
		}
	}

}
