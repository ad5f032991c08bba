package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.game.Phone;
import dormerix.screens.LoadingScreen;
import dormerix.system.Application;
import dormerix.ui.Screen;

/**
 * Starts races for the tests the way the track menu does, and drives the
 * player's car with keys or taps: boost, steer back to the middle of the
 * road and, in the quarter mile, shift up at the top of each gear.
 */
public final class RaceDriver {

    /** The road's half-width is 4096; the car is steered back inside this. */
    private static final long KEEP_INSIDE = 800L;

    /** Opens the loading screen of a one-lap race in the fastest car, as the track menu does. */
    public static void load(int mode, int track) {
        // Race settings are written only while the game is paused, and the sleep gives the loop
        // time to stop first.
        Game.paused = true;
        Phone.sleep(60);
        CareerData.selectedCar = 9;
        RaceController.gameMode = mode;
        RaceController.trackIndex = track;
        RaceController.lapCount = 1;
        RaceController.playType = 1;
        Screen.setCurrent(new LoadingScreen());
        Game.paused = false;
    }

    /** Waits for the race scene and its countdown. */
    public static void waitForCountdown() {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Game.appState == 4 && Screen.getCurrent() == null;
            }
        });
    }

    public static void waitForGreenLight() {
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return RaceController.raceModel.getState() == 1;
            }
        });
    }

    public static Car player() {
        return RaceController.raceModel.getPlayerCar();
    }

    /** Length of the lap in 12-bit fixed point, as the cars' positions. */
    public static long lapLength() {
        return RaceController.raceModel.track.totalLength;
    }

    public static boolean pitStopActive() {
        return PitStopView.pitStopActive;
    }

    /**
     * Drives until the condition holds or a screen (the result) shows: on the
     * keypad with up held and the arrows, on a touch phone with taps at the
     * top and held taps on the sides.
     */
    public static void drive(Phone.Condition until) {
        // The 60 s cap keeps a car that never finishes from hanging the test; drive then returns
        // quietly and the caller's assertion fails.
        long end = System.currentTimeMillis() + 60000L;
        long nextBoost = 0L;
        int steering = 0;
        if (!Game.touchScreen) {
            // On the keypad up stays held for the whole drive and is released at the end.
            Application.game.keyPressed(-1);
        }
        while (!until.holds() && Screen.getCurrent() == null && System.currentTimeMillis() < end) {
            long lateral = player().getLateralPos();
            // Over 800 right of centre steers left (-3), under -800 steers right (-4), otherwise
            // nothing is held.
            int want = lateral > KEEP_INSIDE ? -3 : lateral < -KEEP_INSIDE ? -4 : 0;
            // The old direction is let go before the new one is held, so the two are never held
            // together; steer ignores 0.
            if (want != steering) {
                steer(steering, false);
                steer(want, true);
                steering = want;
            }
            // In gameMode 1 the gear must be shifted by hand at each boundary.
            if (RaceController.gameMode == 1 && player().isAtGearBoundary()) {
                if (Game.touchScreen) {
                    Phone.tap(Game.screenWidth / 2, Game.screenHeight / 2);
                } else {
                    Phone.key(-5);
                }
            }
            // Boost taps go at the top, only while no side is held and at most once a second.
            if (Game.touchScreen && steering == 0 && System.currentTimeMillis() > nextBoost) {
                Phone.tap(Game.screenWidth / 2, 10);
                nextBoost = System.currentTimeMillis() + 1000L;
            }
            Phone.sleep(20);
        }
        // Lets go of anything still held, so the next drive starts from no input.
        steer(steering, false);
        if (!Game.touchScreen) {
            Application.game.keyReleased(-1);
        }
    }

    /** Holds (or lets go of) left (-3) or right (-4): a key, or a tap on that side. */
    private static void steer(int key, boolean down) {
        if (key == 0) {
            return;
        }
        if (Game.touchScreen) {
            int x = key == -3 ? 10 : Game.screenWidth - 10;
            // Both sides tap at 3/8 of the height, e.g. 120 on a 320 pixel screen.
            int y = Game.screenHeight / 2 - Game.screenHeight / 8;
            Phone.touch(x, y, down);
        } else if (down) {
            Application.game.keyPressed(key);
        } else {
            Application.game.keyReleased(key);
        }
    }
}
