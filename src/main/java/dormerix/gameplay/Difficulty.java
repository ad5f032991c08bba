/*
 * Reads and writes the single int CareerData.difficulty through SaveFile; with no record, load
 * leaves the value as it was.
 */
package dormerix.gameplay;

import dormerix.system.SaveFile;

import java.io.DataInputStream;

/**
 * Keeps the chosen difficulty, CareerData.difficulty, on the phone's record
 * store "Difficulty".
 */
public final class Difficulty {

    public static void load() {
        SaveFile file = SaveFile.openRead("Difficulty");
        if (file == null) {
            return;
        }
        try {
            DataInputStream input = file.input();
            // A null stream leaves the difficulty unchanged, but the file is still closed.
            if (input != null) {
                CareerData.difficulty = input.readInt();
            }
            file.close();
        } catch (Exception e) {
            // A failed read sets 0 instead of keeping the earlier value; close is still tried and
            // its own error ignored.
            CareerData.difficulty = 0;
            try {
                file.close();
            } catch (Exception closeError) {
            }
        }
    }

    public static void save() {
        SaveFile file = SaveFile.openWrite("Difficulty");
        if (file == null) {
            return;
        }
        try {
            // Errors while writing or closing are swallowed, so save never throws.
            file.output().writeInt(CareerData.difficulty);
            file.close();
        } catch (Exception e) {
        }
    }
}
