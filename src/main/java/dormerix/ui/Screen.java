/*
 * Base for widget-based screens that occupy a band at the bottom of the display. A static current
 * pointer picks the screen that is drawn with its soft keys and receives input; render runs
 * prepare, the optional renderer, layout and update before drawing every widget in insertion
 * order. Widgets are found by integer tag, with 1 and 2 reserved for the left and right soft keys
 * and tags from 1000 treated as removable list rows. Key events show widgets pressed on key-down
 * and run actions on key-up.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.PointerEvent;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;

public abstract class Screen {

	public static int LEFT_SOFTKEY = 1;
	public static int RIGHT_SOFTKEY = 2;

	private static Screen current = null;

	/**
	 * Calls onShow and then tick(0), so pressed states are cleared and subclasses lay out their
	 * rows before the first render.
	 */
	public static void setCurrent(Screen s) {
		current = s;
		if (current != null) {
			current.onShow();
			current.tick(0);
		}
	}

	public static Screen getCurrent() {
		return current;
	}
	/**
	 * Frames accumulated by tick since creation.
	 */
	protected int elapsed = 0;
	protected int leftKey;
	protected int rightKey;
	protected int backKey;
	protected int fireKey;

	public final int getElapsed() {
		return elapsed;
	}
	protected boolean finished = false;
	protected Renderer renderer;
	protected int originX;
	protected int originY;
	protected int width;
	protected int height;
	protected int scrollY;
	protected int visibleHeight;
	protected boolean active = false;
	protected Screen parent = null;
	private Vector widgets = null;
	private boolean paused = false;
	private int defaultHeight;

	public final boolean isFinished() {
		return finished;
	}

	protected final void addWidget(final Widget widget) {
		widgets.addElement(widget);
	}

	/**
	 * Returns the first widget with the tag, or null when none has it.
	 */
	protected final Widget findWidget(final int tag) {
		final int count = widgets.size();
		for (int i = 0; i < count; ++i) {
			final Widget b = (Widget) widgets.elementAt(i);
			if (b.getTag() == tag) {
				return b;
			}
		}
		return null;
	}

	/**
	 * Removes only the first match and reports whether one was found.
	 */
	protected final boolean removeWidget(final int tag) {
		final int count = widgets.size();
		for (int i = 0; i < count; ++i) {
			final Widget w = (Widget) widgets.elementAt(i);
			if (w.getTag() == tag) {
				widgets.removeElementAt(i);
				return true;
			}
		}
		return false;
	}

	protected final boolean removeDynamicWidgets(final int endTag) {
		final int count = widgets.size();
		// Walks backwards so removing an element does not shift the ones still to be checked.
		for (int i = count - 1; i >= 0; --i) {
			final Widget w = (Widget) widgets.elementAt(i);
			if (w.getTag() >= 1000) {
				widgets.removeElementAt(i);
			}
		}
		return true;
	}

	/**
	 * Hit test in insertion order, so where widgets overlap the earliest added wins.
	 */
	protected final Widget widgetAt(final int x, final int y) {
		final int count = widgets.size();
		for (int i = 0; i < count; ++i) {
			final Widget w = (Widget) widgets.elementAt(i);
			if (w.contains(x, y)) {
				return w;
			}
		}
		return null;
	}

	protected final void deactivateWidgets() {
		final int count = widgets.size();
		for (int i = 0; i < count; ++i) {
			((Widget) widgets.elementAt(i)).setToggled(false);
		}
	}

	protected final void unhighlightWidgets() {
		final int count = widgets.size();
		for (int i = 0; i < count; ++i) {
			((Widget) widgets.elementAt(i)).setActive(false);
		}
	}

	public final void setRenderer(final Renderer r) {
		renderer = r;
	}

	public final void setParent(Screen s) {
		parent = s;
	}

	public final Screen getParent() {
		return parent;
	}

	public final void setActive(final boolean active) {
		this.active = active;
	}

	public void setSoftKeys(final CachedImage ld, final CachedImage lp, final CachedImage rd, final CachedImage rp) {
		// Replaces any existing soft key; each new one is anchored to a bottom corner using its
		// image size, and a null default image just removes it.
		removeWidget(LEFT_SOFTKEY);
		if (ld != null) {
			final int w = ld.getWidth();
			final int h = ld.getHeight();
			final int x = 0;
			final int y = Game.screenHeight - h;
			addWidget(new Widget(x, y, ld, lp, ld, LEFT_SOFTKEY));
		}
		removeWidget(RIGHT_SOFTKEY);
		if (rd != null) {
			final int w2 = rd.getWidth();
			final int h2 = rd.getHeight();
			final int x2 = Game.screenWidth - w2;
			final int y2 = Game.screenHeight - h2;
			addWidget(new Widget(x2, y2, rd, rp, rd, RIGHT_SOFTKEY));
		}
	}

	public abstract void update();

	public abstract void prepare();

	public void reset() {
	}

	public void onShow() {
		deactivateWidgets();
	}

	/**
	 * Shows the left soft key pressed and highlighted, returning false when the screen has none.
	 */
	public final boolean pressDefault() {
		final Widget w = findWidget(LEFT_SOFTKEY);
		deactivateWidgets();
		if (w != null) {
			w.setToggled(true);
			w.setActive(true);
			return true;
		}
		return false;
	}

	public boolean onFireDown() {
		return pressDefault();
	}

	public boolean onLeftPressed() {
		return false;
	}

	public boolean onRightPressed() {
		return false;
	}

	public boolean pressScrollUp() {
		return false;
	}

	public boolean pressScrollDown() {
		return false;
	}

	public boolean onLeftSoftKey() {
		return false;
	}

	public boolean onRightSoftKey() {
		return false;
	}

	/**
	 * A press toggles and highlights the widget; a release does nothing here and returns false,
	 * leaving subclasses to act on it.
	 */
	public boolean activateWidget(final int widgetId, final boolean active) {
		if (active) {
			final Widget widget = findWidget(widgetId);
			deactivateWidgets();
			widget.setToggled(true);
			widget.setActive(true);
			return true;
		}
		return false;
	}

	public boolean moveUp() {
		return false;
	}

	public boolean moveDown() {
		return false;
	}

	public boolean moveLeft() {
		return false;
	}

	public boolean moveRight() {
		return false;
	}

	/**
	 * Fire defaults to the left soft key action.
	 */
	public boolean onFire() {
		return onLeftSoftKey();
	}

	public boolean onKeyEvent(final TextLayout event) {
		// Key release runs actions for soft keys, fire and arrows; key press below only shows the
		// matching widget pressed, except left and right, which call onLeftPressed and
		// onRightPressed.
		if (!event.pressed) {
			deactivateWidgets();
			if (event.keyCode == Game.leftSoftKey) {
				return onLeftSoftKey();
			}
			if (event.keyCode == Game.rightSoftKey) {
				return onRightSoftKey();
			}
			if (event.keyCode == Canvas.FIRE) {
				return onFire();
			}
			if (event.keyCode == Canvas.UP) {
				return moveUp();
			}
			if (event.keyCode == Canvas.DOWN) {
				return moveDown();
			}
			if (event.keyCode == Canvas.LEFT) {
				return moveLeft();
			}
			if (event.keyCode == Canvas.RIGHT) {
				return moveRight();
			}
		} else {
			if (event.keyCode == Game.leftSoftKey) {
				return pressDefault();
			}
			if (event.keyCode == Game.rightSoftKey) {
				final Widget w = findWidget(RIGHT_SOFTKEY);
				deactivateWidgets();
				if (w != null) {
					w.setToggled(true);
					w.setActive(true);
					return true;
				}
				return false;
			}
			if (event.keyCode == Canvas.FIRE) {
				return onFireDown();
			}
			if (event.keyCode == Canvas.LEFT) {
				return onLeftPressed();
			}
			if (event.keyCode == Canvas.RIGHT) {
				return onRightPressed();
			}
			if (event.keyCode == Canvas.DOWN) {
				return pressScrollDown();
			}
			if (event.keyCode == Canvas.UP) {
				return pressScrollUp();
			}
		}
		return false;
	}

	/**
	 * Type 1 presses the widget under the point; any other event over a toggled or highlighted
	 * widget runs its soft-key action, or activateWidget with active false for other tags.
	 */
	public boolean onPointerEvent(final PointerEvent event) {
		if (event.type == 1) {
			final Widget w = widgetAt(event.x, event.y);
			if (w != null) {
				activateWidget(w.getTag(), true);
				return true;
			}
		} else {
			final Widget w = widgetAt(event.x, event.y);
			if (w != null && (w.isToggled() || w.isActive())) {
				deactivateWidgets();
				int tag = w.getTag();
				if (tag == LEFT_SOFTKEY) {
					return onLeftSoftKey();
				} else if (tag == RIGHT_SOFTKEY) {
					return onRightSoftKey();
				} else if (activateWidget(tag, false)) {
					return true;
				}
			}
		}
		return false;
	}

	public final void render() {
		prepare();
		if (renderer != null) {
			renderer.render();
		}
		// layout runs on every frame after the renderer, so origin and size follow the current
		// screen dimensions.
		layout();
		update();
		if (current == this) {
			Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
			final int count = widgets.size();
			for (int i = 0; i < count; ++i) {
				final Widget w = (Widget) widgets.elementAt(i);
				w.draw();
			}
		} else {
			// screens in the background are drawn without their soft keys
			Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
			final int count = widgets.size();
			for (int i = 0; i < count; ++i) {
				final Widget w = (Widget) widgets.elementAt(i);
				if (w != null && w.getTag() != LEFT_SOFTKEY && w.getTag() != RIGHT_SOFTKEY) {
					w.draw();
				}
			}
		}
	}

	public void tick(final int frames) {
		elapsed += frames;
	}

	public Screen() {
		defaultHeight = 95;
		finished = false;
		parent = null;
		widgets = new Vector();
		// Calling layout here sets originY, width and height before subclass constructors run, and
		// those constructors read height.
		layout();
	}

	public void layout() {
		// The screen takes the bottom defaultHeight (95) pixels, e.g. a 320-pixel-high display
		// gives originY 225.
		final int y = Game.screenHeight - defaultHeight;
		originX = 0;
		originY = y;
		width = Game.screenWidth;
		height = defaultHeight;
	}
}
