/*
 * Option-row widget that draws a button image with a localized label near its left edge and a
 * formatted number near its right edge. Each draw call first slides the drawn x (currentValue)
 * back toward the resting x (left) when targetValue lies on the same side, so the row eases into
 * place.
 */
package dormerix.ui;

import dormerix.game.Game;
import dormerix.game.TextLayout;
import dormerix.graphics.CachedImage;
import dormerix.graphics.Painter;
import dormerix.system.OptionsMenu;
import dormerix.system.Resources;

public final class MenuItem extends Widget {

    private String label;
    private String value;
    public static int counter;
    private boolean checked;

    public MenuItem() {
        label = null;
        value = null;
        checked = false;
    }

    /**
     * Starts at rest because currentValue equals left; bottom and right are set only when the
     * button image exists.
     */
    public MenuItem(int x, int y, final CachedImage buttonImage, int eventTag, int tag) {
        label = null;
        value = null;
        checked = false;
        this.tag = tag;
        top = 0;
        left = x;
        images = new CachedImage[3];
        images[0] = buttonImage;
        if (images[0] != null) {
            bottom = top + images[0].getHeight();
            right = left + images[0].getWidth();
        }
        this.tag = tag;
        locked = false;
        toggled = false;
        visible = true;
        enabled = true;
        currentValue = left;
    }

    public final void draw() {
        // Each step is frameDelta * 3 * screenWidth / 1000 pixels, e.g. frameDelta 50 and
        // screenWidth 240 give 36, and the clamp keeps it from overshooting left.
        if (targetValue > left && currentValue > left) {
            currentValue -= (Game.frameDelta * 3 * Game.screenWidth / 1000);
            if (currentValue < left) {
                currentValue = left;
            }
        }
        if (targetValue < left && currentValue < left) {
            currentValue += (Game.frameDelta * 3 * Game.screenWidth / 1000);
            if (currentValue > left) {
                currentValue = left;
            }
        }
        if (visible) {
            if (!enabled) {
                if (images[2] != null) {
                    Painter.drawImage(images[2], currentValue, top, 20);
                }
            } else if (Resources.optionItemImage != null) {
                Painter.drawImage(images[0], currentValue, top, 20);
            }
            if (label != null) {
                // Text x is measured from the animated currentValue, so label and value slide with
                // the image: the label sits at 11% and the value at 87% of the option image width,
                // both on the row's vertical middle.
                int x2 = currentValue + Resources.optionItemImage.getWidth() * 11 / 100;
                TextLayout.drawString(label, x2, (top + bottom) / 2, 6, 0);
            }
            if (value != null) {
                int x2 = currentValue + Resources.optionItemImage.getWidth() * 87 / 100;
                TextLayout.drawString(value, x2, (top + bottom) / 2, 3, 0);
            }
        }
    }

    public final void setLabel(final String label) {
        this.label = Game.texts.getString(OptionsMenu.languageIndex, label);
    }

    public final void setValue2(final int value) {
        this.value = Game.font.prepare(Integer.toString(value));
    }
    
    public final void setToggled(final boolean toggled) {
        super.toggled = toggled;
    }

    public final boolean isToggled() {
        return super.toggled;
    }
}
