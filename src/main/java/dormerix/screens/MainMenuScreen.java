/*
 * Builds the main menu. Its entry positions depend on the demo and upsell flags, and the index
 * fields record where each entry landed so onSelect can map a selected position to an action. Each
 * optional entry added ahead of others shifts every later index by one. onLeftSoftKey runs
 * onSelect on the highlighted entry.
 */
package dormerix.screens;

public final class MainMenuScreen extends dormerix.screens.TitleScreen {

	/**
	 * -1 means the entry is not in the menu, so no selected position can match it.
	 */
	private int versionIndex = -1;
	private int upsellIndex = -1;
	private int championshipIndex = -1;
	private int playIndex = 0;
	private int optionsIndex = 1;
	private int helpIndex = 3;
	private int trophyIndex = 2;
	private int quitIndex = 4;

	public MainMenuScreen() {
		// The demo entry goes first and pushes everything down: version 0, play 1, options 2,
		// trophy 3, help 4, quit 5.
		if (dormerix.game.Game.demoEnabled) {
			this.addEntry(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_DEMO_VERSION"));
			++this.versionIndex;
			++this.playIndex;
			++this.optionsIndex;
			++this.trophyIndex;
			++this.helpIndex;
			++this.quitIndex;
		}

		this.addItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_PLAY"), 0);

		// The upsell entry follows play and shifts the rest: with demo and upsell on, play is 1,
		// upsell 2, options 3, trophy 4, help 5, quit 6.
		if (dormerix.game.Game.upsellEnabled) {
			this.addCheckItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_UPSELL_GAME"), true);
			this.upsellIndex = this.playIndex + 1;
			++this.optionsIndex;
			++this.trophyIndex;
			++this.helpIndex;
			++this.quitIndex;
		}

		// Positions the items and creates the scroll buttons before the remaining entries are
		// added; positionItems runs again once all entries exist.
		this.positionItems();
		this.createScrollButtons();
		this.addItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_OPTIONS"), 1);
		this.addItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_TROPHY"), 3);
		this.addItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_HELP"), 15);
		this.addItem(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_QUIT"), 18);
		this.positionItems();
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, null, null);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_MAIN_MENU")));
	}

	public final void onSelect(final int item) {
		// Play sets playType 1. The full version resets trackIndex to 0 and opens the mode menu;
		// the demo shows either the trial info or the expired dialog.
		if (item == this.playIndex) {
			dormerix.gameplay.RaceController.playType = 1;

			if (dormerix.game.Game.demoEnabled == false) {
				dormerix.gameplay.RaceController.trackIndex = 0;
				dormerix.ui.Screen.setCurrent(new dormerix.screens.GameModeMenu());
			} else if (dormerix.game.Game.demoExpired == false) {
				dormerix.ui.Screen.setCurrent(new dormerix.screens.TrialInfoDialog());
			} else {
				dormerix.ui.Screen.setCurrent(new dormerix.screens.TrialExpiredDialog());
			}
		} else if (item == this.championshipIndex) {
			// Championship is blocked in the demo. Otherwise it sets playType 2 and either resumes
			// an existing selection or starts a new career with the default player name before
			// asking for a name.
			if (dormerix.game.Game.demoEnabled) {
				dormerix.ui.Screen.setCurrent(new dormerix.screens.TrialScreen());
			} else {
				dormerix.gameplay.RaceController.playType = 2;

				if (dormerix.gameplay.CareerData.hasSelection()) {
					dormerix.ui.Screen.setCurrent(new ChampionshipMenu());
				} else {
					dormerix.screens.PlayerNameScreen.playerName = dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "EDIT_PLAYERS_DEFAULT_PLAYER");
					dormerix.gameplay.CareerData.newCareer();
					dormerix.ui.Screen.setCurrent(new dormerix.screens.PlayerNameScreen());
				}
			}
		} else if (item == this.optionsIndex) {
			dormerix.ui.Screen.setCurrent(new dormerix.system.OptionsMenu());
		} else if (item == this.trophyIndex) {
			dormerix.ui.Screen.setCurrent(new dormerix.screens.StatsMenu());
		} else if (item == this.helpIndex) {
			dormerix.ui.Screen.setCurrent(new HelpMenu());
		} else if (item == this.quitIndex) {
			dormerix.ui.Screen.setCurrent(new dormerix.screens.QuitScreen());
		} else if (item == this.versionIndex) {
			dormerix.ui.Screen.setCurrent(new FullVersionScreen());
		} else if (item == this.upsellIndex) {
			dormerix.ui.Screen.setCurrent(new UpsellScreen());
		}
	}

	/**
	 * The left soft key acts on whichever entry is highlighted.
	 */
	public final boolean onLeftSoftKey() {
		this.onSelect(this.selected);
		return true;
	}
}
