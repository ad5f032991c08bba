package dormerix.system;

import dormerix.game.Logger;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Handles the MIDI music playback.
 */
public final class SoundPlayer {

    private static int defaultVolume = 50;
    /**
     * Range 0 to 100, passed to VolumeControl.setLevel(). OptionsMenu saves and restores it.
     */
    public static int volume = 50;
    /**
     * Whether sound functions are enabled.
     */
    private boolean enabled = true;
    private Player player;

    static {
        String[] midiFiles = {
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid",
            "/skijump.mid"
        };

        String[] wavFiles = {
            "/crowd_1.wav",
            "/snow_skate_1.wav",
            "/snow_skate_2.wav",
            "/beep_start_1.wav",
            "/beep_start_2.wav"
        };
    }

    public SoundPlayer() {
        boolean[] loops = {
            true,
            true,
            true,
            true
        };
    }

    /**
     * Enables sound functions.
     */
    public final void enable() {
        enabled = true;
    }

    /**
     * Disables sound functions.
     */
    public final void disable() {
        enabled = false;
    }

    /**
     * Returns whether sound functions are enabled.
     *
     * @return The enabled value.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts looped midi playback of the given resource file. Nothing happens
     * if sound is disabled; playback errors are logged.
     *
     * @param soundId The resource path of the midi file to play.
     */
    public final void playMidi(String soundId) {
        // When disabled, this is a no-op.
        if (!enabled) {
            return;
        }

        System.out.println("SOUND TO LAUNCH: " + soundId);

        if (!enabled) {
            return;
        }

        try {
            String midi = soundId;
            System.out.println("SOUND NAME: " + midi);

            // The previous player is stopped first, so only one track plays at a time.
            if (player != null) {
                player.stop();
                player = null;
            }

            // Create the player
            player = Manager.createPlayer(getClass().getResourceAsStream(midi), "audio/midi");
            // A loop count of -1 repeats the track until it is stopped.
            player.setLoopCount(-1);

            // Start off the player.
            player.start();

            VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
            // Some devices expose no VolumeControl. Playback then uses the device default.
            if (volumeControl != null) {
                volumeControl.setLevel(volume); // 0 - 100
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(2, "Playing mid failed");
        }
    }

    /**
     * Stops the MIDI playback.
     */
    public final void stopMidi() {

        // Errors are swallowed, so the pause handlers can call this without a guard.
        try {
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }

        } catch (Exception ex) {
        }

    }

    /**
     * Releases the MIDI player.
     */
    public final void release() {
        stopMidi();
    }

    /**
     * Verifies if the current phone model supports audio mixing.
     *
     * @return <code>true</code> if the supports.mixing property is "true",
     * false otherwise.
     */
    public final boolean supportsMixing() {
        try {
            // If the property is absent, getProperty returns null and compareTo throws. The catch
            // then returns false.
            return System.getProperty("supports.mixing").compareTo("true") == 0;
        } catch (Exception ex) {
            return false;
        }
    }
}
