/*
 * Holds entries with a width and line count; the static helper stops MIDI playback, then hands its
 * string to playMidi.
 */
package dormerix.ui;

import dormerix.game.Game;
import java.util.Vector;

public class Dialog {

    public Vector entries;
    public int width;
    public int height;

    public Dialog(int width, int lines) {
        entries = new Vector();
        this.width = 100;
        this.width = width;
        height = lines;
    }

    public Dialog() {
    }

    public static void show(final String message) {
        Game.manager.stopMidi();
        Game.manager.playMidi(message);
    }
}
