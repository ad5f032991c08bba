/*
 * Explains the trial's limits. The left key or fire resets the track to the first one and opens
 * the game mode menu; the right key returns to the main menu.
 */
package dormerix.screens;

/**
 * What the trial allows, before the game modes.
 */
public final class TrialInfoDialog extends MenuScreen {

	public TrialInfoDialog() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRIAL_VERSION")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRIAL_INFO_TEXT"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
	}

	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new MainMenuScreen());
		return true;
	}

	public final boolean onLeftSoftKey() {
		// The track is reset to 0 before the modes are shown.
		dormerix.gameplay.RaceController.trackIndex = 0;
		dormerix.ui.Screen.setCurrent(new GameModeMenu());
		return true;
	}

	/**
	 * Fire acts like the left soft key.
	 */
	public final boolean onFire() {
		return this.onLeftSoftKey();
	}
}
