/*
 * Paints the shared screen background: a solid fill, the backdrop image drawn at the screen's far
 * corner coordinates, a row of ground tiles along the bottom edge, and the logo at the top centre
 * when showLogo is set. update draws nothing, so subclasses supply their own content.
 */
package dormerix.screens;

public class BaseScreen extends dormerix.ui.Screen {

	protected boolean showLogo;

	public BaseScreen() {
		this.showLogo = true;
	}

	public void prepare() {
		dormerix.graphics.Painter.setColor(3223867);
		dormerix.graphics.Painter.fillRect(0, 0, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight);

		if (dormerix.system.Resources.backdrop != null)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.backdrop, dormerix.game.Game.screenWidth, dormerix.game.Game.screenHeight, 40);

		// Runs width / tileWidth + 1 times so a partial tile covers the right edge: width 240 with
		// 64-pixel tiles draws tiles 0 to 3, 256 pixels in all.
		for (int i = 0; i <= dormerix.game.Game.screenWidth / dormerix.system.Resources.groundTile.getWidth(); ++i)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.groundTile, i * dormerix.system.Resources.groundTile.getWidth(), dormerix.game.Game.screenHeight, 33);

		// The logo is skipped when it is not loaded or a subclass clears showLogo.
		if (this.showLogo && dormerix.system.Resources.logo != null)
			dormerix.graphics.Painter.drawImage(dormerix.system.Resources.logo, dormerix.game.Game.screenWidth / 2, 0, 17);
	}

	public void update() {
	}
}
