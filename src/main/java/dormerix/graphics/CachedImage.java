package dormerix.graphics;

import javax.microedition.lcdui.Image;

/**
 * An image loaded from the application jar, with the scaled copies that the
 * race draws at different distances.
 */
public class CachedImage {

    public static int activeFrames = 0;
    public static int fullFrames = 0;
    public static int reducedFrames = 0;
    public static int scaledCount = 0;
    public static int gridRows = 0;
    public static int gridCols = 0;

    public Image image = null;
    public Image[] scaledFrames = null;
    public int width;
    public int height;
    public String path = null;

    public CachedImage() {
    }

    /**
     * Sets the number of scaled frames that cars and scenery sprites use.
     */
    public static void resetDefaults(int full, int reduced) {
        fullFrames = full;
        reducedFrames = reduced;
        activeFrames = full;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
