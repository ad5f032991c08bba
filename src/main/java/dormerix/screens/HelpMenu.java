/*
 * Shows the help text in a scrolling box between the header and the soft key bar. The only key is
 * back to the main menu.
 */
package dormerix.screens;

/**
 * How to play: the keys, the touch controls and the modes, in a box that
 * scrolls.
 */
public final class HelpMenu extends MenuScreen {

	public HelpMenu() {
		// The box starts one scroll arrow below the header. Its height takes off the header, one
		// scroll arrow above, one below and the soft key height, so the arrows and the key stay
		// outside the text.
		super(dormerix.system.MenuLayout.marginX, dormerix.system.Resources.headerImage.getHeight() + dormerix.system.Resources.scrollUp.getHeight(), dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.game.Game.screenHeight - dormerix.system.Resources.headerImage.getHeight() - 2 * dormerix.system.Resources.scrollUp.getHeight() - dormerix.system.Resources.altRightSoftKey.getHeight(), true);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_HELP")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_HELP_TEXT"));
		this.setSoftKeys(null, null, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
	}

	/**
	 * Back always returns to the main menu.
	 */
	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new MainMenuScreen());
		return true;
	}
}
