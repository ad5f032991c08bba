/*
 * Lets the player type a name on the letter grid inherited from TextEntryScreen, prefilled with
 * the last stored name.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.gameplay.CareerData;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

public final class PlayerNameScreen extends TextEntryScreen {
  /**
   * Static, so the entered name outlives this screen; it starts as Player and is replaced on
   * confirm.
   */
  public static String playerName = "Player";

  public PlayerNameScreen() {
    super(playerName);
    this.setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
    this.setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "ID_ENTER_PLAYER_NAME")));
  }

  /**
   * Back goes to ChampionshipMenu when CareerData has a selection, otherwise to the main menu.
   */
  public final boolean onRightSoftKey() {
    if(CareerData.hasSelection()) {
      Screen.setCurrent(new ChampionshipMenu());
    } else {
      Game.showMenu();
    }

    return true;
  }

  public final boolean onLeftSoftKey() {
    playerName = this.name;
    Screen.setCurrent(new DifficultyMenu());
    return true;
  }
}
