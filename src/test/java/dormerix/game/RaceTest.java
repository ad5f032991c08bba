package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormerix.gameplay.Car;
import dormerix.gameplay.RaceController;
import dormerix.gameplay.RaceDriver;
import dormerix.screens.LoadingScreen;
import dormerix.screens.MatchResult;
import dormerix.screens.PauseMenu;
import dormerix.screens.RaceResults;
import dormerix.system.Application;
import dormerix.system.GameView;
import dormerix.system.OptionsMenu;
import dormerix.ui.Screen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Races on a keypad phone: one lap of Rivermont against 19 rivals, driven
 * through steering, a pause, a wall and the pit stop to its results, then the
 * quarter mile.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {

    /**
     * These are the mode and track values that RaceDriver.load writes into RaceController, not
     * menu positions. QUARTER_MILE is 1, which is the gameMode that makes RaceDriver.drive shift
     * up at gear boundaries.
     */
    private static final int RACE = 0, QUARTER_MILE = 1, RIVERMONT = 1, DRAG_STRIP = 10;

    @BeforeClass
    public static void start() {
        // Phone.start returns at once if the phone is already running in this JVM, so this reuses
        // a phone that an earlier class started.
        Phone.startKeypad();
        // Test d expects showNotify to print the music it launches, and that test relies on sound
        // being on here.
        OptionsMenu.soundEnabled = true;
        Game.manager.enable();
    }

    @Test
    public void a_loadingScreenShowsTheHintThenTheCountdown() {
        // Skips the menus: load sets car 9, one lap, the mode and the track, then shows the
        // LoadingScreen while Game.paused is set.
        RaceDriver.load(RACE, RIVERMONT);
        assertTrue(Screen.getCurrent() instanceof LoadingScreen);
        RaceDriver.waitForCountdown();
        // State 0 is the countdown, and waitForGreenLight then waits for state 1.
        assertEquals(0, RaceController.raceModel.getState());
        RaceDriver.waitForGreenLight();
    }

    @Test
    public void b_roadIsDrawnInPerspective() {
        // Row 4 pixels above the bottom is close to the car and row 70 is further up the road; for
        // example, far 5 passes with near 10 and fails with near 9, while far 0 fails because no
        // kerb was found on that row.
        int near = kerbWidth(Game.screenHeight - 4);
        int far = kerbWidth(Game.screenHeight - 70);
        assertTrue("near " + near + ", far " + far, far > 0 && near >= 2 * far);
    }

    @Test
    public void c_steeringMovesTheCarAcrossTheRoad() throws Exception {
        // Gives the race half a second after the green light before positions are read.
        Phone.sleep(500);
        // the car starts in the left lane, and the rivals see it there
        assertEquals(-2457L, Phone.field(Car.class, "laneTarget", RaceDriver.player()));
        long start = RaceDriver.player().getLateralPos();
        // The right key (-4) is held for 300 ms and must move the car more than 400 units to the
        // right; the left key is then held for longer (500 ms) so the car crosses back past the
        // point where it started.
        Phone.press(-4);
        Phone.sleep(300);
        Phone.release(-4);
        long right = RaceDriver.player().getLateralPos();
        assertTrue(start + " then " + right, right > start + 400);
        Phone.press(-3);
        Phone.sleep(500);
        Phone.release(-3);
        assertTrue(right + " then " + RaceDriver.player().getLateralPos(), RaceDriver.player().getLateralPos() < right - 400);
    }

    @Test
    public void d_pauseKeyAndPhoneHidingTheGameHoldTheRace() throws Exception {
        // During the race, -7 opens the PauseMenu; the track position must not change while it
        // shows, and a second -7 returns to the race with no Screen over it.
        Phone.key(-7);
        assertTrue(Screen.getCurrent() instanceof PauseMenu);
        long held = RaceDriver.player().getTrackPos();
        Phone.sleep(300);
        assertEquals(held, RaceDriver.player().getTrackPos());
        Phone.key(-7);
        assertEquals(null, Screen.getCurrent());
        Phone.sleep(300);
        assertTrue(RaceDriver.player().getTrackPos() > held);

        // Calls the same callback the platform sends when another application covers the game: it
        // must open the PauseMenu and stop music.
        notify("hideNotify");
        assertTrue(Screen.getCurrent() instanceof PauseMenu);
        assertFalse(Game.isMusicAllowed());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is redirected so the music launch message can be checked, and the finally block
        // restores System.out even if invoke throws.
        System.setOut(new PrintStream(log, true));
        try {
            notify("showNotify");
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("SOUND TO LAUNCH: /skijump.mid"));
        Phone.key(-7);
        assertEquals(null, Screen.getCurrent());
    }

    @Test
    public void e_wallHitDamagesTheCarAndThePitStopRepairsIt() {
        // Holding left until the damage rises drives the car into the wall; waitFor fails after 15
        // s if that never happens.
        int before = RaceController.carDamage.totalDamage();
        Phone.press(-3);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return RaceController.carDamage.totalDamage() > before;
            }
        });
        Phone.release(-3);
        // Drives to within 1500 units of the lap end, with 1500L << 12 = 6144000 in the same fixed
        // point as lapLength.
        RaceDriver.drive(new Phone.Condition() {
            public boolean holds() {
                return RaceDriver.player().getTrackPos() > RaceDriver.lapLength() - (1500L << 12);
            }
        });
        // Damage must still be above zero here so that the pit stop has something to repair.
        assertTrue(RaceController.carDamage.totalDamage() > 0);
        // Key 55 is held until the pit stop starts, then let go.
        Phone.press(55);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return RaceDriver.pitStopActive();
            }
        });
        Phone.release(55);
        long stop = RaceDriver.player().getTrackPos();
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !RaceDriver.pitStopActive();
            }
        });
        assertEquals(0, RaceController.carDamage.totalDamage());
        // The car may roll at most 20 units (81920 in fixed point) while it stands in the pit.
        assertTrue(RaceDriver.player().getTrackPos() - stop < 20L << 12);
    }

    @Test
    public void f_raceEndsOnTheResultsWithEveryCarsTime() {
        // The condition is never true, so drive runs until a screen (the results) shows or its 60
        // s limit passes.
        RaceDriver.drive(new Phone.Condition() {
            public boolean holds() {
                return false;
            }
        });
        Phone.waitForScreen(RaceResults.class);
        int player = RaceDriver.player().getLastLapMillis();
        assertTrue("player's time " + player, player > 15000 && player < 90000);
        // Indices 1 to 19 are the rivals; every one of them must have set a lap time.
        for (int i = 1; i < 20; i++) {
            assertTrue(RaceController.raceModel.getCar(i).getLastLapMillis() > 0);
        }
        // Leaves the results with -6.
        Phone.key(-6);
    }

    @Test
    public void g_quarterMileEndsOnTheMatchResult() {
        // The drag strip is track 10, and SingleRaceTest checks that the quarter mile menu entry
        // chooses it too.
        RaceDriver.load(QUARTER_MILE, DRAG_STRIP);
        RaceDriver.waitForCountdown();
        RaceDriver.waitForGreenLight();
        RaceDriver.drive(new Phone.Condition() {
            public boolean holds() {
                return false;
            }
        });
        Phone.waitForScreen(MatchResult.class);
        int player = RaceDriver.player().getLastLapMillis();
        int rival = RaceController.raceModel.getCar(1).getLastLapMillis();
        // Both cars must finish the quarter mile in 5 to 20 seconds.
        assertTrue(player + " against " + rival, player > 5000 && player < 20000 && rival > 5000 && rival < 20000);
    }

    /** Width of the kerb on the left of the road on a screen row, in pixels. */
    private static int kerbWidth(int y) {
        // Counts pixels of either kerb colour anywhere in the left half of the row, so they are
        // counted even if they are not next to each other.
        int width = 0;
        for (int x = 0; x < Game.screenWidth / 2; x++) {
            int colour = Phone.pixel(x, y);
            if (colour == 0xC83228 || colour == 0xE6E6E6) {
                width++;
            }
        }
        return width;
    }

    /** What the phone does when another application covers the game, and when it gives the screen back. */
    private static void notify(String what) throws Exception {
        // getDeclaredMethod finds only methods declared on GameView itself; it is called on the
        // running game instance.
        Method m = GameView.class.getDeclaredMethod(what);
        m.setAccessible(true);
        m.invoke(Application.game);
    }
}
