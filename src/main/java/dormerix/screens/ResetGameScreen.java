/*
 * Confirms restarting the championship. The constructor sets mode to 1, which makes the left soft
 * key reset career data (resetAll with false), restore the default player name and open
 * DifficultyMenu. The right soft key returns to ChampionshipMenu.
 */
package dormerix.screens;

public final class ResetGameScreen extends MenuScreen {
	/**
	 * 1 resets and starts a new championship; any other value sends the left soft key to
	 * OptionsMenu.
	 */
	private int mode;

	public ResetGameScreen(final int n) {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.mode = 1;
		this.reset();
		// The body text is set before the soft keys and the header renderer.
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "RESET_GAME_DATA"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "GAME_TYPE_CHAMPIONSHIPS")));
	}

	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new ChampionshipMenu());
		return true;
	}

	public final boolean onLeftSoftKey() {
		if (this.mode == 1) {
			dormerix.gameplay.CareerData.resetAll(false);
			dormerix.screens.PlayerNameScreen.playerName = dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
			dormerix.gameplay.CareerData.resetAll(false);
			dormerix.ui.Screen.setCurrent(new DifficultyMenu());
		} else {
			dormerix.ui.Screen.setCurrent(new dormerix.system.OptionsMenu());
		}
		return true;
	}
}
