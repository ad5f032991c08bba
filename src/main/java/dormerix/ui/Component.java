/*
 * Draws a screen header: headerImage tiled across the full width at the top, with the title
 * centred in it in font 0. Its height is headerImage's height once loaded, else the height of font
 * 0, and it is built disabled.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.system.Resources;
import javax.microedition.lcdui.Graphics;

/* The header of a screen: a bar at the top with the screen's title */
public class Component extends Widget implements Renderer {

	public Component(final String text) {
		this.text = text;
		this.top = 0;
		this.left = 0;
		this.right = Game.screenWidth;
		this.bottom = getPreferredHeight();
		// a header is never pressed
		this.enabled = false;
	}

	public int getPreferredHeight() {
		if (Resources.headerImage != null) {
			return Resources.headerImage.getHeight();
		}
		return Game.getFont(0).getHeight();
	}

	public void render() {
		if (Resources.headerImage != null) {
			// Tiles one image width apart from x = 0; the last tile may run past the right edge.
			for (int x = 0; x < Game.screenWidth; x += Resources.headerImage.getWidth()) {
				Painter.drawImage(Resources.headerImage, x, 0, Graphics.LEFT | Graphics.TOP);
			}
		}
		TextLayout.drawString(text, Game.screenWidth / 2, getPreferredHeight() / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
	}

	public void draw() {
		if (visible) {
			render();
		}
	}
}
