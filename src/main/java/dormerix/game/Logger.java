package dormerix.game;

/**
 * Writes the game's log lines to the phone's console.
 */
public final class Logger {

    public static void log(int level, String msg) {
        // The level is printed as a number in brackets, e.g. "[2] loaded".
        System.out.println("[" + level + "] " + msg);
    }
}
