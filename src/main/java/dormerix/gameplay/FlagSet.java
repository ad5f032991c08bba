package dormerix.gameplay;

import dormerix.system.SoundPlayer;

/**
 * The settings that a reset of the application data puts back: the
 * difficulty and the music volume.
 */
public final class FlagSet {

    public static void clearFlags() {
        CareerData.difficulty = 0;
        // The difficulty is saved at once; the volume is only set in memory here.
        Difficulty.save();
        SoundPlayer.volume = 50;
    }
}
