package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.graphics.Painter;
import dormerix.system.Resources;

/**
 * The pit stop: the player's car stands while the crew works, then its
 * damage is repaired and the race goes on.
 */
final class PitStopView {
    static boolean pitStopActive = false;
    /** Middle of the pit stop's banner, which a touch phone taps. */
    static int centerX;
    static int centerY;

    private static final int STOP_TIME = 3000;
    private int stopped;

    void start() {
        stopped = 0;
    }

    /** Holds the car and draws the repair's progress; ends the stop when it is done. */
    void draw() {
        // Time is added before the check, so the stop ends on the first frame at 3000 ms or more.
        stopped += Game.frameDelta;
        if (stopped >= STOP_TIME) {
            // The repair is done once, on the frame the time runs out, and that frame draws
            // nothing.
            RaceController.carDamage.clearDamage();
            pitStopActive = false;
            return;
        }
        RaceController.raceModel.getPlayerCar().stop();
        Painter.drawImage(Resources.introBanner, centerX, centerY, 3);
        // The bar grows with the time: 1500 ms of 3000 fills half the banner's width.
        int width = Resources.introBanner.getWidth() * stopped / STOP_TIME;
        int x = centerX - Resources.introBanner.getWidth() / 2;
        int y = centerY + Resources.introBanner.getHeight() / 2;
        Painter.drawImageRegion(Resources.timerBar, 0, 0, width, Resources.timerIcon.getHeight(), 0, x, y, 20);
    }
}
