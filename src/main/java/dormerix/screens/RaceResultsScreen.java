/*
 * Built after a championship race. Unless the race just run was the ninth, it advances the career
 * slot and names the next track. In both cases it saves the career at once. The left key, or fire,
 * then opens the next race's info or, after the last race, the podium with the player's place. The
 * right key goes to the main menu.
 */
package dormerix.screens;

/**
 * After a championship race: the career moves on to the next of the nine
 * races and is saved; after the last race it leads to the podium.
 */
public final class RaceResultsScreen extends MenuScreen {

	private static final int RACE_COUNT = 9;
	private boolean lastRace;

	public RaceResultsScreen() {
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - 2 * dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.menuHeight, false);
		// selectedSlot counts from 0, so slot 8 is the ninth race and 8 + 1 >= 9 marks the
		// career's end.
		this.lastRace = dormerix.gameplay.CareerData.selectedSlot + 1 >= RACE_COUNT;
		if (this.lastRace) {
			this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_END_OF_CAREER")));
			this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, null, null);
		} else {
			// The slot advances before the text is read, so the text names the coming race: slot 2
			// becomes 3 and the key read is ID_TRACKSEL_NAME4.
			dormerix.gameplay.CareerData.selectedSlot++;
			this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_NEXT_RACE")));
			this.setTextJoined(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TRACKSEL_NAME" + (dormerix.gameplay.CareerData.selectedSlot + 1)));
			this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
		}
		// The save follows the advance, so the next race is kept even if the player leaves through
		// the right key.
		dormerix.gameplay.CareerData.save();
	}

	public final boolean onRightSoftKey() {
		dormerix.game.Game.showMenu();
		return true;
	}

	public final boolean onLeftSoftKey() {
		if (this.lastRace) {
			// The podium gets the player's final championship place from CareerData.
			dormerix.ui.Screen.setCurrent(new PodiumScreen(dormerix.gameplay.CareerData.playerPlace()));
		} else {
			dormerix.ui.Screen.setCurrent(new RaceInfoScreen());
		}
		return true;
	}

	/**
	 * Fire acts like the left soft key.
	 */
	public final boolean onFire() {
		return this.onLeftSoftKey();
	}
}
