/*
 * Scrolling list screen of AnimatedBar rows that keeps a selection index and a visible window from
 * firstVisible up to, but not including, visibleEnd, at most pageSize rows. Key and pointer input
 * move the selection through moveUp, moveDown and activateWidget, which slide the window. tick
 * hides every row, then places only the window's rows 16 pixels apart and vertically centred, and
 * shows each arrow only when more rows lie beyond it. Subclasses supply onSelect, which onFire
 * calls with the chosen index.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.PointerEvent;
import dormerix.graphics.CachedImage;
import dormerix.system.Resources;
import java.util.Vector;

public abstract class PagedMenu extends Screen {

    // list items use tags from 1000 on, the scroll arrows use 100 and 101
    protected Vector items = new Vector();
    /**
     * Index of the first row shown; together with visibleEnd it bounds the rows tick places.
     */
    private int firstVisible = 0;
    private int visibleEnd = 0;
    private boolean enabled = true;
    /**
     * -1 means no row is selected, the starting state on touch screens; onFire then reports
     * nothing.
     */
    protected int selected = 0;
    /**
     * Rows per page, fixed at construction as visibleHeight / 16.
     */
    private int pageSize = 0;

    public PagedMenu() {
        active = false;
        // height already holds the value set by the Screen constructor's layout call, 95 by
        // default, so visibleEnd becomes 95 / 16 = 5 rows.
        visibleHeight = height;
        firstVisible = 0;
        selected = 0;
        if (Game.touchScreen) {
            selected = -1;
        }
        visibleEnd = visibleHeight / 16;
        pageSize = visibleEnd;
        createScrollButtons();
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
        // Gives each row a staggered value: the first sits one item width right of centre and each
        // later one 2/10 of the screen width further, e.g. screenWidth 240 and width 200 put row 2
        // at 320 + 96 = 416.
        final int newX = Game.screenWidth / 2;
        int actualX = newX;
        if (findWidget(1000) != null) {
            actualX += findWidget(1000).images[0].getWidth();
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

    public boolean onLeftSoftKey() {
        return false;
    }

    public boolean onRightSoftKey() {
        return false;
    }

    public abstract void onSelect(int index);

    public final void clearItems() {
        items.removeAllElements();
        // Removes every widget tagged 1000 or higher, so both arrows (100, 101) and the soft keys
        // stay.
        removeDynamicWidgets(1000);
    }

    public final void addItem(final String name, final int value) {
        boolean even = (items.size() % 2) == 0;
        final CachedImage leftImage = Resources.menuItemActiveImage;
        final CachedImage buttonImage = Resources.menuItemImage;
        // The tag is taken before the row is appended, so row i carries tag 1000 + i, which
        // activateWidget and tick rely on.
        final int tag = items.size() + 1000;
        int x = 0;
        if (buttonImage != null) {
            x = (Game.screenWidth - buttonImage.getWidth()) / 2;
        }
        final AnimatedBar bar = new AnimatedBar(x, 0, buttonImage, leftImage, buttonImage, value, tag);
        bar.setText(name);
        bar.resetFontType(0);
        bar.setBlinking(false);
        addWidget(bar);
        items.addElement(bar);
    }

    public final void addEntry(String label) {
        boolean even = (items.size() % 2) == 0;
        final CachedImage buttonImage = Resources.menuItemImage;
        final CachedImage leftImage = Resources.menuItemActiveImage;
        final CachedImage rightImage = Resources.menuItemImage;
        createItem(label, buttonImage, leftImage, rightImage, false);
    }

    public final void addCheckItem(String label, boolean value) {
        boolean even = (items.size() % 2) == 0;
        final CachedImage buttonImage = Resources.menuItemImage;
        final CachedImage leftImage = Resources.menuItemActiveImage;
        final CachedImage rightImage = Resources.menuItemImage;
        createItem(label, buttonImage, leftImage, rightImage, value);
    }

    private void createItem(final String label, final CachedImage buttonImage, final CachedImage leftImage, final CachedImage rightImage, boolean updateOnly) {
        final int tag = items.size() + 1000;
        int x = 0;
        if (buttonImage != null) {
            x = (Game.screenWidth - buttonImage.getWidth()) / 2;
        }
        final AnimatedBar bar = new AnimatedBar(x, 0, buttonImage, leftImage, rightImage, -1, tag);
        bar.setText(label);
        bar.resetFontType(0);
        // For check items the checked flag drives blinking; plain entries pass false.
        bar.setBlinking(updateOnly);
        addWidget(bar);
        items.addElement(bar);
    }

    public boolean activateWidget(final int widgetId, boolean active) {
        // A press toggles the touched widget and, for a list row, makes it the selection; a
        // release only acts on the arrows, scrolling by one row.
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

    /**
     * Key-down on UP only shows the arrow pressed; the move itself happens on key release through
     * moveUp.
     */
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
            // Scrolls the window up by one once the selection passes above it; the clamp moves the
            // window back to 0 without shrinking the page.
            if (selected > 0) {
                selected--;
                if (selected < firstVisible) {
                    firstVisible--;
                    visibleEnd--;
                    if (firstVisible < 0) {
                        visibleEnd += (-1) * firstVisible;
                        firstVisible = 0;
                    }
                }
            } else {
                // At the top, or with no selection, wraps to the last row and shows the final
                // page: 8 rows and pageSize 5 give selected 7 and rows 3 to 7, while 3 rows give
                // firstVisible -2, clamped to 0 with visibleEnd 5.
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
            // Moving past visibleEnd shifts the window down by one; from the last row the
            // selection wraps to the first page.
            if (selected < maxEnd - 1) {
                selected++;
                if (selected >= visibleEnd) {
                    firstVisible++;
                    visibleEnd++;
                }
            } else {
                firstVisible = 0;
                selected = 0;
                visibleEnd = pageSize;
            }
        }
        return true;
    }

    public boolean onFire() {
        if (enabled) {
            // Nothing is reported when no row is selected, but the event is consumed in every
            // case.
            if (selected != -1) {
                onSelect(selected);
            }
            return true;
        }
        return true;
    }

    protected final void createScrollButtons() {
        boolean customVisibility = false;
        if ((visibleHeight < 0) == true) {
            customVisibility = true;
        }
        // The up arrow sits 9 pixels above the list area and the down arrow 7 pixels above its
        // bottom edge, both centred horizontally, with opposite wave scales.
        final int upScrollY = originY - 8 - 1;
        final int downScrollY = originY + height - 8 + 1;
        int xPos = Game.screenWidth / 2 - (Resources.arrowUpImage.getWidth() / 2);
        VerticalWaveItem up = new VerticalWaveItem(xPos, upScrollY, Resources.arrowUpImage, Resources.arrowUpPressedImage, 100);
        up.setOwner(this);
        up.setWaveScale(1);
        addWidget(up);
        up.setVisible(customVisibility);
        VerticalWaveItem down = new VerticalWaveItem(xPos, downScrollY, Resources.arrowDownImage, Resources.arrowDownPressedImage, 101);
        down.setOwner(this);
        down.setWaveScale(-1);
        addWidget(down);
        down.setVisible(customVisibility);
    }

    public final void setSoftKeys(final CachedImage leftD, final CachedImage leftP, final CachedImage rightD, final CachedImage rightP) {
        super.setSoftKeys(leftD, leftP, rightD, rightP);
        // Touch screens drop the left soft key that the base class has just added.
        if (Game.touchScreen) {
            removeWidget(LEFT_SOFTKEY);
        }
    }

    public final boolean onPointerEvent(final PointerEvent event) {
        // Type 1 presses the widget under the point; any other type counts as a release, which
        // fires a soft key or arrow only if that widget was toggled or highlighted first.
        if (event.type == 1) {
            Widget w = widgetAt(event.x, event.y);
            if (w != null) {
                activateWidget(w.getTag(), true);
                return true;
            }
        } else {
            Widget w = widgetAt(event.x, event.y);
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
            } else if (Game.touchScreen) {
                deactivateWidgets();
                unhighlightWidgets();
                selected = -1;
            }
        }
        return false;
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
            final AnimatedBar mi = (AnimatedBar) items.elementAt(i);
            mi.setVisible(false);
        }
        // Rows are 16 pixels apart and centred in visibleHeight; if all rows do not fit, only the
        // window's rows are counted. E.g. visibleHeight 95 with 3 rows gives 47 / 2 = 23, and 8
        // rows with a 5-row window give (95 - 80) / 2 = 7.
        int spaceAvailable = visibleHeight - (items.size() << 4);
        if (spaceAvailable < 0) {
            spaceAvailable = visibleHeight - ((visibleEnd - firstVisible) << 4);
        }
        int itemY = spaceAvailable / 2;
        // After a wrap on a short list the window can extend past the last row, so the loop also
        // stops at items.size().
        for (int i = firstVisible; i < visibleEnd && i < items.size(); i++) {
            final int y = itemY + (originY + scrollY) + ((i - firstVisible) << 4);
            final AnimatedBar mi = (AnimatedBar) items.elementAt(i);
            mi.setVisible(true);
            mi.setTop(y);
        }

        // Both arrows must stay in the widget list because they are fetched here unconditionally;
        // clearItems leaves them in place.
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
