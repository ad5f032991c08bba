package dormerix.graphics;

import dormerix.system.Application;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws on the game canvas: every drawing of the game goes through here.
 */
public final class Painter {

    private static final int FRAME_TIME = 25;
    /**
     * The Graphics of the current frame. setGraphics must run before any drawing call.
     */
    private static Graphics g = null;
    private static long frameEnd = 0;

    public static void setGraphics(Graphics graphics) {
        g = graphics;
    }

    public static Graphics getGraphics() {
        return g;
    }

    /**
     * Shows what was drawn in this frame, at most one frame every FRAME_TIME
     * milliseconds, so that the game moves at the same pace on any phone.
     */
    public static void refresh() {
        if (Application.game != null) {
            Application.game.flushScreen();
        }
        // Waits out the rest of the frame. For example, with frameEnd 1000 and now 1010 it sleeps
        // 15 ms, so frames start at least 25 ms apart. A frame that already took longer does not
        // wait.
        long wait = frameEnd + FRAME_TIME - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
        }
        // Taken after the flush and the sleep, so the time spent drawing the next frame counts
        // toward its 25 ms.
        frameEnd = System.currentTimeMillis();
    }

    public static void setColor(int rgb) {
        g.setColor(rgb);
    }

    public static void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static void fillRectWithColor(int rgb, int x, int y, int w, int h) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    public static void setClipRect(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public static void drawImage(CachedImage img, int x, int y, int anchor) {
        if (img != null && img.image != null) {
            g.drawImage(img.image, x, y, anchor);
        }
    }

    /**
     * Draws a part of the image; the part is cut to the image's bounds.
     */
    public static void drawImageRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img == null) {
            return;
        }
        // Cuts the part at the image's right and bottom edges. On a 40-wide image from sx 30, a w
        // of 20 becomes 10.
        if (w > img.getWidth() - sx) {
            w = img.getWidth() - sx;
        }
        if (h > img.getHeight() - sy) {
            h = img.getHeight() - sy;
        }
        // Draws nothing when the cut leaves no pixels, for example when sx is at or past the
        // width.
        if (w > 0 && h > 0) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    public static void drawLine(int rgb, int x1, int y1, int x2, int y2) {
        g.setColor(rgb);
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draws plain text in the phone's small font, in the current colour.
     */
    public static void drawText(String text, int x, int y, int anchor) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // An anchor of 0 means left and top.
        g.drawString(text, x, y, anchor == 0 ? Graphics.LEFT | Graphics.TOP : anchor);
    }

    /**
     * Returns a copy of the image resized to w x h, pixel by pixel.
     */
    public static Image scaleImage(Image src, int w, int h) {
        // Sizes below 1 become 1, because an image of zero width or height cannot be created.
        if (w < 1) {
            w = 1;
        }
        if (h < 1) {
            h = 1;
        }
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.getRGB(in, 0, sw, 0, 0, sw, sh);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Nearest neighbour: each output pixel takes the source pixel at the same proportional
            // place. A 10-wide source scaled to 4 reads columns 0, 2, 5 and 7.
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[row + x * sw / w];
            }
        }
        // Keeps alpha, so transparent pixels of the source stay transparent.
        return Image.createRGBImage(out, w, h, true);
    }
}
