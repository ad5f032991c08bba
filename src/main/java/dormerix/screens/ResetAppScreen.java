/*
 * Confirms wiping all saved application data. The left soft key performs the reset and returns to
 * the options menu; the right soft key cancels to the same menu.
 */
package dormerix.screens;

public final class ResetAppScreen extends MenuScreen {

	public ResetAppScreen() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		this.reset();
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "OPTIONS_RESETAPP_DATA")));
		this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "RESET_APPLICATION_TB"));
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.rightSoftKey, dormerix.system.Resources.rightSoftKeyPressed);
	}

	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new dormerix.system.OptionsMenu());
		return true;
	}

	/**
	 * Clears career data with a full reset, the flags, the world cup unlocks and the asset
	 * unlocks. It reloads the texts and sets stage to 0. save runs last so the stored data
	 * reflects every step above it.
	 */
	public final boolean onLeftSoftKey() {
		dormerix.gameplay.CareerData.newCareer();
		dormerix.gameplay.CareerData.resetAll(true);
		dormerix.gameplay.FlagSet.clearFlags();
		dormerix.system.OptionsMenu.reloadTexts();
		dormerix.screens.WorldCupAchievementsScreen.resetUnlocks();
		dormerix.game.Game.assets.reset();
		dormerix.gameplay.CareerData.stage = 0;
		dormerix.gameplay.CareerData.save();
		dormerix.ui.Screen.setCurrent(new dormerix.system.OptionsMenu());
		return true;
	}
}
