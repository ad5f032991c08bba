/*
 * Says the trial has ended. The left key leads to the full version screen and the right key to the
 * main menu; neither starts a race.
 */
package dormerix.screens;

/**
 * The trial is over: it offers the full version, never the game.
 */
public final class TrialExpiredDialog extends MenuScreen {

	public TrialExpiredDialog() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRIAL_VERSION")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRIAL_EXPIRED_TEXT"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
	}

	/**
	 * The right key returns to the main menu.
	 */
	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new MainMenuScreen());
		return true;
	}

	/**
	 * The left key opens the full version screen.
	 */
	public final boolean onLeftSoftKey() {
		dormerix.ui.Screen.setCurrent(new FullVersionScreen());
		return true;
	}
}
