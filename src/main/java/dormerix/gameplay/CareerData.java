/*
 * Holds the career state in static fields shared by the whole program and persists it to the
 * "UserCareer" save file. newCareer, restartCareer and resetAll return the state to defaults at
 * increasing depth. load rebuilds the defaults and then overwrites them from the file, and save
 * writes the same fields in the same order. Other code reads and changes the state through the
 * public arrays and small accessors, for example playerPlace for the rank of standings entry 0.
 * Because every field is static, one career exists at a time and changes are seen everywhere at
 * once.
 */
package dormerix.gameplay;

import dormerix.game.Game;
import dormerix.screens.AwardsScreen;
import dormerix.screens.PlayerNameScreen;
import dormerix.system.OptionsMenu;
import dormerix.system.SaveFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CareerData {
    public static int difficulty = 0;
    public static int stage = 0;

    /**
     * Scores for twenty entries; playerPlace ranks entry 0 against the others, and every reset
     * method sets all twenty back to 0.
     */
    public static int[] standings = new int[20];
    public static boolean[] unlockedCars = new boolean[9];
    public static boolean[] unlockedPlayers = new boolean[9];
    /**
     * The nine entries start at Integer.MAX_VALUE, so any recorded value compares lower than an
     * unset entry; resetAll(true) and load restore this value.
     */
    public static int[] bestTimes = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
    private static int[] upgradeLevels = new int[4];
    /**
     * Ten flags, with the first three true at start. applyStageUnlocks only sets flags, and among
     * the reset methods only resetAll clears indices 3 to 9 again.
     */
    private static boolean[] unlockFlags = {true, true, true, false, false, false, false, false, false, false};

    /**
     * Twenty car slots filled by the reset methods. Only indices 0 to 9 go into the save file, so
     * right after load, slots 10 to 19 hold their default values.
     */
    private static CarSlot[] records = new CarSlot[20];

    /**
     * Fifteen indices map to tiers 1 to 5 in groups of three, so index 7 gives 3.
     */
    private static int[] tierTable = {1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};

    private static int[] eventNameIds = {0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static String careerName;
    private static String careerTag;
    /**
     * -1 means no selection; hasSelection treats any value of 0 or more as selected.
     */
    public static int selectedSlot = -1;
    public static int selectedCar = 0;
    private static int tokens = 0;
    private static int score;
    private static int wins = 0;

    /**
     * Returns the place of standings[0] among the distinct values, where i, j and k become the
     * largest, second and third largest. Equal scores share a place, and anything below third
     * returns 3. Example: with standings[0] = 4 and other entries 10, 7 and 4, i = 10 and j = 7,
     * while k stays 4, so the result is 2.
     */
    public static int playerPlace() {
        int i = standings[0];
        int j = standings[0];
        int k = standings[0];
        for (int m = 0; m < standings.length; m++) {
            if (i < standings[m]) {
                i = standings[m];
            }
        }
        // j starts at standings[0] and only rises to larger values other than i, so if entry 0 is
        // second largest, j stays equal to it.
        for (int m = 0; m < standings.length; m++) {
            if (j < standings[m] && standings[m] != i) {
                j = standings[m];
            }
        }
        for (int m = 0; m < standings.length; m++) {
            if (k < standings[m] && standings[m] != i && standings[m] != j) {
                k = standings[m];
            }
        }
        if (i == standings[0]) {
            return 0;
        }
        if (j == standings[0]) {
            return 1;
        }
        if (k == standings[0]) {
            return 2;
        }
        return 3;
    }

    /**
     * Stage 0 sets flags 0 to 2, stage 1 sets flags 0 to 5, and stage 2 sets all ten; any other
     * stage falls through to flags 0 to 2. Flags are only set, never cleared, so a second call or
     * a call at a lower stage keeps earlier unlocks.
     */
    public static void applyStageUnlocks() {
        switch (stage) {
            case 0:
                unlockFlags[2] = unlockFlags[1] = unlockFlags[0] = true;
                return;
            case 1:
                unlockFlags[5] = unlockFlags[4] = unlockFlags[3] = unlockFlags[2] = unlockFlags[1] = unlockFlags[0] = true;
                return;
            case 2:
                unlockFlags[5] = unlockFlags[4] = unlockFlags[3] = unlockFlags[2] = unlockFlags[1] = unlockFlags[0] = true;
                unlockFlags[9] = unlockFlags[8] = unlockFlags[7] = unlockFlags[6] = true;
                return;
        }
        unlockFlags[2] = unlockFlags[1] = unlockFlags[0] = true;
    }

    /**
     * Clears score, tokens and standings and rebuilds the default slots, names and car unlocks. It
     * leaves stage, difficulty, unlockFlags, wins, best times and player unlocks unchanged.
     */
    public static void newCareer() {
        score = 0;
        tokens = 0;

        // Clearing the selection here makes hasSelection false below, so the reset block runs on
        // every call.
        if (hasSelection()) {
            selectedSlot = -1;
        }

        if (!hasSelection()) {
            for (int i = 0; i < unlockedCars.length; i++) {
                unlockedCars[i] = false;
            }

            unlockedCars[0] = true;

            selectedCar = 0;

            careerName = "";
            careerTag = "";

            if (Game.texts != null) {
                // The name is set only when the text table exists; otherwise the player name keeps
                // its previous value.
                PlayerNameScreen.playerName = Game.texts.getString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
            }

            // Costs rise from 2048 to 2250, with value equal to cost, and slots 1, 4 and 7 start
            // with status 1.
            records[0] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
            records[1] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
            records[2] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
            records[3] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
            records[4] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
            records[5] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
            records[6] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
            records[7] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
            records[8] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
            records[9] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);

            // Slots 10 to 19 repeat the values of slots 0 to 9.
            records[10] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
            records[11] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
            records[12] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
            records[13] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
            records[14] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
            records[15] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
            records[16] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
            records[17] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
            records[18] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
            records[19] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);
        }

        for (int i = 0; i < standings.length; i++) {
            standings[i] = 0;
        }
    }

    /**
     * Performs the same reset as newCareer, except that selectedCar is left unchanged.
     */
    public static void restartCareer() {
        score = 0;
        tokens = 0;

        if (hasSelection()) {
            selectedSlot = -1;
        }

        if (!hasSelection()) {
            for (int i = 0; i < unlockedCars.length; i++) {
                unlockedCars[i] = false;
            }

            unlockedCars[0] = true;

            careerName = "";
            careerTag = "";

            if (Game.texts != null) {
                PlayerNameScreen.playerName = Game.texts.getString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
            }

            records[0] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
            records[1] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
            records[2] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
            records[3] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
            records[4] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
            records[5] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
            records[6] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
            records[7] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
            records[8] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
            records[9] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);

            records[10] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
            records[11] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
            records[12] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
            records[13] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
            records[14] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
            records[15] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
            records[16] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
            records[17] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
            records[18] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
            records[19] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);
        }

        for (int i = 0; i < standings.length; i++) {
            standings[i] = 0;
        }
    }

    /**
     * The deepest reset. Besides the newCareer fields, it zeroes wins, upgrade levels and the
     * award totals and returns unlockFlags to their start state. fullReset also clears every
     * player unlock except entry 0 and sets each best time back to Integer.MAX_VALUE. stage and
     * difficulty are not touched.
     */
    public static void resetAll(boolean fullReset) {
        score = 0;
        tokens = 0;
        selectedSlot = -1;
        AwardsScreen.points = 0;
        AwardsScreen.racesFinished = 0;
        wins = 0;

        for (int i = 0; i < unlockedCars.length; i++) {
            unlockedCars[i] = false;
        }

        unlockedCars[0] = true;

        if (fullReset) {
            for (int i = 0; i < unlockedPlayers.length; i++) {
                unlockedPlayers[i] = false;
            }

            unlockedPlayers[0] = true;

            for (int i = 0; i < bestTimes.length; i++) {
                bestTimes[i] = Integer.MAX_VALUE;
            }
        }

        upgradeLevels[3] = upgradeLevels[2] = upgradeLevels[1] = upgradeLevels[0] = 0;

        unlockFlags[0] = unlockFlags[1] = unlockFlags[2] = true;
        unlockFlags[3] = false;

        for (int i = 4; i < unlockFlags.length; i++) {
            unlockFlags[i] = false;
        }

        selectedCar = 0;

        careerName = "";
        careerTag = "";

        if (Game.texts != null) {
            PlayerNameScreen.playerName = Game.texts.getString(OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
        }

        // Here the slots are rebuilt without any hasSelection check, using the same defaults as
        // newCareer.
        records[0] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
        records[1] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
        records[2] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
        records[3] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
        records[4] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
        records[5] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
        records[6] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
        records[7] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
        records[8] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
        records[9] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);

        records[10] = new CarSlot(2048L, 2048L, 0, 0, 1, 2, 3);
        records[11] = new CarSlot(2060L, 2060L, 1, 0, 1, 2, 3);
        records[12] = new CarSlot(2072L, 2072L, 0, 0, 1, 2, 3);
        records[13] = new CarSlot(2084L, 2084L, 0, 0, 1, 2, 3);
        records[14] = new CarSlot(2096L, 2096L, 1, 0, 1, 2, 3);
        records[15] = new CarSlot(2108L, 2108L, 0, 0, 1, 2, 3);
        records[16] = new CarSlot(2120L, 2120L, 0, 0, 1, 2, 3);
        records[17] = new CarSlot(2170L, 2170L, 1, 0, 1, 2, 3);
        records[18] = new CarSlot(2200L, 2200L, 0, 0, 1, 2, 3);
        records[19] = new CarSlot(2250L, 2250L, 0, 0, 1, 2, 3);

        for (int i = 0; i < standings.length; i++) {
            standings[i] = 0;
        }
    }

    /**
     * Player unlocks and best times are reset first because newCareer leaves them alone. newCareer
     * also creates the slot objects that the read loop fills in place. If the file is missing or
     * empty, these defaults remain.
     */
    public static void load() {
        for (int i = 0; i < unlockedPlayers.length; i++) {
            unlockedPlayers[i] = false;
        }

        unlockedPlayers[0] = true;

        for (int i = 0; i < bestTimes.length; i++) {
            bestTimes[i] = Integer.MAX_VALUE;
        }

        newCareer();

        SaveFile saveFile = SaveFile.openRead("UserCareer");

        if (saveFile == null) {
            return;
        }
        try {
            DataInputStream input;
            // Reads only when a stream exists and has bytes; an empty file is just closed and the
            // defaults are kept.
            if (((input = saveFile.input()) != null) && (input.available() > 0)) {
                // The field order must match save exactly: five ints; 9, 9 and 10 booleans; nine
                // best times; selectedCar; three UTF strings; ten slots of two longs and nine ints
                // each; twenty standings; and three closing ints. Changing one side without the
                // other shifts every later read.
                stage = input.readInt();
                difficulty = input.readInt();
                selectedSlot = input.readInt();
                score = input.readInt();
                tokens = input.readInt();

                for (int j = 0; j < unlockedCars.length; j++) {
                    unlockedCars[j] = input.readBoolean();
                }

                for (int j = 0; j < unlockedPlayers.length; j++) {
                    unlockedPlayers[j] = input.readBoolean();
                }

                for (int j = 0; j < unlockFlags.length; j++) {
                    unlockFlags[j] = input.readBoolean();
                }

                for (int j = 0; j < bestTimes.length; j++) {
                    bestTimes[j] = input.readInt();
                }

                selectedCar = input.readInt();

                careerName = input.readUTF();
                careerTag = input.readUTF();
                PlayerNameScreen.playerName = input.readUTF();

                // Only ten slots are stored, and records[j] already exists because newCareer ran
                // above.
                for (int j = 0; j < 10; j++) {
                    CarSlot slot = records[j];

                    slot.cost = input.readLong();
                    slot.value = input.readLong();
                    slot.status = input.readInt();
                    slot.variant = input.readInt();
                    slot.paint = input.readInt();
                    slot.wheel = input.readInt();
                    slot.engine = input.readInt();

                    for (int k = 0; k < 4; k++) {
                        slot.upgrades[k] = input.readInt();
                    }
                }

                for (int j = 0; j < standings.length; j++) {
                    standings[j] = input.readInt();
                }

                wins = input.readInt();

                AwardsScreen.points = input.readInt();
                AwardsScreen.racesFinished = input.readInt();
            }
            saveFile.close();
            return;
        } catch (Exception e) {
            System.out.println("============================================================================================================================Career not loaded");
            newCareer();
            resetAll(true);
            stage = 0;
            difficulty = 0;
            // A failure while closing is ignored, so the method still returns normally with the
            // reset state.
            try {
                saveFile.close();
            } catch (Exception closeError) {
            }
            return;
        }
    }

    /**
     * Writes the fields in the order load reads them (see load for the layout); if the file cannot
     * be opened, nothing is written.
     */
    public static void save() {
        SaveFile saveFile = SaveFile.openWrite("UserCareer");

        if (saveFile == null) {
            return;
        }
        try {
            DataOutputStream output;
            (output = saveFile.output()).writeInt(stage);
            output.writeInt(difficulty);
            output.writeInt(selectedSlot);
            output.writeInt(score);
            output.writeInt(tokens);

            for (int j = 0; j < unlockedCars.length; j++) {
                output.writeBoolean(unlockedCars[j]);
            }

            for (int j = 0; j < unlockedPlayers.length; j++) {
                output.writeBoolean(unlockedPlayers[j]);
            }

            for (int j = 0; j < unlockFlags.length; j++) {
                output.writeBoolean(unlockFlags[j]);
            }

            for (int j = 0; j < bestTimes.length; j++) {
                output.writeInt(bestTimes[j]);
            }

            output.writeInt(selectedCar);

            output.writeUTF(careerName);
            output.writeUTF(careerTag);
            output.writeUTF(PlayerNameScreen.playerName);

            // Only slots 0 to 9 are written, matching the ten that load reads back.
            for (int j = 0; j < 10; j++) {
                CarSlot slot = records[j];

                output.writeLong(slot.cost);
                output.writeLong(slot.value);
                output.writeInt(slot.status);
                output.writeInt(slot.variant);
                output.writeInt(slot.paint);
                output.writeInt(slot.wheel);
                output.writeInt(slot.engine);

                for (int k = 0; k < 4; k++) {
                    output.writeInt(slot.upgrades[k]);
                }
            }

            for (int j = 0; j < standings.length; j++) {
                output.writeInt(standings[j]);
            }

            output.writeInt(wins);

            output.writeInt(AwardsScreen.points);
            output.writeInt(AwardsScreen.racesFinished);
            saveFile.close();
            return;
        } catch (IOException e) {
        }
    }

    /**
     * Every entry is 0; an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    public static int eventNameIdAt(int index) {
        return eventNameIds[index];
    }

    /**
     * An index outside 0 to 14 prints a stack trace and returns 0 instead of throwing.
     */
    public static int tierAt(int index) {
        try {
            return tierTable[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * An index outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isUnlocked(int index) {
        return unlockFlags[index];
    }

    public static boolean hasSelection() {
        if (selectedSlot >= 0) {
            return true;
        }
        return false;
    }

    public static int getScore() {
        return score;
    }

    // Always adds 5000, whatever the argument is.
    public static void addScore(int amount) {
        score += 5000;
    }

    public static int getSelectedSlot() {
        return selectedSlot;
    }

    public static int getWins() {
        return wins;
    }

    public static void incrementWins() {
        wins += 1;
    }
}
