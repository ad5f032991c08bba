package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.screens.LanguageMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.SplashScreen;
import dormerix.screens.SplashScreen2;
import dormerix.screens.SplashScreen3;
import dormerix.system.OptionsMenu;

import org.junit.Test;

/** The start on a keypad phone, from the language question to the main menu. */
public class StartTest {

    @Test
    public void startAsksLanguageThenSoundAndReachesMainMenuInThatLanguage() {
        Phone.startKeypad();
        Phone.waitForScreen(LanguageMenu.class);
        assertEquals("Play", Game.texts.getString(OptionsMenu.languageIndex, "ID_PLAY"));

        Phone.key(-2);
        Phone.key(-5);
        Phone.waitForScreen(SplashScreen.class);
        assertEquals(1, OptionsMenu.languageIndex);
        assertEquals("Jouer", Game.texts.getString(OptionsMenu.languageIndex, "ID_PLAY"));

        Phone.key(-6);
        Phone.waitForScreen(SplashScreen2.class);
        assertTrue(OptionsMenu.soundEnabled);
        Phone.waitForScreen(SplashScreen3.class);
        Phone.key(-5);
        Phone.waitForScreen(MainMenuScreen.class);
    }
}
