/*
 * Yes/no dialog showing localized text looked up from the given key. The left soft key switches to
 * the yesAction screen; the right soft key marks the dialog finished so control returns to parent.
 * Each acts only when its soft key widget exists and its target is not null.
 */
package dormerix.screens;

public final class ConfirmScreen extends dormerix.screens.MenuScreen {

	private dormerix.ui.Screen yesAction;

	public ConfirmScreen(dormerix.ui.Screen yesAction, dormerix.ui.Screen parent, String text) {
		// The layout is fixed from MenuLayout: equal side margins, with a width of the screen
		// width minus both margins.
		super(dormerix.system.MenuLayout.marginX, dormerix.system.MenuLayout.marginY, dormerix.game.Game.screenWidth - dormerix.system.MenuLayout.marginX * 2, dormerix.system.MenuLayout.menuHeight, true, 2, false, null);
		this.yesAction = null;
		this.yesAction = yesAction;
		this.parent = parent;
		// text is a string key, looked up in the current language.
		this.setRenderer(new dormerix.ui.Component(dormerix.game.Game.texts.getString(dormerix.system.OptionsMenu.languageIndex, text)));
	}

	@Override
	public final boolean onRightSoftKey() {
		// Sets finished instead of switching screens; returns false when the right soft key widget
		// or parent is missing.
		if (this.findWidget(dormerix.ui.Screen.RIGHT_SOFTKEY) != null && this.parent != null) {
			this.finished = true;
			return true;
		}

		return false;
	}

	@Override
	public final boolean onLeftSoftKey() {
		// Returns false, changing nothing, when the left soft key widget or yesAction is missing.
		if (this.findWidget(dormerix.ui.Screen.LEFT_SOFTKEY) != null && this.yesAction != null) {
			dormerix.ui.Screen.setCurrent(this.yesAction);
			return true;
		}

		return false;
	}
}
