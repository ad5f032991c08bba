/*
 * Static hub for the game's shared state (screen size, fonts, string table, sound player, app
 * state, demo and upsell flags) and the driver of each frame. initGame does the full setup on its
 * first call, and it creates the font before the string table because StringTable passes every
 * loaded character through Game.font. Later calls only resume music and unpause. Each runFrame
 * call reads the screen size and, while landscape, shows only a notice from the string table.
 * Otherwise it computes a clamped delta, ticks and renders either the race scene or the current
 * Screen overlay, sends queued key and pointer events to the overlay first, and returns to a
 * finished screen's parent. appState 3 is the menu state and 4 the race state, as isInMenus and
 * isRacing test them.
 */
package dormerix.game;

import dormerix.core.Scene;
import dormerix.gameplay.AchievementPopup;
import dormerix.gameplay.DebugMenu;
import dormerix.gameplay.Difficulty;
import dormerix.gameplay.RaceScreen;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import dormerix.screens.Assets;
import dormerix.screens.LanguageMenu;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.PauseMenu;
import dormerix.screens.PressAnyKeyScreen;
import dormerix.screens.SplashScreen;
import dormerix.system.Application;
import dormerix.system.FontResources;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.system.SoundPlayer;
import dormerix.ui.Dialog;
import dormerix.ui.Screen;

import java.util.Random;
import java.util.Vector;

public final class Game {

    public static String version = "1.0.0";
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchScreen = false;
    private static boolean initialized = false;
    public static Font font = null;
    public static StringTable texts;
    private static Font fontAlt = null;
    public static Font fontLarge = null;
    public static SoundPlayer manager = new SoundPlayer();
    private static boolean localeUnset = false;
    private static boolean firstRun = true;
    public static boolean paused = false;
    /**
     * Raw key codes compared directly with incoming codes; MainCanvas queues a match unchanged
     * instead of converting it to a game action.
     */
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    private static Random random = new Random();
    private static boolean firstFrame = true;
    public static boolean running = false;
    public static Assets assets = new Assets();
    public static Scene scene;
    /**
     * Time of the previous frame in milliseconds; each delta is measured from it, and it is reset
     * while paused so paused time never counts as a frame's delta.
     */
    private static long frameStartTime;
    /**
     * Milliseconds covered by the last frame, already limited to at most 100.
     */
    public static int frameDelta;
    /**
     * Sum of frame deltas, zeroed on the first frame and on every paused frame.
     */
    private static long elapsedTime;
    private static long lastTime = 0;
    /**
     * Starts in the menu state (3); showMenu and loadAppData also set it to 3.
     */
    public static int appState = 3;
    public static boolean upsellEnabled = false;
    public static String upsellUrl = null;
    public static boolean demoEnabled = false;
    public static boolean demoExpired = false;
    public static boolean demoTimed = false;
    public static boolean demoCountdown = false;
    public static String demoUrl = null;
    public static int demoTimeLeft = -1;
    public static int demoFrames = -1;
    /**
     * Start of the current one-second window; frameCount goes back to zero each time a full second
     * has passed.
     */
    private static long fpsWindowStart = 0;
    private static int frameCount = 0;
    /**
     * Lines of the landscape notice, wrapped again on every landscape frame.
     */
    private static Vector landscapeLines = new Vector();

    public static long getTime() {
        return System.currentTimeMillis();
    }

    public static boolean isRacing() {
        if (appState == 4) {
            return true;
        }
        return false;
    }

    public static boolean isInMenus() {
        if (appState == 3) {
            return true;
        }
        return false;
    }

    /**
     * Types 0, 1 and 2 select the main, alternate and large font, and any other type yields null;
     * after initGame all three refer to the same Font.
     */
    public static Font getFont(int type) {
        switch (type) {
            case 0:
                return font;

            case 1:
                return fontAlt;

            case 2:
                return fontLarge;
        }
        return null;
    }

