package dormerix.graphics;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Keeps the images loaded from the jar, so that each path is read once.
 */
public final class ImageCache {

    /**
     * Searched in order by path. Entries stay until evict removes them.
     */
    private static Vector images = new Vector();

    public static CachedImage getImage(String path) {
        return getOrLoad(path, 0, 0, null, null);
    }

    /**
     * Returns the image of the path, loading it when it is not cached yet.
     * With sizes given, scaledFrames holds one copy of the image for each
     * pair of widths and heights; without them its only frame is the image.
     */
    public static CachedImage getOrLoad(String path, int first, int step, int[] widths, int[] heights) {
        CachedImage img = find(path);
        if (img == null) {
            try {
                img = new CachedImage();
                img.image = Image.createImage(path);
                img.width = img.image.getWidth();
                img.height = img.image.getHeight();
                img.path = path;
                img.scaledFrames = new Image[] {img.image};
                images.addElement(img);
            } catch (Exception e) {
                // Nothing is cached on failure, so a later call for the same path reads the jar
                // again.
                System.out.println("Image not loaded: " + path);
                return null;
            }
        }
        // Rescales when the number of sizes changed or the only frame is still the unscaled image.
        // The same count with different sizes keeps the old copies. heights needs at least as many
        // entries as widths.
        if (widths != null && (img.scaledFrames.length != widths.length || img.scaledFrames[0] == img.image)) {
            Image[] frames = new Image[widths.length];
            for (int i = 0; i < widths.length; i++) {
                frames[i] = Painter.scaleImage(img.image, widths[i], heights[i]);
            }
            img.scaledFrames = frames;
        }
        return img;
    }

    public static void evict(CachedImage img) {
        images.removeElement(img);
    }

    private static CachedImage find(String path) {
        for (int i = 0; i < images.size(); i++) {
            CachedImage img = (CachedImage) images.elementAt(i);
            // Paths are compared with equals, so the same file under another spelling is loaded
            // and cached twice.
            if (img.path.equals(path)) {
                return img;
            }
        }
        return null;
    }
}
