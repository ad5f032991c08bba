/*
 * Text screen that offers another game: OK asks the platform to open Game.upsellUrl, and Cancel
 * returns to the main menu.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.system.Application;
import dormerix.system.MenuLayout;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

import javax.microedition.midlet.MIDlet;

public final class UpsellScreen extends MenuScreen {
  public UpsellScreen() {
    super(
      MenuLayout.marginX,
      MenuLayout.marginY,
      Game.screenWidth - 2 * MenuLayout.marginX,
      MenuLayout.boxHeight,
      false);

    reset();
    addText(Game.texts.getString(OptionsMenu.languageIndex, "ID_UPSELL_GAME_TEXT"));
    setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_UPSELL_GAME")));
    setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyCancel, Resources.softKeyCancelPressed);
  }

  public final boolean onRightSoftKey() {
    Screen.setCurrent(new MainMenuScreen());
    return true;
  }

  /**
   * A true result from platformRequest means the MIDlet must exit before the request is served, so
   * the app is destroyed. A false result or an exception falls back to the main menu.
   */
  public final boolean onLeftSoftKey() {
    try {
      if (((MIDlet)Application.instance).platformRequest(Game.upsellUrl)) {
        ((MIDlet)Application.instance).notifyDestroyed();
        return false;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    Screen.setCurrent(new MainMenuScreen());
    return true;
  }
}
