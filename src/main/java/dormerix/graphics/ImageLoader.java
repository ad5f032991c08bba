package dormerix.graphics;

import javax.microedition.lcdui.Image;

/**
 * Loads an image that is not kept in the image cache.
 */
public final class ImageLoader {

    /**
     * Each call reads the jar again and returns a new object whose scaledFrames stays null.
     * Returns null if the image cannot be loaded.
     */
    public static GameImage load(String path) {
        try {
            GameImage img = new GameImage();
            img.image = Image.createImage(path);
            img.width = img.image.getWidth();
            img.height = img.image.getHeight();
            img.path = path;
            return img;
        } catch (Exception e) {
            System.out.println("Image not loaded: " + path);
            return null;
        }
    }
}
