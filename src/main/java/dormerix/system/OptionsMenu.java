package dormerix.system;

import dormerix.game.Game;
import dormerix.game.StringTable;
import dormerix.gameplay.CareerData;
import dormerix.gameplay.FlagSet;
import dormerix.screens.MainMenuScreen;
import dormerix.screens.PauseMenu;
import dormerix.screens.ResetAppScreen;
import dormerix.screens.TitleScreen;
import dormerix.ui.Dialog;
import dormerix.ui.Screen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class implements the <b>Options/Settings</b> menu of the game: the
 * sound toggle and, outside application state 4, the reset of the
 * application data.
 */
public final class OptionsMenu extends TitleScreen {

    private static int initialIndex = -1;
    /**
     * onSelect() compares against these indexes. The reset item exists only when appState is not
     * 4.
     */
    private static int soundIndex = 0;
    private static int resetIndex = 1;
    public static boolean soundEnabled = false;
    private static boolean extraFlag = false;
    public static int languageIndex = 0;
    /**
     * Persisted with the other settings in the "Configuration" record.
     */
    private static String savedText = new String();

    static {
        // Language text IDs.
        String[] languageIds = {
            "TID_LANGUAGE_ENGLISH",
            "TID_LANGUAGE_GERMAN",
            "TID_LANGUAGE_SPANISH",
            "TID_LANGUAGE_ITALIAN",
            "TID_LANGUAGE_FRENCH",
            "TID_LANGUAGE_PORTUGUESE",
            "TID_LANGUAGE_BRASIL"
        };
    }

    public OptionsMenu() {
        Game.texts.getString(languageIndex, "TID_MAIN_MENU_OPTIONS");
        buildMenu();

        positionItems();
        setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, Resources.softKeyLeftAlt, Resources.softKeyRightAlt);
    }

    /**
     * Resets the flags and the career data.
     */
    public static void reloadTexts() {
        int language = StringTable.currentLocale;
        // The text table is reloaded only when the selected language differs from the loaded
        // locale.
        if (language != languageIndex) {
            Game.texts = StringTable.load("/gameTexts.EEE", languageIndex);
        }

        // Flags and career data are reset whatever the language.
        FlagSet.clearFlags();
        CareerData.newCareer();
        CareerData.resetAll(true);
    }

    /**
     * Gets any saved settings from the persistance memory.
     */
    public static boolean loadSettings() {
        // Record layout: boolean, boolean, int volume, UTF text, int, int. It must stay in the
        // same order as saveSettings(). An empty record keeps the current values and returns true.
        SaveFile ss = SaveFile.openRead("Configuration");
        try {
            DataInputStream dis = ss.input();
            if (dis != null) {
                if (dis.available() > 0) {
                    // sound (read but not applied)
                    dis.readBoolean();

                    extraFlag = dis.readBoolean();

                    // sound volume
                    SoundPlayer.volume = dis.readInt();

                    savedText = dis.readUTF();
                    Game.demoTimeLeft = dis.readInt();
                    Game.demoFrames = dis.readInt();
                }
            }
            ss.close();
            return true;
        } catch (Exception e) {
            try {
                ss.close();
            } catch (Exception closeError) {
            }
            // A read error, such as a truncated record, returns false. Fields read before the
            // error keep their new values.
            return false;
        }
    }

    /**
     * Saves the settings in the persistance memory.
     */
    public static void saveSettings() {
        // Writes in exactly the order loadSettings() reads.
        SaveFile ss = SaveFile.openWrite("Configuration");
        try {
            DataOutputStream dos = ss.output();
            // sound
            dos.writeBoolean(soundEnabled);

            dos.writeBoolean(extraFlag);

            // volume
            dos.writeInt(SoundPlayer.volume);

            dos.writeUTF(savedText);
            dos.writeInt(Game.demoTimeLeft);
            dos.writeInt(Game.demoFrames);

            ss.close();
        } catch (IOException e) {
        }
    }

    /**
     * Builds/Re-builds the menu. Use this time to time to update the menu.
     */
    private void buildMenu() {
        clearItems();

        // Keeps the loaded text table in step with the selected language before labels are
        // fetched.
        if (languageIndex != StringTable.currentLocale) {
            /**
             * Make sure the current language of the text table is set to the
             * same as the user has selected.
             */
            Game.texts = StringTable.load("/gameTexts.EEE", languageIndex);
            Game.texts.getString(languageIndex, "TID_SETTINGS");
            setSoftKeys(Resources.softKeyLeft, Resources.softKeyRight, Resources.softKeyLeftAlt, Resources.softKeyRightAlt);
        }

        /**
         * Add menu items.
         */
        if (Game.manager.isEnabled()) {
            addItem(Game.texts.getString(languageIndex, "OPTIONS_SOUND_ON"), 0);
        } else {
            addItem(Game.texts.getString(languageIndex, "OPTIONS_SOUND_OFF"), 0);
        }

        if (Game.appState != 4) {
            addItem(Game.texts.getString(languageIndex, "OPTIONS_RESETAPP_DATA"), 6);
        }
    }

    /**
     * Handles the actions taken when an menu item is selected.
     */
    public final void onSelect(int index) {
        if (index == 0) { // Sound & Music

            // Playback is stopped before disabling. Once disabled, playMidi() returns at once, so
            // nothing else would stop the current track.
            if (soundEnabled) {
                Game.manager.stopMidi();
            }

            soundEnabled = !soundEnabled;
            if (soundEnabled) {
                Game.manager.enable();
            } else {
                Game.manager.disable();
            }

            if (soundEnabled && Game.isMusicAllowed()) {
                if (Game.isMusicAllowed()) {
                    Dialog.show("/skijump.mid");
                } else {
                    Dialog.show("/skijump.mid");
                }
            }
        } else if (index == resetIndex) { // Reset Data
            // Returns without rebuilding, because this screen has just been replaced.
            Screen.setCurrent(new ResetAppScreen());
            return;
        }
        buildMenu();
    }

    /**
     * Leaves the options menu.
     */
    public final boolean onRightSoftKey() {
        // State 3 returns to the main menu. Every other state returns to the pause menu.
        if (Game.appState != 3) {
            Screen.setCurrent(new PauseMenu());
        } else {
            Screen.setCurrent(new MainMenuScreen());
        }
        return true;
    }

    /**
     * The left soft key is handled as selection.
     */
    public final boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }

    public final boolean activateWidget(int index, boolean selected) {
        if (selected) {
            return super.activateWidget(index, selected);
        }

        /**
         * Otherwise the index is the menu item offset by 1000 and is handled
         * like selecting that item.
         */
        onSelect(index - 1000);
        return true;
    }
}
