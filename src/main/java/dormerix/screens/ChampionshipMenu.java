/*
 * Championship menu that offers Continue only when CareerData holds a selection, plus a new-career
 * item. onSelect shifts the index by one when Continue is absent, so both layouts reach the same
 * switch cases.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.gameplay.CareerData;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;
import dormerix.ui.Component;
import dormerix.ui.Screen;

public final class ChampionshipMenu extends TitleScreen {
  public ChampionshipMenu() {
    this.setRenderer(new Component(Game.texts.getString(OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
    if(CareerData.hasSelection()) {
      this.addItem(Game.texts.getString(OptionsMenu.languageIndex, "ID_CONTINUE"), 17);
    }

    this.addItem(Game.texts.getString(OptionsMenu.languageIndex, "ID_NEW_CAREER_HEADER"), 16);
    this.positionItems();
    this.setSoftKeys(Resources.softKeyOk, Resources.softKeyOkPressed, Resources.softKeyBack, Resources.softKeyBackPressed);
  }

  /**
   * With a selection, index 0 (Continue) opens CarSelectScreen and index 1 opens ResetGameScreen.
   * Without one, index 0 is the new-career item and becomes 1.
   */
  public final void onSelect(int selectedIndex) {
    if(!CareerData.hasSelection()) {
      selectedIndex++;
    }
    switch(selectedIndex) {
    case 0:
      Screen.setCurrent(new CarSelectScreen(this.parent));
      break;
    case 1:
      Screen.setCurrent(new ResetGameScreen(1));
      break;
    }

  }

  public final boolean onRightSoftKey() {
    Screen.setCurrent(new GameModeMenu());
    return true;
  }

  public final boolean onLeftSoftKey() {
    this.onSelect(this.selected);
    return true;
  }
}
