/*
 * Walks the keypad menus from the main menu into races, one test after another in name order, and
 * checks the RaceController and CareerData values each choice sets. Each test starts where the
 * previous one stopped: a and b return to the main menu, c leaves a race counting down, and d
 * first quits that race through its pause menu. The constants are menu positions for Phone.choose,
 * which presses down that many times and then selects.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.gameplay.RaceDriver;
import dormerix.screens.TrackSelectScreen;
import dormerix.screens.CarSelectScreen;
import dormerix.screens.DifficultyMenu;
import dormerix.screens.GameModeMenu;
import dormerix.screens.LoadingScreen;
import dormerix.screens.MainMenuScreen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Play on a keypad phone: mode, difficulty, car and track reach the race; back goes a step back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SingleRaceTest {

    /**
     * These are entry positions, not mode values: RACE is entry 1, yet the assertion below finds
     * gameMode 0.
     */
    private static final int PLAY = 0, RACE = 1, QUARTER_MILE = 2, TIME_ATTACK = 3, HARD = 2, RIVERMONT = 1;

    @BeforeClass
    public static void start() {
        Phone.startKeypad();
        // toMainMenu answers the language and sound questions with the same keys as the keypad
        // start in Phone.
        Phone.toMainMenu();
    }

    @Test
    public void a_backKeyReturnsStepByStep() {
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(RACE);
        Phone.waitForScreen(DifficultyMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(TrackSelectScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(DifficultyMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void b_modeDifficultyCarAndTrackReachTheRace() {
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(RACE);
        Phone.waitForScreen(DifficultyMenu.class);
        assertEquals(0, RaceController.gameMode);
        Phone.choose(HARD);
        Phone.waitForScreen(CarSelectScreen.class);
        // The HARD entry at position 2 sets difficulty 2.
        assertEquals(2, CareerData.difficulty);

        // Three steps right reach a car that is still locked, so -6 must leave the car screen
        // showing after 200 ms; one step back left makes -6 accept, and the result, car 2, matches
        // a cursor that started at car 0.
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-6);
        Phone.sleep(200);
        assertTrue("a locked car is refused", dormerix.ui.Screen.getCurrent() instanceof CarSelectScreen);
        Phone.key(-3);
        Phone.key(-6);
        Phone.waitForScreen(TrackSelectScreen.class);
        assertEquals(2, CareerData.selectedCar);

        Phone.choose(RIVERMONT);
        Phone.waitForScreen(LoadingScreen.class);
        RaceDriver.waitForCountdown();
        assertEquals(RIVERMONT, RaceController.trackIndex);
        // Dividing by 4096 drops the 12 fraction bits; the loaded lap may differ from the table by
        // up to 500 whole units.
        assertEquals(RaceController.trackDistances[RIVERMONT] / 4096, RaceDriver.lapLength() / 4096, 500);
        // This is the acceleration value expected for car 2 on hard.
        assertEquals(5734L, RaceDriver.player().getAccelFactor());
        // -7 opens the pause menu during the race, and its entry 2 leads back to the main menu.
        Phone.key(-7);
        Phone.choose(2);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void c_quarterMileIsRacedOnTheDragStrip() {
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(QUARTER_MILE);
        Phone.waitForScreen(DifficultyMenu.class);
        assertEquals(1, RaceController.gameMode);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(TrackSelectScreen.class);
        // Selecting the first track still gives track 10 and a single lap in the quarter mile.
        Phone.key(-5);
        RaceDriver.waitForCountdown();
        assertEquals(10, RaceController.trackIndex);
        assertEquals(1, RaceController.lapCount);
    }

    @Test
    public void d_timeAttackOffersOnlyTracksWithMedalTimesEvenWhenAllAreOpen() {
        // Test c left a race running, so it is paused and quit first.
        Phone.key(-7);
        Phone.choose(2);
        Phone.waitForScreen(MainMenuScreen.class);
        // This key sequence on the main menu raises CareerData.stage to 2, which opens the tracks
        // for this test.
        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        Phone.key(35);
        assertEquals(2, CareerData.stage);
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(TIME_ATTACK);
        Phone.waitForScreen(DifficultyMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(TrackSelectScreen.class);
        // One press of -1 before selecting lands on track 4; with all tracks open, this depends on
        // which tracks the time attack list holds.
        Phone.key(-1);
        Phone.key(-5);
        RaceDriver.waitForCountdown();
        assertEquals(4, RaceController.trackIndex);
    }
}
