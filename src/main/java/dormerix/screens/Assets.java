/*
 * Keeps six achievement flags in memory and mirrors them in the record store "Achievements" as six
 * booleans in index order, so load and save must agree on that count and order. load reads the
 * flags and then has CareerData load the career. save writes all six flags back after a first
 * unlock, after reset and on unload. unload also has CareerData save the career.
 */
package dormerix.screens;

import dormerix.gameplay.AchievementPopup;
import dormerix.gameplay.CareerData;
import dormerix.system.SaveFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The player's lasting data: the six achievements, kept on the record store
 * "Achievements", and the career, loaded at start and saved at exit.
 */
public final class Assets {

    /**
     * Indexes 0..5 are the achievements; a missing store leaves every flag false.
     */
    private boolean[] unlocked = new boolean[6];

    public void load() {
        SaveFile file = SaveFile.openRead("Achievements");
        if (file != null) {
            try {
                DataInputStream input = file.input();
                if (input != null) {
                    for (int i = 0; i < unlocked.length; i++) {
                        unlocked[i] = input.readBoolean();
                    }
                }
                file.close();
            } catch (Exception e) {
                // A read that stops part way, for example a store holding fewer than six booleans,
                // clears every flag instead of keeping a half-read set.
                unlocked = new boolean[6];
            }
        }
        CareerData.load();
    }

    public void unload() {
        save();
        CareerData.save();
    }

    public void reset() {
        unlocked = new boolean[6];
        save();
    }

    /**
     * Unlocks the achievement; a newly unlocked one is announced.
     */
    public void unlock(int index) {
        // Only the first unlock of an index saves and shows the popup; a repeat does nothing. An
        // index outside 0..5 throws ArrayIndexOutOfBoundsException.
        if (!unlocked[index]) {
            unlocked[index] = true;
            save();
            AchievementPopup.show(index);
        }
    }

    public boolean isUnlocked(int index) {
        return unlocked[index];
    }

    private void save() {
        // When the store cannot be opened, nothing is written and the flags live only in memory
        // until a later save succeeds.
        SaveFile file = SaveFile.openWrite("Achievements");
        if (file == null) {
            return;
        }
        try {
            DataOutputStream output = file.output();
            for (int i = 0; i < unlocked.length; i++) {
                output.writeBoolean(unlocked[i]);
            }
            file.close();
        } catch (Exception e) {
        }
    }
}
