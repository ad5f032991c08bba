package dormerix.screens;

/**
 * Asks the phone to open the page of the full version; the purchase is the
 * phone's, nothing here unlocks the game.
 */
public final class BuyFullDialog extends MenuScreen {

	public BuyFullDialog() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_HEADER")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_BUY_FULL_TEXT"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
	}

	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new MainMenuScreen());
		return true;
	}

	public final boolean onLeftSoftKey() {
		try {
			// the phone may have to close the game before it opens the page
			if (dormerix.system.Application.instance.platformRequest(dormerix.game.Game.demoUrl)) {
				// platformRequest returned true, so the game stops itself here and the page can
				// open.
				dormerix.game.Game.stopRunning();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the request is refused or throws, this goes back to the main menu, as the Back key
		// does.
		return this.onRightSoftKey();
	}
}
