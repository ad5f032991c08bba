package dormerix.game;

import dormerix.system.Application;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * The phone of a test run: the real MIDlet started once in this JVM by
 * MicroEmulator, with the system class loader so that the test sees the
 * game's own static state. Keys and taps go in the way the phone hands them.
 */
public final class Phone {

    /**
     * Only the first start counts. Later calls return at once and ignore their device arguments.
     */
    private static boolean started = false;

    /**
     * Starts the game once; extra arguments pick the device or the descriptor.
     */
    public static synchronized void start(final String... extra) {
        if (started) {
            return;
        }
        started = true;
        // There are four fixed arguments, then the extras, then the MIDlet class. For example,
        // startKeypad's two extras make seven.
        final String[] args = new String[extra.length + 5];
        args[0] = "--appclassloader";
        args[1] = "system";
        args[2] = "--rms";
        args[3] = "memory";
        System.arraycopy(extra, 0, args, 4, extra.length);
        args[args.length - 1] = "dormerix.system.Application";
        Thread phone = new Thread(new Runnable() {
            public void run() {
                Headless.main(args);
            }
        });
        // As a daemon, the emulator thread does not keep the JVM alive after the tests.
        phone.setDaemon(true);
        phone.start();
        // Returns once the game runs and shows a screen.
        waitFor(new Condition() {
            public boolean holds() {
                return Game.running && Screen.getCurrent() != null;
            }
        });
    }

    public static void startKeypad(String... extra) {
        String[] args = new String[extra.length + 2];
        args[0] = "--device";
        args[1] = "device/keypad.xml";
        System.arraycopy(extra, 0, args, 2, extra.length);
        start(args);
    }

    public static void startTouch(String... extra) {
        String[] args = new String[extra.length + 3];
        args[0] = "--resizableDevice";
        args[1] = "240";
        args[2] = "320";
        System.arraycopy(extra, 0, args, 3, extra.length);
        start(args);
    }

    /**
     * From the start of a keypad phone to the main menu: English, no sound.
     */
    public static void toMainMenu() {
        waitForScreen(dormerix.screens.LanguageMenu.class);
        key(-5);
        waitForScreen(dormerix.screens.SplashScreen.class);
        key(-7);
        waitForScreen(dormerix.screens.PressAnyKeyScreen.class);
        key(-5);
        waitForScreen(dormerix.screens.MainMenuScreen.class);
    }

    /** Moves down the menu to the entry and selects it. */
    public static void choose(int entry) {
        // This counts from the menu's current entry, so the cursor must be on the first one.
        for (int i = 0; i < entry; i++) {
            key(-2);
        }
        key(-5);
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(Condition condition) {
        // Polls every 10 ms and gives up after 15 s, naming the screen shown.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; current screen: " + Screen.getCurrent());
            }
            sleep(10);
        }
    }

    /**
     * Waits until a screen of the class is shown, and returns it.
     */
    public static Screen waitForScreen(final Class type) {
        waitFor(new Condition() {
            public boolean holds() {
                return type.isInstance(Screen.getCurrent());
            }
        });
        return Screen.getCurrent();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void press(int code) {
        // The pauses let the game's loop see a press before its release.
        Application.game.keyPressed(code);
        sleep(40);
    }

    public static void release(int code) {
        Application.game.keyReleased(code);
        sleep(60);
    }

    /** A key pressed and released. */
    public static void key(int code) {
        press(code);
        release(code);
    }

    public static void tap(int x, int y) {
        Application.game.pointerPressed(x, y);
        sleep(40);
        Application.game.pointerReleased(x, y);
        sleep(60);
    }

    /** A finger put on the screen, or lifted from it. */
    public static void touch(int x, int y, boolean down) {
        if (down) {
            Application.game.pointerPressed(x, y);
        } else {
            Application.game.pointerReleased(x, y);
        }
    }

    /** A field of the game's own that no accessor shows, such as the lane the rivals see a car in. */
    public static Object field(Class type, String name, Object of) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /** The colour of a pixel of what the game drew last. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screenImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    public static Image screenImage() {
        try {
            // The image the game drew last is read from GameCanvas's private buffer.
            java.lang.reflect.Field f = javax.microedition.lcdui.game.GameCanvas.class.getDeclaredField("offscreenBuffer");
            f.setAccessible(true);
            return (Image) f.get(Application.game);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
