/*
 * BaseScreen with optional horizontal lines, each tiled across the full width. The top line is
 * drawn at topY and the bottom line at bottomY. The lines are drawn after the base background so
 * they paint over it. The flags default to false, so a subclass must enable each line and set its
 * y.
 */
package dormerix.screens;

public class ScrollScreen extends dormerix.screens.BaseScreen {

	protected int topY;
	protected int selection;
	protected int bottomY;
	protected boolean showTopLine = false;
	protected boolean showScroll = false;
	protected boolean showBottomLine = false;

	public final void prepare() {
		super.prepare();

		if (showTopLine) {
			int i1 = this.topY;

			// Draws width / tileWidth + 1 tiles so a partial tile reaches the right edge.
			for (int i2 = 0; i2 <= dormerix.game.Game.screenWidth / dormerix.system.Resources.highlightTile.getWidth(); ++i2) {
				dormerix.graphics.Painter.drawImage(dormerix.system.Resources.highlightTile, i2 * dormerix.system.Resources.highlightTile.getWidth(), i1, 6);
			}
		}

		if (showBottomLine) {
			int i1 = this.bottomY;

			for (int i2 = 0; i2 <= dormerix.game.Game.screenWidth / dormerix.system.Resources.underlineTile.getWidth(); ++i2) {
				dormerix.graphics.Painter.drawImage(dormerix.system.Resources.underlineTile, i2 * dormerix.system.Resources.underlineTile.getWidth(), i1, 6);
			}
		}
	}
}
