package dormerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dormerix.screens.LanguageMenu;
import dormerix.ui.Screen;

import org.junit.Test;

/** A screen wider than tall shows the notice instead of the game. */
public class LandscapeTest {

    @Test
    public void landscapeScreenShowsNoticeAndIgnoresKeys() {
        // A 320 by 240 screen is wider than tall. A key press must leave the language menu
        // showing, and the pixel stays black.
        Phone.start("--resizableDevice", "320", "240");
        Phone.sleep(300);
        Phone.key(-5);
        assertTrue(Screen.getCurrent() instanceof LanguageMenu);
        assertEquals(0, Phone.pixel(5, 5));
    }
}
