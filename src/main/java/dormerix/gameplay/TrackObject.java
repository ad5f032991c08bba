package dormerix.gameplay;

import dormerix.graphics.CachedImage;
import dormerix.graphics.ImageCache;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A thing standing on or beside the track, drawn as a sprite that shrinks
 * with distance. Track and RoadEngine fill in where the view sees it.
 */
class TrackObject {
    /** World position: x across, z along (top), y up (depth). */
    long left;
    long top;
    long depth;
    /** Position seen from the camera: across, up, and depth ahead (scale). */
    long offsetX;
    long offsetY;
    long scale;
    /** Size in track units. */
    long width;
    long height;
    /** Drawn when 0 or less. */
    int layer;
    /** 0 for scenery, the car's index + 1 for a car. */
    int spriteIndex;
    CachedImage sprite;
    /** Sprite transform: 0, or 2 to draw it mirrored. */
    int type;

    /**
     * Reads a scenery object: its image, its world x, y and z in track units
     * and its transform. Its size is the image's size in pixels, in units.
     */
    void load(DataInputStream in) throws IOException {
        String path = in.readUTF();
        // Track units become fixed point; the file's x, y, z go into left, depth and top.
        left = (long) in.readInt() << 12;
        depth = (long) in.readInt() << 12;
        top = (long) in.readInt() << 12;
        type = in.readByte();
        spriteIndex = 0;
        layer = 0;
        CachedImage image = ImageCache.getImage(path);
        // Without an image no size or sprite is set.
        if (image == null) {
            return;
        }
        width = (long) image.getWidth() << 12;
        height = (long) image.getHeight() << 12;
        // one size for each frame the road picks: frame k stands for the
        // sizes between k - 1 and k frames' worth of 4096
        int frames = CachedImage.reducedFrames;
        // The road must be set up before objects load, since its scale is read here.
        long screen = RaceController.raceModel.road.scale;
        int[] widths = new int[frames];
        int[] heights = new int[frames];
        for (int k = 0; k < frames; k++) {
            // With 4 frames the sizes are 256, 512, 1536 and 2560.
            long size = k == 0 ? 1024L / frames : (2L * k - 1L) * 2048L / frames;
            // Image size times the frame size and the screen scale, brought back from fixed point
            // to pixels.
            widths[k] = (int) (width * size / 4096L * screen / 4096L >> 12);
            heights[k] = (int) (height * size / 4096L * screen / 4096L >> 12);
        }
        sprite = ImageCache.getOrLoad(path, 0, 1, widths, heights);
    }
}
