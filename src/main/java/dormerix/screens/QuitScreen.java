/*
 * Confirms leaving the application. The left soft key stops the game and the right soft key goes
 * back to the main menu.
 */
package dormerix.screens;

public final class QuitScreen extends dormerix.screens.MenuScreen {

	public QuitScreen() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		// Resets the panel before the header, body text and soft keys are set.
		this.reset();
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_QUIT")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ABORT_APP_TEXT"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.rightSoftKey, dormerix.system.Resources.rightSoftKeyPressed);
	}

	@Override
	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new dormerix.screens.MainMenuScreen());
		return true;
	}

	@Override
	public final boolean onLeftSoftKey() {
		// Asks Game to stop running rather than switching to another screen.
		dormerix.game.Game.stopRunning();
		return true;
	}
}
