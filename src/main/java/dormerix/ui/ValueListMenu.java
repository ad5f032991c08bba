/*
 * List screen of MenuItem rows, each a localized label with a number, scrolled through a window of
 * rows. Up and down keys or the arrow widgets (tags 100 and 101) move the selection and slide the
 * window. tick shows only the window's rows, 16 pixels apart and centred, and highlights the
 * selected one. Fire and the left soft key do nothing here.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.system.Resources;
import java.util.Vector;

public abstract class ValueListMenu extends Screen {

	private Vector items;
	private int firstVisible;
	private int visibleEnd;
	private boolean enabled;
	private int selected;
	private int pageSize;
	protected int itemHeight;

	public ValueListMenu() {
		items = new Vector();
		firstVisible = 0;
		visibleEnd = 0;
		enabled = true;
		selected = 0;
		pageSize = 0;
		itemHeight = 0;
		// pageSize counts rows of the option image's height, e.g. visibleHeight 95 and a 30-pixel
		// image give 3 rows.
		itemHeight = Resources.optionItemImage.getHeight();
		active = false;
		visibleHeight = height;
		firstVisible = 0;
		visibleEnd = visibleHeight / itemHeight;
		pageSize = visibleEnd;
		selected = 0;
		final int maxEnd = items.size();
		// Arrows go 9 pixels above the list area and 7 above its bottom, centred; they start
		// visible, and the first tick hides each one whose side has no more rows.
		final int upScrollY = originY - 8 - 1;
		final int downScrollY = originY + height - 8 + 1;
		int x = Game.screenWidth / 2 - Resources.arrowUpImage.getWidth() / 2;
		final VerticalWaveItem up = new VerticalWaveItem(x, upScrollY, Resources.arrowUpImage, Resources.arrowUpPressedImage, 100);
		up.setOwner(this);
		up.setWaveScale(1);
		addWidget(up);
		up.setVisible(true);
		final VerticalWaveItem down = new VerticalWaveItem(x, downScrollY, Resources.arrowDownImage, Resources.arrowDownPressedImage, 101);
		down.setOwner(this);
		down.setWaveScale(-1);
		addWidget(down);
		down.setVisible(true);
	}

	public final void update() {
	}

	public final void positionItems() {
		if (findWidget(100) != null) {
			findWidget(100).setVisible(false);
		}
		if (findWidget(101) != null) {
			findWidget(101).setVisible(false);
		}
		int actualX = Game.screenWidth / 2;
		// Rows get staggered values, half an item width right of centre for the first and then
		// 2/10 of the screen width more per row, e.g. screenWidth 240 and a 200-wide image give
		// 220, 268, 316.
		if (findWidget(1000) != null) {
			actualX += Resources.optionItemImage.getWidth() / 2;
		}
		for (int i = 0; i < items.size(); i++) {
			if (findWidget(1000 + i) != null) {
				findWidget(1000 + i).setValue(actualX + (i << 1) * Game.screenWidth / 10);
			}
		}
	}

	public final void reset() {
		scrollY = 0;
		visibleHeight = height;
	}

	public final boolean onLeftSoftKey() {
		return false;
	}

	public boolean onRightSoftKey() {
		return false;
	}

	public final void addItem(final String name, final int value) {
		// The tag is taken before appending, so row i carries tag 1000 + i, which activateWidget
		// and tick use to map tags to indexes.
		final int tag = items.size() + 1000;
		int x = Game.screenWidth / 2 - Resources.optionItemImage.getWidth() / 2;
		final MenuItem bar = new MenuItem(x, 0, Resources.optionItemImage, -1, tag);
		bar.setLabel(name);
		bar.setValue2(value);
		addWidget(bar);
		items.addElement(bar);
	}

	public final boolean activateWidget(final int widgetId, final boolean active) {
		// A press selects a row or shows a widget toggled; a release only scrolls through the
		// arrows.
		if (active) {
			final Widget widget = findWidget(widgetId);
			deactivateWidgets();
			widget.setToggled(true);
			if (widgetId >= 1000) {
				selected = widgetId - 1000;
			}
			return true;
		} else if (widgetId == 100) {
			return moveUp();
		} else if (widgetId == 101) {
			return moveDown();
		}
		return false;
	}

	public final boolean pressScrollUp() {
		final Widget w = findWidget(100);
		if (w != null) {
			w.setToggled(true);
		}
		return true;
	}

	public final boolean pressScrollDown() {
		final Widget w = findWidget(101);
		if (w != null) {
			w.setToggled(true);
		}
		return true;
	}

	public final boolean moveUp() {
		if (enabled) {
			if (selected > 0) {
				selected--;
				if (selected < firstVisible) {
					firstVisible--;
					visibleEnd--;
					if (firstVisible < 0) {
						visibleEnd += -1 * firstVisible;
						firstVisible = 0;
					}
				}
			} else {
				// Wraps from the first row to the last and shows the last page, clamping
				// firstVisible at 0 for short lists.
				selected = items.size() - 1;
				visibleEnd = selected + 1;
				firstVisible = visibleEnd - pageSize;
				if (firstVisible < 0) {
					firstVisible = 0;
					visibleEnd = pageSize;
				}
			}
		}
		return true;
	}

	public final boolean moveDown() {
		if (enabled) {
			final int maxEnd = items.size();
			if (selected < maxEnd - 1) {
				selected++;
				if (selected >= visibleEnd) {
					firstVisible++;
					visibleEnd++;
				}
			} else {
				// Past the last row the selection wraps to the first page.
				firstVisible = 0;
				selected = 0;
				visibleEnd = pageSize;
			}
		}
		return true;
	}

	public final boolean onFire() {
		return true;
	}

	public final void tick(final int frames) {
		super.tick(frames);
		unhighlightWidgets();
		Widget w = findWidget(1000 + selected);
		if (w != null) {
			w.setActive(true);
		}
		final int itemCount = items.size();
		for (int i = 0; i < itemCount; i++) {
			final MenuItem mi = (MenuItem) items.elementAt(i);
			mi.setVisible(false);
		}
		// E.g. visibleHeight 95 with 4 rows leaves 95 - 64 = 31, so rows start 15 pixels below
		// originY + scrollY.
		int spaceAvailable = visibleHeight - (items.size() << 4);
		if (spaceAvailable < 0) {
			spaceAvailable = visibleHeight - ((visibleEnd - firstVisible) << 4);
		}
		final int itemY = spaceAvailable / 2;
		for (int i = firstVisible; i < visibleEnd && i < items.size(); i++) {
			final int y = itemY + (originY + scrollY) + ((i - firstVisible) << 4);
			final MenuItem mi = (MenuItem) items.elementAt(i);
			mi.setVisible(true);
			mi.setTop(y);
		}
		if (firstVisible == 0) {
			findWidget(100).setVisible(false);
		} else {
			findWidget(100).setVisible(true);
		}
		if (visibleEnd >= items.size()) {
			findWidget(101).setVisible(false);
		} else {
			findWidget(101).setVisible(true);
		}
	}
}
