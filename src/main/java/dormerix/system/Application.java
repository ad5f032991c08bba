package dormerix.system;

import dormerix.game.Game;
import dormerix.game.MainCanvas;
import dormerix.graphics.Painter;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. run() is the game loop, executed on the thread that startApp() starts.
 */
public class Application extends MIDlet implements Runnable {

    public static Application instance = null;
    public static MainCanvas game = null;

    /**
     * The application constructor. Creates the game canvas and reads the
     * application version from the descriptor.
     */
    public Application() {
        // Set before the canvas is created, so getInstance() returns this object from the start of
        // construction onward.
        instance = this;

        // Creates a GameCanvas instance.
        game = new MainCanvas();
        getStringProperty("MIDlet-Version", "1.0.0");
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * This function is called by the application management software every
     * time this application has to be started.
     */
    public void startApp() {
        // pauseApp() and GameView.hideNotify() set this flag. When it is set, startApp() only
        // resumes, so a resume does not repeat the setup or start a second loop thread.
        if (GameView.paused) {
            // Coming back from a pause: only clear the game's paused flag.
            Game.paused = false;
            return;
        }
        // Any failure below is swallowed. The steps after it, including starting the loop thread,
        // are then skipped.
        try {
            // Resolves the screen size, swapped in landscape mode.
            Game.screenWidth = game.getScreenWidth();
            Game.screenHeight = game.getScreenHeight();
            // In landscape the canvas dimensions are swapped. A 240x320 canvas gives screenWidth
            // 320 and screenHeight 240.
            if (Game.isLandscape()) {
                Game.screenHeight = game.getScreenWidth();
                Game.screenWidth = game.getScreenHeight();
            }

            // GameCanvas.getGraphics() draws to the off-screen buffer, which flushScreen() later
            // shows.
            Painter.setGraphics(game.getCanvasGraphics());
            // Sets the main game canvas as the current screen.
            Display.getDisplay(this).setCurrent(game);
            // Loads the game system.
            Game.initGame();

            // Launches the main game loop thread.
            (new Thread(this)).start();

        } catch (Exception ignored) {
        }
    }

    /**
     * This function is called by the application management software every
     * time the application is minimized (paused).
     */
    public void pauseApp() {
        GameView.paused = true;
        try {

            System.out.println("               !!!!!!11pauseApp() ");
            Game.setPaused();
        } catch (Exception ex) {
        }

        Application.game.visible = false;
        // The pause menu opens only outside state 3 and only when no Screen is current, so a
        // screen already showing is not replaced.
        if (Game.appState != 3) {
            if (Screen.getCurrent() == null) {
                Game.showPauseMenu();
            }
        }

        // Cleared so a direction held when the pause happened does not stay active after resuming.
        Application.game.upHeld = Application.game.downHeld = Application.game.leftHeld = Application.game.rightHeld = false;
        if (Game.manager != null) {
            Game.manager.stopMidi();
        }
        GameView.paused = true;

    }

    /**
     * This function is called by the application management software when the
     * MIDlet has to terminate.
     *
     * @param unconditional Whether the MIDlet must release all resources.
     */
    public void destroyApp(boolean unconditional) {
        // Calls the game release function.
        try {
            Game.destroyApp();
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the value of a boolean application descriptor property.
     *
     * @param key Key name string.
     * @param defaultValue Not used; a missing property yields false.
     * @return true only if the property is present and equals "true".
     */
    public final boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = readProperty(key);
        // The comparison is case-sensitive, so "TRUE" or "True" yields false.
        if (value != null && value.compareTo("true") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the value of an integer application descriptor property.
     *
     * @param key Key name string.
     * @param defaultValue Not used; a missing property yields -1.
     * @return The parsed value, or -1 when the property is not found.
     */
    public final int getIntProperty(String key, int defaultValue) {
        String value = readProperty(key);

        if (value == null) {
            return -1;
        } else {
            // A value that is not a number throws NumberFormatException to the caller.
            return Integer.parseInt(value);
        }
    }

    /**
     * Returns the value of a String application descriptor property.
     *
     * @param key Key name string.
     * @param defaultValue Value to be returned when the property is not found.
     * @return The value to be returned by the function.
     */
    public final String getStringProperty(String key, String defaultValue) {
        String value = readProperty(key);

        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Returns the string containing the value of the given descriptor
     * property.
     *
     * @param key The key string is used to match against the ID in the
     * application descriptor.
     * @return null if the ID could not be matched or the value string.
     */
    private String readProperty(String key) {
        try {
            // Failed lookups and missing keys both come back as null.
            return getAppProperty(key);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Main game loop.
     */
    public void run() {
        try {
            // Loops until Game.running turns false. An exception from a frame skips destroyApp and
            // notifyDestroyed.
            while (Game.running) {
                Game.runFrame();
            }
            Game.destroyApp();

            Application.instance.notifyDestroyed();
            Application.instance = null;

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
