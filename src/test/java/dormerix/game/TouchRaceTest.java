/*
 * Races one time attack lap on the 240x320 touch phone: a held touch at the left edge must steer
 * left, and RaceDriver.drive then taps to boost until the result screen shows.
 */
package dormerix.game;

import static org.junit.Assert.assertTrue;

import dormerix.gameplay.RaceController;
import dormerix.gameplay.RaceDriver;
import dormerix.screens.TimeAttackResult;

import org.junit.Test;

/** A time attack lap of Rivermont on a touch phone, driven by taps only. */
public class TouchRaceTest {

    /**
     * Mode and track values for RaceDriver.load; together they also index goldTimes, at 1 * 3 + 2
     * = 5.
     */
    private static final int TIME_ATTACK = 2, RIVERMONT = 1;

    @Test
    public void tapsSteerAndBoostTheCarToTheTimeAttackResult() {
        Phone.startTouch();
        RaceDriver.load(TIME_ATTACK, RIVERMONT);
        RaceDriver.waitForCountdown();
        RaceDriver.waitForGreenLight();
        Phone.sleep(500);
        long start = RaceDriver.player().getLateralPos();
        // A touch held for 300 ms at x = 10, a third of the way down, must move the car more than
        // 400 units left.
        Phone.touch(10, Game.screenHeight / 3, true);
        Phone.sleep(300);
        Phone.touch(10, Game.screenHeight / 3, false);
        assertTrue(start + " then " + RaceDriver.player().getLateralPos(), RaceDriver.player().getLateralPos() < start - 400);

        RaceDriver.drive(new Phone.Condition() {
            public boolean holds() {
                return false;
            }
        });
        Phone.waitForScreen(TimeAttackResult.class);
        int time = RaceDriver.player().getLastLapMillis();
        // The lap must beat the gold time stored for this track and mode.
        assertTrue("lap time " + time, time > 15000 && time < RaceController.goldTimes[RIVERMONT * 3 + TIME_ATTACK]);
    }
}
