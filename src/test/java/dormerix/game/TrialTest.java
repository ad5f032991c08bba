/*
 * Starts the keypad phone with the trial descriptor, which opens on the splash screen rather than
 * the language menu, and goes to the main menu. The tests run in name order, and each one returns
 * to the main menu for the next. printedBy captures standard output around an action, so the URL
 * the game asks the phone to open can be checked.
 */
package dormerix.game;

import static org.junit.Assert.assertTrue;

import dormerix.screens.BuyFullDialog;
import dormerix.screens.FullVersionScreen;
import dormerix.screens.GameModeMenu;
import dormerix.screens.HelpMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.PressAnyKeyScreen;
import dormerix.screens.QuitScreen;
import dormerix.screens.SplashScreen;
import dormerix.screens.StatsMenu;
import dormerix.screens.TrialExpiredDialog;
import dormerix.screens.TrialInfoDialog;
import dormerix.screens.TrialScreen;
import dormerix.screens.UpsellScreen;
import dormerix.system.OptionsMenu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The trial and upsell descriptor: every menu entry opens its own screen, the trial holds. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrialTest {

    /**
     * These are positions in the trial main menu, where the full version entry comes first and
     * pushes Play to 1.
     */
    private static final int FULL_VERSION = 0, PLAY = 1, UPSELL = 2, OPTIONS = 3, TROPHY = 4, HELP = 5, QUIT = 6;

    @BeforeClass
    public static void start() {
        Phone.startKeypad("--propertiesjad", "src/test/resources/demo-upsell.jad");
        Phone.waitForScreen(SplashScreen.class);
        // -7 on the splash declines sound, as in Phone.toMainMenu.
        Phone.key(-7);
        Phone.waitForScreen(PressAnyKeyScreen.class);
        Phone.key(-5);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    /** Runs the action and returns what was printed meanwhile, where the phone tells the URL it was asked to open. */
    private static String printedBy(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        // The 300 ms sleep inside the try lets late output in before the stream is swapped back;
        // the finally block restores System.out even when a wait times out.
        System.setOut(new PrintStream(seen, true));
        try {
            action.run();
            Phone.sleep(300);
        } finally {
            System.setOut(out);
        }
        return seen.toString();
    }

    @Test
    public void a_fullVersionEntryOnlyAsksThePhoneToOpenThePage() {
        Phone.choose(FULL_VERSION);
        Phone.waitForScreen(FullVersionScreen.class);
        // Down and select on the full version screen open the buy dialog, which -6 accepts.
        Phone.key(-2);
        Phone.key(-5);
        Phone.waitForScreen(BuyFullDialog.class);
        String printed = printedBy(new Runnable() {
            public void run() {
                Phone.key(-6);
                Phone.waitForScreen(MainMenuScreen.class);
            }
        });
        assertTrue(printed, printed.indexOf("http://localhost/full-version") >= 0);
        // Asking for the page neither ends the game nor lifts the trial.
        assertTrue(Game.demoEnabled && Game.running);
    }

    @Test
    public void b_playTellsTheTrialThenGameModesWithoutChampionship() {
        Phone.choose(PLAY);
        Phone.waitForScreen(TrialInfoDialog.class);
        // -6 continues past the trial notice to the mode menu, whose first entry here opens the
        // TrialScreen.
        Phone.key(-6);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(TrialScreen.class);
        // -7 from the TrialScreen goes straight back to the main menu.
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void c_upsellEntryAsksThePhoneToOpenItsPage() {
        Phone.choose(UPSELL);
        Phone.waitForScreen(UpsellScreen.class);
        String printed = printedBy(new Runnable() {
            public void run() {
                Phone.key(-6);
                Phone.waitForScreen(MainMenuScreen.class);
            }
        });
        assertTrue(printed, printed.indexOf("http://localhost/more-games") >= 0);
    }

    @Test
    public void d_theOtherEntriesOpenTheirOwnScreens() {
        Phone.choose(OPTIONS);
        Phone.waitForScreen(OptionsMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.choose(TROPHY);
        Phone.waitForScreen(StatsMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.choose(HELP);
        Phone.waitForScreen(HelpMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.choose(QUIT);
        Phone.waitForScreen(QuitScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void e_expiredTrialOffersTheFullVersionNeverTheGame() {
        // Set directly on the static field, so it stays set for anything that runs after this test
        // in the same JVM.
        Game.demoExpired = true;
        Phone.choose(PLAY);
        Phone.waitForScreen(TrialExpiredDialog.class);
        Phone.key(-6);
        Phone.waitForScreen(FullVersionScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }
}
