/*
 * PagedMenu with the shared background and logo. It turns a widget id of 1000 or more into
 * onSelect(id - 1000), so id 1003 selects entry 3. onSelect does nothing here; MainMenuScreen
 * overrides it.
 */
package dormerix.screens;

public class TitleScreen extends dormerix.ui.PagedMenu {

	private boolean showLogo = true;

	@Override
	public final void prepare() {
		dormerix.graphics.Painter.setColor(3223867);
		dormerix.graphics.Painter.fillRect(0, 0, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight);

		if (dormerix.system.Resources.backdrop != null)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.backdrop, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight, 40);

		for (int i = 0; i <= dormerix.game.Game.screenWidth / dormerix.system.Resources.groundTile.getWidth(); ++i)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.groundTile, i * dormerix.system.Resources.groundTile.getWidth(), dormerix.game.Game.screenHeight, 33);

		if (this.showLogo && dormerix.system.Resources.logo != null)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.logo, dormerix.game.Game.screenWidth / 2, 0, 17);
	}

	public boolean activateWidget(final int id, final boolean force) {
		// With force set, every id goes to the base class, including ids of 1000 or more, and
		// onSelect is not called.
		if (force)
			return super.activateWidget(id, force);

		// ids from 1000 up stand for menu entries
		if (id >= 1000) {
			this.onSelect(id - 1000);
			return true;
		}

		return super.activateWidget(id, force);
	}

	public void onSelect(final int item) {
	}
}
