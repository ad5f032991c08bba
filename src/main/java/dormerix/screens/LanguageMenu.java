/*
 * Lists the six languages in the same order the text table uses. Choosing one sets the language
 * index, reloads the text table for it and shows the splash. There is no back key.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.StringTable;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;

/**
 * The first screen when the descriptor names no locale: the languages of the
 * text table, in its order.
 */
public final class LanguageMenu extends TitleScreen {

    /**
     * The order must match the text table's language order, because the entry index is stored
     * directly as languageIndex.
     */
    private static String[] languageKeys = {
        "TID_LANGUAGE_ENGLISH",
        "TID_LANGUAGE_FRENCH",
        "TID_LANGUAGE_GERMAN",
        "TID_LANGUAGE_ITALIAN",
        "TID_LANGUAGE_SPANISH",
        "TID_LANGUAGE_PORTUGUESE"
    };

    public LanguageMenu() {
        setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_LANGUAGE")));
        for (int i = 0; i < languageKeys.length; i++) {
            // The names are read in the current language, before any choice is made.
            addEntry(Game.texts.getString(OptionsMenu.languageIndex, languageKeys[i]));
        }
        positionItems();
        setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, null, null);
    }

    public void onSelect(int item) {
        OptionsMenu.languageIndex = item;
        // The table is reloaded before the splash, so every later screen reads its strings in the
        // new language.
        Game.texts = StringTable.load("/gameTexts.EEE", item);
        Game.showSplash();
    }

    public boolean onLeftSoftKey() {
        onSelect(selected);
        return true;
    }
}
