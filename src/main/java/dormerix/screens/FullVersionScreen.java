/*
 * Offers the full version: a description text box above two stacked buttons, No (id 200) and Yes
 * (id 201). selection holds 0 or 1, and 200 + selection is the highlighted button. Up and down
 * flip it. The left soft key, fire, or releasing a button acts on selection: No returns to the
 * main menu, Yes opens BuyFullDialog. The right soft key always returns to the main menu.
 */
package dormerix.screens;

public final class FullVersionScreen extends BaseScreen {

	private dormerix.ui.TextBox text;
	/**
	 * 0 selects No (widget 200) and 1 selects Yes (widget 201).
	 */
	private int selection;

	public FullVersionScreen() {
		this.selection = 0;
		
		this.setSoftKeys(dormerix.system.Resources.leftSoftKey, dormerix.system.Resources.leftSoftKeyPressed, dormerix.system.Resources.altRightSoftKey, dormerix.system.Resources.altRightSoftKeyPressed);
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_HEADER")));
		// Both buttons are centred horizontally; No starts two button heights below mid-screen and
		// Yes three, so Yes sits directly under No.
		final dormerix.ui.StateItem noButton = new dormerix.ui.StateItem(dormerix.game.Game.screenWidth / 2 - dormerix.system.Resources.buttonImage.getWidth() / 2, dormerix.game.Game.screenHeight / 2 + 2 * dormerix.system.Resources.buttonImage.getHeight(), null, dormerix.system.Resources.buttonImage, dormerix.system.Resources.buttonImage, 200);
		noButton.setText(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_NO"));
		this.addWidget(noButton);
		final dormerix.ui.StateItem yesButton = new dormerix.ui.StateItem(dormerix.game.Game.screenWidth / 2 - dormerix.system.Resources.buttonImage.getWidth() / 2, dormerix.game.Game.screenHeight / 2 + 3 * dormerix.system.Resources.buttonImage.getHeight(), null, dormerix.system.Resources.buttonImage, dormerix.system.Resources.buttonImage, 201);
		yesButton.setText(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_YES"));
		this.addWidget(yesButton);
		this.selection = 0;
		// Highlights No to match the starting selection of 0.
		this.findWidget(200).setActive(true);
		// The text box spans the full width, from the top down to mid-screen minus the header
		// renderer's preferred height.
		this.text = new dormerix.ui.TextBox(false, 0, 0, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight / 2 - this.renderer.getPreferredHeight());
		this.text.setText(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, "ID_GET_FULL_VERSION_TEXT"));
	}

	/**
	 * Scrolls back to the top and shows the full height.
	 */
	public final void reset() {
		this.scrollY = 0;
		this.visibleHeight = this.height;
	}

	public final void update() {
		this.text.draw();
	}

	@Override
	public final boolean onRightSoftKey() {
		dormerix.ui.Screen.setCurrent(new MainMenuScreen());
		return true;
	}

	@Override
	public final boolean onLeftSoftKey() {
		// Selection 0 (No) behaves exactly like the right soft key.
		if (this.selection == 0) {
			onRightSoftKey();
		} else {
			dormerix.ui.Screen.setCurrent(new BuyFullDialog());
		}

		return true;
	}

	@Override
	public final boolean moveDown() {
		// With only two buttons, up and down both flip 0 and 1.
		this.selection = 1 - this.selection;
		// Clears every highlight first so only the newly selected button is active.
		this.unhighlightWidgets();
		this.findWidget(200 + this.selection).setActive(true);
		return true;
	}

	@Override
	public final boolean moveUp() {
		this.selection = 1 - this.selection;
		this.unhighlightWidgets();
		this.findWidget(200 + this.selection).setActive(true);
		return true;
	}

	@Override
	public final boolean onFire() {
		return onLeftSoftKey();
	}

	@Override
	public final boolean activateWidget(final int id, final boolean pressed) {
		// On a press, clears the highlights so the base class can mark only the touched button.
		if (pressed) {
			this.unhighlightWidgets();
		}

		// When the base class handles the event, selection follows whichever button it left
		// active, so a later release or soft key acts on that button.
		if (super.activateWidget(id, pressed)) {
			if (this.findWidget(200).isActive()) {
				this.selection = 0;
			} else if (this.findWidget(201).isActive()) {
				this.selection = 1;
			}
			return true;
		} else {
			// An unhandled release on button 200 or 201 acts on the current selection rather than
			// on the id: after a press syncs selection to 1, releasing opens BuyFullDialog.
			if (pressed == false) {
				this.deactivateWidgets();
				if (id >= 200 && id <= 201) {
					return onLeftSoftKey();
				}
			}
			return false;
		}
	}
}
