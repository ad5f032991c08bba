/*
 * Starts the keypad phone and walks each start screen with keys, checking that the language choice
 * changes the texts and that -6 on the splash turns sound on. It then checks that the main menu
 * draws both the first and the last entry icon, by comparing pixel colours.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.screens.LanguageMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.PressAnyKeyScreen;
import dormerix.screens.SplashScreen;
import dormerix.screens.VersionScreen;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;

import org.junit.Test;

/** The start on a keypad phone, from the language question to the main menu. */
public class StartTest {

    @Test
    public void startAsksLanguageThenSoundAndReachesMainMenuInThatLanguage() {
        Phone.startKeypad();
        Phone.waitForScreen(LanguageMenu.class);
        // The language index in effect at start gives the English text.
        assertEquals("Play", Game.texts.getString(OptionsMenu.languageIndex, "ID_PLAY"));

        // One step down and a select choose language 1.
        Phone.key(-2);
        Phone.key(-5);
        Phone.waitForScreen(SplashScreen.class);
        assertEquals(1, OptionsMenu.languageIndex);
        assertEquals("Jouer", Game.texts.getString(OptionsMenu.languageIndex, "ID_PLAY"));

        Phone.key(-6);
        Phone.waitForScreen(VersionScreen.class);
        assertTrue(OptionsMenu.soundEnabled);
        Phone.waitForScreen(PressAnyKeyScreen.class);
        Phone.key(-5);
        Phone.waitForScreen(MainMenuScreen.class);

        // each entry shows its own icon: Play the first, Quit the last
        final int play = iconColour(0), quit = iconColour(18);
        assertTrue(play != quit);
        // Retried by waitFor until both colours appear or 15 s pass.
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return onScreen(play) && onScreen(quit);
            }
        });
    }

    private static int iconColour(int icon) {
        int[] rgb = new int[1];
        Resources.icons[icon].image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    private static boolean onScreen(int colour) {
        int[] rgb = new int[Game.screenWidth * Game.screenHeight];
        // Reads the whole frame row by row, with a scan length of one screen width.
        Phone.screenImage().getRGB(rgb, 0, Game.screenWidth, 0, 0, Game.screenWidth, Game.screenHeight);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }
}
