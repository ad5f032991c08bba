package dormerix.graphics;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the application jar, with the scaled copies that the
 * race draws at different distances.
 */
public class CachedImage {

    /**
     * The race draws a car or a piece of scenery with one of its scaledFrames,
     * picked by its distance: frame k for the sizes between k - 1 and k
     * frames' worth of the size at depth 0. fullFrames is the number of sizes
     * of a car (scaledCount as Car builds them), reducedFrames of a piece of
     * scenery, activeFrames the one in use while drawing; 0 until a race loads.
     */
    public static int activeFrames = 0;
    public static int fullFrames = 0;
    public static int reducedFrames = 0;
    public static int scaledCount = 0;
    /** Set around the race's hint texts by RaceController.initHints; nothing reads them. */
    public static int gridRows = 0;
    public static int gridCols = 0;

    public Image image = null;
    /**
     * ImageCache.getOrLoad fills this with the loaded image alone, or with one scaled copy per
     * requested size. It stays null for images built any other way.
     */
    public Image[] scaledFrames = null;
    public int width;
    public int height;
    public String path = null;

    public CachedImage() {
    }

    /**
     * Sets the number of sizes of cars (full) and of scenery (reduced).
     */
    public static void resetDefaults(int full, int reduced) {
        fullFrames = full;
        reducedFrames = reduced;
        // Drawing starts with the car sizes and keeps that count until activeFrames is set to
        // another one.
        activeFrames = full;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
