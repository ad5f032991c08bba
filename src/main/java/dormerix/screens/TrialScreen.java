/*
 * Tells the player a feature is unavailable in the trial. Only the right soft key is shown, and it
 * returns to the main menu.
 */
package dormerix.screens;

public final class TrialScreen extends MenuScreen {

	public TrialScreen() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.reset();
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRIAL_VERSION")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_NOT_AVAILABLE_IN_TRIAL"));
		// No left soft key images; onLeftSoftKey returns false so the key is not handled.
		this.setSoftKeys(null, null, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
	}

	@Override
	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new dormerix.screens.MainMenuScreen());
		return true;
	}

	@Override
	public final boolean onLeftSoftKey() {
		return false;
	}
}
