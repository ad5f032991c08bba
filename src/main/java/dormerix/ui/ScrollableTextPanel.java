/*
 * Shows a text, wrapped to the box width, inside a fixed box and, when built scrollable, scrolls
 * it one line at a time. setTextJoined and addText split the text with TextLayout.wrapText, given
 * "+" and the panel's width and font, and update() draws as many lines from firstLine as fit,
 * clipped to the box. The arrow with id 100 is then shown only if lines lie above, the one with id
 * 101 only if lines lie below.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.system.Resources;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/* Screen that shows a text in a box; a scrollable box scrolls the text
 * line by line with the up and down keys or the arrows above and below it.
 */
public abstract class ScrollableTextPanel extends Screen {

	private Vector lines = new Vector();
	/**
	 * Index of the top drawn line; moveUp never takes it below 0 and moveDown never moves it once
	 * the last line is in view.
	 */
	private int firstLine = 0;
	private boolean scrollable;
	private int fontType;
	private boolean centered;

	public ScrollableTextPanel(final int x, final int y, final int w, final int h, final boolean scrollable, final int fontType, final boolean centered, final Screen parent) {
		originX = x;
		originY = y;
		width = w;
		height = h;
		this.scrollable = scrollable;
		this.fontType = fontType;
		this.centered = centered;
		this.parent = parent;
		if (scrollable) {
			// Both arrows are centred on the screen, not on the box; the up arrow sits right above
			// the box and the down arrow right below it, with ids 100 and 101 that update() and
			// activateWidget look up.
			final int ax = Game.screenWidth / 2 - Resources.scrollUp.getWidth() / 2;
			final VerticalWaveItem up = new VerticalWaveItem(ax, y - Resources.scrollUp.getHeight(), Resources.scrollUp, Resources.scrollUpPressed, 100);
			up.setOwner(this);
			up.setWaveScale(1);
			addWidget(up);
			final VerticalWaveItem down = new VerticalWaveItem(ax, y + h, Resources.scrollDown, Resources.scrollDownPressed, 101);
			down.setOwner(this);
			down.setWaveScale(-1);
			addWidget(down);
		}
	}

	public ScrollableTextPanel(final int x, final int y, final int w, final int h, final boolean scrollable) {
		this(x, y, w, h, scrollable, 0, true, null);
	}

	public ScrollableTextPanel(final int x, final int y, final int w, final int h, final boolean scrollable, final Screen parent) {
		this(x, y, w, h, scrollable, 0, true, parent);
	}

	public final void setTextJoined(final String text) {
		lines = TextLayout.wrapText(text, "+", width, fontType);
		firstLine = 0;
	}

	public final void addText(final String text) {
		final Vector more = TextLayout.wrapText(text, "+", width, fontType);
		for (int i = 0; i < more.size(); i++) {
			lines.addElement(more.elementAt(i));
		}
	}

	/**
	 * Counts whole lines only: a 50-pixel box with 16-pixel lines shows 3.
	 */
	private int visibleLines() {
		return height / Game.getFont(fontType).getHeight();
	}

	// the panel keeps its own place on the screen
	public void layout() {
	}

	public void update() {
		final int lineHeight = Game.getFont(fontType).getHeight();
		int y = originY;
		// A text shorter than the box is centred in it: 2 lines of 16 pixels in a 100-pixel box
		// start 34 pixels down.
		if (lines.size() < visibleLines()) {
			y += (height - lines.size() * lineHeight) / 2;
		}
		Painter.setClipRect(originX, originY, width, height);
		for (int i = firstLine; i < lines.size() && i < firstLine + visibleLines(); i++) {
			if (centered) {
				TextLayout.drawString((String) lines.elementAt(i), originX + width / 2, y, Graphics.HCENTER | Graphics.TOP, fontType);
			} else {
				TextLayout.drawString((String) lines.elementAt(i), originX, y, Graphics.LEFT | Graphics.TOP, fontType);
			}
			y += lineHeight;
		}
		// Restores the full-screen clip so the arrows and any drawing after this are not cut to
		// the box.
		Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
		if (scrollable) {
			findWidget(100).setVisible(firstLine > 0);
			findWidget(101).setVisible(firstLine + visibleLines() < lines.size());
		}
	}

	public boolean moveUp() {
		if (scrollable && firstLine > 0) {
			firstLine--;
		}
		return true;
	}

	public boolean moveDown() {
		if (scrollable && firstLine + visibleLines() < lines.size()) {
			firstLine++;
		}
		return true;
	}

	/**
	 * A press goes to Screen's own handling; only the release of an arrow scrolls, and any other
	 * id returns false on release.
	 */
	public boolean activateWidget(final int widgetId, final boolean active) {
		if (active) {
			return super.activateWidget(widgetId, active);
		}
		if (widgetId == 100) {
			return moveUp();
		}
		if (widgetId == 101) {
			return moveDown();
		}
		return false;
	}
}
