/*
 * Starts the touch phone and checks that a key press leaves the language menu in place, then taps
 * through the language, sound, version and press-any-key screens to the main menu.
 */
package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dormerix.screens.LanguageMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.PressAnyKeyScreen;
import dormerix.screens.SplashScreen;
import dormerix.system.OptionsMenu;

import org.junit.Test;

/** The start on a touch phone: every step is a tap, and keys do nothing. */
public class TouchStartTest {

    @Test
    public void tapsLeadFromLanguageToMainMenu() {
        Phone.startTouch();
        Phone.waitForScreen(LanguageMenu.class);
        assertTrue(Game.touchScreen);
        // -5 selects on a keypad phone, but here the language menu must still show after 300 ms.
        Phone.key(-5);
        Phone.sleep(300);
        assertTrue(dormerix.ui.Screen.getCurrent() instanceof LanguageMenu);

        // This tap picks language 1.
        Phone.tap(120, 255);
        Phone.waitForScreen(SplashScreen.class);
        assertEquals(1, OptionsMenu.languageIndex);

        // A tap near the bottom right corner of the splash leaves sound off.
        Phone.tap(Game.screenWidth - 10, Game.screenHeight - 5);
        Phone.waitForScreen(dormerix.screens.VersionScreen.class);
        assertFalse(OptionsMenu.soundEnabled);
        // 120, 160 is the middle of the 240x320 screen set by startTouch.
        Phone.tap(120, 160);
        Phone.waitForScreen(PressAnyKeyScreen.class);
        Phone.tap(120, 160);
        Phone.waitForScreen(MainMenuScreen.class);
    }
}
