/*
 * Plays a championship career through the keypad emulator, checking the career data the game keeps
 * in static fields. The tests run in name order on one emulator started once, and each begins on
 * the screen the one before left: a single quarter-mile race first, then a new career named ACE
 * and its first one-lap race, the career read back from storage, the standings screen twice, the
 * last race ending off the podium, and a key sequence typed on the main menu.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormerix.gameplay.CareerData;
import dormerix.gameplay.RaceController;
import dormerix.gameplay.RaceDriver;
import dormerix.gameplay.RoadEngine;
import dormerix.screens.AwardsScreen;
import dormerix.screens.TrackSelectScreen;
import dormerix.screens.CarSelectScreen;
import dormerix.screens.DifficultyMenu;
import dormerix.screens.GameModeMenu;
import dormerix.screens.ChampionshipMenu;
import dormerix.screens.HighScores;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.MatchResult;
import dormerix.screens.PlayerNameScreen;
import dormerix.screens.PodiumScreen;
import dormerix.screens.RaceInfoScreen;
import dormerix.screens.RaceResults;
import dormerix.screens.RaceResultsScreen;
import dormerix.ui.PagedMenu;
import dormerix.ui.Screen;
import dormerix.ui.Widget;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A championship on a keypad phone, after a single quarter mile: a named career, its first race, a restart,
 * the standings, the last race and the podium.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChampionshipTest {

    /**
     * Entry positions for Phone.choose; PLAY and CHAMPIONSHIP are each the first entry of their
     * own menu.
     */
    private static final int PLAY = 0, CHAMPIONSHIP = 0, QUARTER_MILE = 2;

    @BeforeClass
    public static void start() {
        Phone.startKeypad();
        Phone.toMainMenu();
    }

    /** Drives the race that is loading until its result shows. */
    private static void race() {
        RaceDriver.waitForCountdown();
        RaceDriver.waitForGreenLight();
        // The condition never holds, so it never ends a drive call; the loop stops once a screen
        // is current again, after at most three calls.
        for (int minute = 0; minute < 3 && dormerix.ui.Screen.getCurrent() == null; minute++) {
            RaceDriver.drive(new Phone.Condition() {
                public boolean holds() {
                    return false;
                }
            });
        }
    }

    /** From the race information screen: one lap of the championship's race to the results, then on. */
    private static void raceOneLap() {
        Phone.waitForScreen(RaceInfoScreen.class);
        // Set once the info screen is up and before the start key, so this race runs one lap.
        RaceController.lapCount = 1;
        Phone.key(-6);
        race();
        Phone.waitForScreen(RaceResults.class);
        Phone.key(-6);
        Phone.waitForScreen(RaceResultsScreen.class);
    }

    @Test
    public void a_newCareerWithTypedNameRacesIntoTheStandingsAfterASingleQuarterMile() {
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(QUARTER_MILE);
        Phone.waitForScreen(DifficultyMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(TrackSelectScreen.class);
        Phone.key(-5);
        race();
        Phone.waitForScreen(MatchResult.class);
        Phone.key(-6);
        Phone.waitForScreen(MainMenuScreen.class);

        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(CHAMPIONSHIP);
        Phone.waitForScreen(PlayerNameScreen.class);
        // These twelve keys must enter the name ACE on the name screen, as checked once the
        // difficulty menu shows; any change to how that screen takes keys changes this sequence.
        Phone.key(-1);
        Phone.key(-3);
        Phone.key(-5);
        Phone.key(-2);
        Phone.key(-4);
        Phone.key(-5);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-5);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-5);
        Phone.key(-6);
        Phone.waitForScreen(DifficultyMenu.class);
        assertEquals("ACE", PlayerNameScreen.playerName);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);

        raceOneLap();
        assertEquals("ACE", RaceDriver.player().getPlayerName());
        // After one race the 20 slots together must hold 36 points, and slot 0 holds the player's.
        int total = 0;
        for (int i = 0; i < 20; i++) {
            total += CareerData.standings[i];
        }
        assertEquals(36, total);
        assertEquals(CareerData.standings[0], AwardsScreen.points);
        assertEquals(1, AwardsScreen.racesFinished);
        // selectedSlot is 1 after this first championship race; the next test expects the same
        // value after reading the career back.
        assertEquals(1, CareerData.selectedSlot);
    }

    @Test
    public void b_savedCareerIsContinuedAfterItIsReadAgain() {
        int points = CareerData.standings[0];
        // Clears the in-memory values before load(), so equal values afterwards can only come from
        // what was saved.
        CareerData.selectedSlot = -1;
        CareerData.standings[0] = 0;
        PlayerNameScreen.playerName = "";
        CareerData.load();
        assertEquals(1, CareerData.selectedSlot);
        assertEquals(points, CareerData.standings[0]);
        assertEquals("ACE", PlayerNameScreen.playerName);

        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.choose(PLAY);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.choose(CHAMPIONSHIP);
        Phone.waitForScreen(ChampionshipMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(CarSelectScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(RaceInfoScreen.class);
        assertEquals(1, CareerData.selectedSlot);
    }

    @Test
    public void c_standingsBeforeAnyCarIsSetUpShowTheSavedPointsAndThePlayersName() throws Exception {
        // Sets the race model's private cars field to null so the standings open as if no car were
        // set up; the finally block puts it back for the later tests.
        java.lang.reflect.Field cars = RoadEngine.class.getDeclaredField("cars");
        cars.setAccessible(true);
        Object raced = cars.get(RaceController.raceModel);
        cars.set(RaceController.raceModel, null);
        try {
            Phone.key(-3);
            Phone.waitForScreen(HighScores.class);
        } finally {
            cars.set(RaceController.raceModel, raced);
        }
        // Each row of the standings is a Widget whose text is a name and whose hint is that
        // entry's points as a string.
        Vector rows = (Vector) Phone.field(PagedMenu.class, "items", Screen.getCurrent());
        int total = 0;
        String playerPoints = null;
        for (int i = 0; i < rows.size(); i++) {
            String points = (String) Phone.field(Widget.class, "hint", rows.elementAt(i));
            total += Integer.parseInt(points);
            if ("ACE".equals(Phone.field(Widget.class, "text", rows.elementAt(i)))) {
                playerPoints = points;
            }
        }
        assertEquals(36, total);
        assertEquals(CareerData.standings[0] + "", playerPoints);
        Phone.key(-6);
        Phone.waitForScreen(RaceInfoScreen.class);
    }

    @Test
    public void d_standingsNameEachCarThenTheLastRaceOffThePodiumLeadsToTheNextStage() throws Exception {
        // Gives slots 5 to 7 more points than the rest, so cars 5 and 6 must fill the first two
        // rows.
        CareerData.standings[5] = 50;
        CareerData.standings[6] = 49;
        CareerData.standings[7] = 48;
        Phone.key(-3);
        Phone.waitForScreen(HighScores.class);
        Vector rows = (Vector) Phone.field(PagedMenu.class, "items", Screen.getCurrent());
        assertEquals(RaceController.raceModel.getCar(5).getPlayerName(), Phone.field(Widget.class, "text", rows.elementAt(0)));
        assertEquals(RaceController.raceModel.getCar(6).getPlayerName(), Phone.field(Widget.class, "text", rows.elementAt(1)));
        Phone.key(-6);
        Phone.waitForScreen(RaceInfoScreen.class);

        // These four keys, typed on the race info screen, must set selectedSlot to 8 while car 3
        // is still locked.
        Phone.key(55);
        Phone.key(57);
        Phone.key(48);
        Phone.key(35);
        assertEquals(8, CareerData.selectedSlot);
        assertFalse(CareerData.isUnlocked(3));
        raceOneLap();
        Phone.key(-6);
        Phone.waitForScreen(PodiumScreen.class);
        // Finishing off the podium gives this title; leaving it must reach stage 1 with cars 3 and
        // 5 unlocked and car 6 still locked.
        assertEquals("No podium this time", Phone.field(PodiumScreen.class, "titleText", Screen.getCurrent()));
        Phone.key(-6);
        Phone.waitForScreen(MainMenuScreen.class);
        assertEquals(1, CareerData.stage);
        assertTrue(CareerData.isUnlocked(3) && CareerData.isUnlocked(5));
        assertFalse(CareerData.isUnlocked(6));
    }

    @Test
    public void e_debugCode888UnlocksEveryCar() {
        // Typed on the main menu where the previous test ended; afterwards car 9 must be unlocked.
        Phone.key(56);
        Phone.key(56);
        Phone.key(56);
        Phone.key(35);
        assertTrue(CareerData.isUnlocked(9));
    }
}
