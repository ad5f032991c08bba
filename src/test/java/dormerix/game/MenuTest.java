/*
 * Goes through the main menu's entries on the keypad emulator, one test each, run in name order on
 * one emulator started once, so that each begins on the main menu where the last one left.
 * Options, help and trophies are opened and left with key -7; the reset and achievement tests load
 * a fresh copy from storage to prove what was saved, and quit comes last because it stops the game
 * loop.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormerix.gameplay.CareerData;
import dormerix.gameplay.Difficulty;
import dormerix.screens.AchievementsScreen;
import dormerix.screens.Assets;
import dormerix.screens.AwardsScreen;
import dormerix.screens.ChampionshipMenu;
import dormerix.screens.GameModeMenu;
import dormerix.screens.HelpMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.QuitScreen;
import dormerix.screens.ResetAppScreen;
import dormerix.screens.ResetGameScreen;
import dormerix.screens.StatsMenu;
import dormerix.screens.WorldCupAchievementsScreen;
import dormerix.system.OptionsMenu;
import dormerix.system.SaveFile;
import dormerix.ui.Screen;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu's entries on a keypad phone, each doing its job; quit comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Entry positions in the main menu for Phone.choose; position 0 is not used here.
     */
    private static final int OPTIONS = 1, TROPHY = 2, HELP = 3, QUIT = 4;

    @BeforeClass
    public static void start() {
        Phone.startKeypad();
        Phone.toMainMenu();
    }

    @Test
    public void a_soundIsSwitchedOnInOptions() {
        // Expects sound off on a fresh start; one -5 on the options screen must turn on both the
        // flag and the sound manager.
        assertFalse(OptionsMenu.soundEnabled);
        Phone.choose(OPTIONS);
        Phone.waitForScreen(OptionsMenu.class);
        Phone.key(-5);
        assertTrue(OptionsMenu.soundEnabled);
        assertTrue(Game.manager.isEnabled());
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void b_resetClearsCareerAchievementsAndDifficultyOnlyOnYes() throws Exception {
        // Gives the reset something to clear, in memory and in storage: an unlocked achievement,
        // points in slot 0 and difficulty 2.
        Game.assets.unlock(0);
        CareerData.standings[0] = 7;
        CareerData.difficulty = 2;
        CareerData.save();
        Difficulty.save();
        Phone.choose(OPTIONS);
        Phone.waitForScreen(OptionsMenu.class);
        Phone.choose(1);
        Phone.waitForScreen(ResetAppScreen.class);
        // Leaving the dialog with -7 must clear nothing.
        Phone.key(-7);
        Phone.waitForScreen(OptionsMenu.class);
        assertTrue(Game.assets.isUnlocked(0));

        Phone.choose(1);
        Phone.waitForScreen(ResetAppScreen.class);
        Phone.key(-6);
        Phone.waitForScreen(OptionsMenu.class);
        // A new Assets loaded from storage shows what the reset wrote, apart from the shared
        // Game.assets.
        Assets stored = new Assets();
        stored.load();
        Difficulty.load();
        assertFalse(stored.isUnlocked(0));
        assertEquals(0, CareerData.standings[0]);
        assertEquals(0, CareerData.difficulty);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void c_helpOpensAndReturns() {
        Phone.choose(HELP);
        Phone.waitForScreen(HelpMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void d_trophiesLeadToAchievementsAndStatistics() {
        Phone.choose(TROPHY);
        Phone.waitForScreen(StatsMenu.class);
        Phone.key(-5);
        Phone.waitForScreen(AchievementsScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(StatsMenu.class);
        Phone.choose(1);
        Phone.waitForScreen(AwardsScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(StatsMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);

        // the world cup achievements, shown as a caller would, lead back to the championship menu
        Game.paused = true;
        Phone.sleep(60);
        Screen.setCurrent(new WorldCupAchievementsScreen());
        Game.paused = false;
        // Waits until one pixel has a given colour, taken as the sign that the new screen is drawn
        // before keys are sent.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return Phone.pixel(120, 155) == 0x606070;
            }
        });
        Phone.key(-7);
        Phone.waitForScreen(ChampionshipMenu.class);
        // no career yet: its one entry starts a new one
        Phone.key(-5);
        Phone.waitForScreen(ResetGameScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(ChampionshipMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(GameModeMenu.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
    }

    @Test
    public void e_newAchievementIsKeptAndAnnouncedOnce() {
        // The pixel row checked for the banner: on a 320-pixel-high screen it is 108.
        int bannerY = Game.screenHeight / 3 + 2;
        Game.assets.unlock(4);
        Phone.sleep(200);
        assertEquals(0x202060, Phone.pixel(2, bannerY));
        // Waits past the time the banner shows; unlocking the same achievement again must not
        // bring the banner back.
        Phone.sleep(2600);
        Game.assets.unlock(4);
        Phone.sleep(200);
        assertTrue(Phone.pixel(2, bannerY) != 0x202060);
        Assets stored = new Assets();
        stored.load();
        assertTrue(stored.isUnlocked(4));
    }

    @Test
    public void f_quitAsksThenEndsTheMidletWithTheSettingsSaved() throws Exception {
        Phone.choose(QUIT);
        Phone.waitForScreen(QuitScreen.class);
        Phone.key(-7);
        Phone.waitForScreen(MainMenuScreen.class);
        Phone.choose(QUIT);
        Phone.waitForScreen(QuitScreen.class);
        Phone.key(-6);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return !Game.running;
            }
        });
        // Gives the game time to finish after the loop stops; the first value in the Configuration
        // record must be true, the sound switched on in the first test.
        Phone.sleep(300);
        SaveFile settings = SaveFile.openRead("Configuration");
        assertTrue(settings.input().readBoolean());
        settings.close();
    }
}