    /**
     * Example: 320 wide and 240 high gives 80 * -32 = -2560, which is below zero, so true; a
     * square screen gives zero and false.
     */
    public static boolean isLandscape() {
        // true when the screen is wider than it is tall
        if ((screenWidth - screenHeight) * -32 < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Settings are reloaded before the menu is built, and onSelect(null) runs before the menu
     * becomes the current screen.
     */
    public static void showPauseMenu() {
        OptionsMenu.loadSettings();
        PauseMenu pmenu = new PauseMenu();
        pmenu.onSelect(null);
        Screen.setCurrent(pmenu);
    }

    public static void showMenu() {
        appState = 3;
        Screen.setCurrent(new MainMenuScreen());
    }

    public static void showSplash() {
        Screen.setCurrent(new SplashScreen());
    }

    public static void showTitle() {
        Screen.setCurrent(new PressAnyKeyScreen());
    }

    /**
     * Each enabled flag is cleared when its URL property is absent, so after this call an enabled
     * flag comes with a non-null URL.
     */
    public static void loadUpsellSettings() {
        upsellEnabled = Application.getInstance().getBooleanProperty("UpsellEnabled", false);
        if (upsellEnabled) {
            upsellUrl = Application.getInstance().getStringProperty("UpsellURL", null);
            if (upsellUrl == null) {
                upsellEnabled = false;
            }
        }
        demoEnabled = Application.getInstance().getBooleanProperty("DemoEnabled", false);
        if (demoEnabled) {
            demoUrl = Application.getInstance().getStringProperty("DemoURL", null);
            if (demoUrl == null) {
                demoEnabled = false;
            }
        }
    }

    /**
     * The first call does the full setup and picks the first screen; later calls mark the view
     * visible and resume. paused is cleared on both paths.
     */
    public static void initGame() {
        if (firstRun) {
            // The font must exist before texts are loaded, since StringTable.readCharString maps
            // each character through Game.font.mapChar.
            font = Font.create(FontResources.mainFont, null);
            font.leading = -1;
            font.baseline = -10;
            font.ascent = -6;
            fontAlt = font;
            fontLarge = font;
            // A fixed seed makes the random sequence the same on every run.
            random.setSeed(10000000L);
            CachedImage.resetDefaults(0, 0);
            OptionsMenu.loadSettings();
            Difficulty.load();
            assets.load();
            manager.supportsMixing();
            // A missing property yields the "NULL" default and leads to the language menu; a
            // present but unlisted code keeps index 0. Example: "de" gives index 2.
            String locale = Application.getInstance().getStringProperty("Glu-Locale", "NULL");
            if (locale.compareTo("NULL") == 0) {
                localeUnset = true;
            } else {
                localeUnset = false;
                OptionsMenu.languageIndex = 0;
                if (locale.compareTo("en") == 0) {
                    OptionsMenu.languageIndex = 0;
                } else if (locale.compareTo("fr") == 0) {
                    OptionsMenu.languageIndex = 1;
                } else if (locale.compareTo("de") == 0) {
                    OptionsMenu.languageIndex = 2;
                } else if (locale.compareTo("it") == 0) {
                    OptionsMenu.languageIndex = 3;
                } else if (locale.compareTo("es") == 0) {
                    OptionsMenu.languageIndex = 4;
                } else if (locale.compareTo("pt") == 0) {
                    OptionsMenu.languageIndex = 5;
                }
            }
            // Only the strings of languageIndex are kept, so the index must be settled before this
            // load; if reading fails, load returns null and texts is null.
            texts = StringTable.load("/gameTexts.EEE", OptionsMenu.languageIndex);
            // Same rule as loadUpsellSettings, read from differently named properties: a missing
            // URL turns the feature off.
            upsellEnabled = Application.getInstance().getBooleanProperty("Glu-Upsell-Enabled", false);
            if (upsellEnabled) {
                upsellUrl = Application.getInstance().getStringProperty("Glu-Upsell-URL", null);
                if (upsellUrl == null) {
                    upsellEnabled = false;
                }
            }
            demoEnabled = Application.getInstance().getBooleanProperty("Glu-Demo-Enabled", false);
            if (demoEnabled) {
                demoUrl = Application.getInstance().getStringProperty("Glu-Demo-URL", null);
                if (demoUrl == null) {
                    demoEnabled = false;
                }
            }
            Resources.load();
            frameStartTime = System.currentTimeMillis();
            elapsedTime = 0;
            running = true;
            firstRun = false;
            // With no locale property the player picks a language first; otherwise the splash
            // screen opens.
            if (localeUnset) {
                Screen.setCurrent(new LanguageMenu());
            } else {
                showSplash();
            }
        } else {
            Application.game.visible = true;
            if (manager != null && !Application.game.firstShow) {
                playMusic();
            }
            Application.game.firstShow = false;
            resumeGame();
        }
        paused = false;
    }

    /**
     * Builds the race scene and returns 0 if its onEnter returns 0; otherwise it sets the menu
     * state and returns 1.
     */
    public static int loadAppData() {
        scene = new RaceScreen();
        if (scene.onEnter() == 0) {
            return 0;
        }
        System.out.println("ApplicationData.loadApp()... OK");
        appState = 3;
        return 1;
    }

    /**
     * On a touch screen the key state is ignored and these checks return false.
     */
    public static boolean isLeftHeld() {
        if (touchScreen == true) {
            return false;
        }
        if (Application.game.isLeftPressed()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isRightHeld() {
        if (touchScreen == true) {
            return false;
        }
        if (Application.game.isRightPressed()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBoostHeld() {
        if (touchScreen == true) {
            return false;
        }
        // Checked only after the touch-screen test, so on a touch screen Scene.boostHeld is not
        // consulted here; brake works the same way with Scene.brakeHeld.
        if (Application.game.isUpPressed() || Scene.boostHeld) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * MainCanvas sets and clears this flag before its touch-screen test, so unlike the other
     * helpers this one also reports on touch screens.
     */
    public static boolean isPitKeyHeld() {
        return Application.game.pitKeyHeld;
    }

    public static boolean isBrakeHeld() {
        if (touchScreen == true) {
            return false;
        }
        if (Application.game.isDownPressed() || Scene.brakeHeld) {
            return true;
        } else {
            return false;
        }
    }

    public static void setPaused() {
        paused = true;
    }

    /**
     * Nothing plays while sound is turned off in the options.
     */
    public static void playMusic() {
        if (OptionsMenu.soundEnabled) {
            isInMenus();
            Dialog.show("/skijump.mid");
        }
    }

    public static boolean isMusicAllowed() {
        return !paused && Application.game.visible;
    }

    /**
     * The firstRun guard keeps music from starting before initGame has finished its first setup.
     */
    public static void resumeGame() {
        paused = false;
        if (!firstRun) {
            playMusic();
        }
    }

    /**
     * Settings and difficulty are saved before assets are unloaded and the sound player is
     * released.
     */
    public static void destroyApp() {
        System.out.println("Destroying app");
        OptionsMenu.saveSettings();
        Difficulty.save();
        assets.unload();
        if (manager != null) {
            manager.release();
        }
        System.out.println("App destroyed");
    }

    public static void stopRunning() {
        running = false;
    }

    public static void runFrame() {

        long delta = 0;
        // The size is read again on every frame, so rotation or full-screen changes take effect on
        // the next frame.
        screenWidth = Application.game.getWidth();
        screenHeight = Application.game.getHeight();

        if (isLandscape()) {

            InputQueue.beginInput();
            InputQueue.endInput();
            // In landscape the two sizes are swapped, so this branch uses screenHeight as the
            // horizontal size. Example: a 320x240 view wraps the notice to 320 and centres it at
            // (160, 120).
            screenHeight = Application.game.getWidth();
            screenWidth = Application.game.getHeight();
            // Rotating during a race with no overlay opens the pause menu, which is then current
            // when the view returns to portrait.
            if (appState != 3 && Screen.getCurrent() == null) {
                showPauseMenu();
            }
            Painter.setColor(0);
            Painter.setClipRect(0, 0, screenHeight, screenWidth);
            Painter.fillRect(0, 0, screenHeight, screenWidth);
            landscapeLines = TextLayout.wrapText(texts.getString(OptionsMenu.languageIndex, "ID_NO_LANDSCAPE"), font.prepare("+"), screenHeight, 0);
            int x = screenHeight / 2;
            int y = screenWidth / 2;
            int lineHeight = font.getLineHeight();
            for (int i = 0; i < landscapeLines.size(); i++) {
                TextLayout.drawString((String) landscapeLines.elementAt(i), x, y + (i * lineHeight), 17, 0);
            }
            Painter.refresh();
            // The early return skips timing, ticking, demo countdown and input dispatch. The first
            // portrait frame afterwards sees a long gap, which the 100 ms limit caps.
            return;
        }

        long now = 0;

        frameCount++;
        if (System.currentTimeMillis() - fpsWindowStart >= 1000L) {
            fpsWindowStart = System.currentTimeMillis();

            frameCount = 0;
        }
        // The first frame sets frameStartTime to now and uses a delta of zero.
        if (firstFrame) {
            firstFrame = false;
            delta = 0;
            elapsedTime = 0;
            now = frameStartTime = System.currentTimeMillis();
            delta = now - frameStartTime;
        } else if (delta == 0) {
            now = System.currentTimeMillis();
            delta = now - frameStartTime;
            // Example: a 250 ms gap since the last frame is cut to 100, so the scene never
            // advances more than 100 ms in one step.
            if (delta > 100L) {
                delta = 100L;
            }
        } else {
            now = frameStartTime;
        }
        frameDelta = (int) delta;
        elapsedTime += delta;
        frameStartTime = now;
        // While paused nothing is ticked or drawn and the clock is rebased on each frame, so
        // resuming starts from a fresh delta.
        if (!paused) {
            if (!paused) {
                // The scene is ticked and drawn only while racing with no overlay; any current
                // Screen replaces it for that frame, and the screen is laid out and reset before
                // each tick.
                if (appState == 4 && Screen.getCurrent() == null) {
                    scene.tick((int) delta);
                }
                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().layout();
                    Screen.getCurrent().reset();
                    Screen.getCurrent().tick((int) delta);
                }
                if (appState == 4 && Screen.getCurrent() == null) {
                    scene.render();
                }
                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().render();
                }
                // The popup and debug overlays draw after the scene or screen so they appear on
                // top; refresh then shows the finished frame.
                AchievementPopup.update();
                DebugMenu.drawDebug();
                Painter.refresh();
            } else {
                frameStartTime = System.currentTimeMillis();
                elapsedTime = 0;
                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().layout();
                    Screen.getCurrent().reset();
                    Screen.getCurrent().tick((int) delta);
                }
                if (Screen.getCurrent() != null) {
                    Screen.getCurrent().render();
                }
                Painter.refresh();
            }
        } else {
            frameStartTime = System.currentTimeMillis();
            elapsedTime = 0;
        }
        long k = delta;
        if (demoEnabled && !demoExpired) {
            if (demoTimed) {
                // The frame's delta is taken off the demo time; once it reaches zero or less it is
                // clamped to 0 and the demo is marked expired, after which neither check runs
                // again.
                demoTimeLeft -= k;
                if (demoTimeLeft <= 0) {
                    demoTimeLeft = 0;
                    demoExpired = true;
                }
            }
            // This path expires the demo once demoFrames is zero or less; demoFrames is not
            // changed here.
            if (demoCountdown) {
                if (demoFrames <= 0) {
                    demoFrames = 0;
                    demoExpired = true;
                }
            }
        }
        boolean handled = false;
        TextLayout keyEvent;
        // Each queued key goes to the current screen first. The scene gets it only when no screen
        // is current, so keys never reach the race behind an overlay.
        while ((keyEvent = InputQueue.pollKey(false)) != null) {
            handled = false;
            if (Screen.getCurrent() != null) {
                handled = Screen.getCurrent().onKeyEvent(keyEvent);
            }
            if (!handled && scene != null && Screen.getCurrent() == null) {
                scene.onKey(keyEvent);
            }
            // The event is consumed after dispatch, whether or not it was handled.
            InputQueue.consumeKey();
        }
        InputQueue.beginInput();
        PointerEvent pointerEvent;
        // Pointer events follow the same screen-then-scene rule, with handled reset before each
        // one.
        for (handled = false; (pointerEvent = InputQueue.pollPointer(false)) != null; handled = false) {
            if (Screen.getCurrent() != null) {
                handled = Screen.getCurrent().onPointerEvent(pointerEvent);
            }
            if (!handled && scene != null && Screen.getCurrent() == null) {
                scene.onPointer(pointerEvent);
            }
            InputQueue.consumePointer();
        }

        InputQueue.endInput();
        // A finished screen is replaced by its parent, which gets onShow; a null parent leaves no
        // screen, so during a race the scene ticks again on the next frame.
        if (Screen.getCurrent() != null && Screen.getCurrent().isFinished()) {
            Screen s = Screen.getCurrent().getParent();
            Screen.setCurrent(s);
            if (s != null) {
                s.onShow();
            }
        }
    }

}
