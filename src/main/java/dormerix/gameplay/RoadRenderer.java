package dormerix.gameplay;

import dormerix.graphics.Painter;
import javax.microedition.lcdui.Image;

/**
 * Draws the road of the race view, band by band between the screen rows
 * where RoadEngine found the road: asphalt, kerbs and the centre line, all
 * moving with the distance driven. It also holds the colours of the ground
 * gradient that RoadEngine paints under the road.
 */
public final class RoadRenderer {
    /** The sky number the renderer was prepared for. */
    int skyIndex;
    /** 2: flat colours. */
    int mode;
    /** Colour at the top of the ground gradient: red, green, blue. */
    int topRed;
    int topGreen;
    int topBlue;
    /** Colour at the bottom of the ground gradient: red, green, blue. */
    int bottomRed;
    int bottomGreen;
    int bottomBlue;
    /** Height of the ground gradient. */
    int groundHeight;
    /** The most road rows found in a frame. */
    int maxRoadRows;

    private static final int KERB_RED = 0xC83228;
    private static final int KERB_WHITE = 0xE6E6E6;
    private static final int LINE = 0xF0F0F0;
    /**
     * Used until captureTexture reads the texture.
     */
    private int asphalt = 0x5A5A62;
    /** Half the road's width and the kerbs' width on each segment, in pixels. */
    private int[] halfWidths;
    private int[] kerbWidths;

    /** Takes the asphalt colour from the road texture. */
    void captureTexture(Image texture) {
        int[] rgb = new int[1];
        // One pixel from the texture's middle stands for all the asphalt; its alpha is dropped.
        texture.getRGB(rgb, 0, 1, texture.getWidth() / 2, texture.getHeight() / 2, 1, 1);
        asphalt = rgb[0] & 0xFFFFFF;
    }

    /** Sizes the road on each segment: width is the road's width at size 4096. */
    void buildSegments(int width, long[] distances, int segmentCount) {
        halfWidths = new int[segmentCount];
        kerbWidths = new int[segmentCount];
        for (int i = 0; i < segmentCount; i++) {
            // The half width shrinks with the segment's size: width 200 at size 2048 gives 50.
            halfWidths[i] = (int) (width * distances[i] / 4096L / 2L);
            // The kerb is a tenth of the half width plus 1, so it never vanishes: 50 gives 6.
            kerbWidths[i] = halfWidths[i] / 10 + 1;
        }
    }

    /**
     * Draws the road from road row i (at depth from, centred on x = width,
     * at screen y = height, stamp = distance along the track in units, mod 256)
     * down to the nearer row i - 1.
     */
    void drawSegment(int i, int index, long from, int width, int height, long stamp) {
        // Row 0 has no nearer row to draw down to.
        if (i == 0) {
            return;
        }
        RoadEngine engine = RaceController.raceModel;
        Range near = engine.sprites[i - 1];
        // Nothing to fill when the near row is not below this one on screen.
        int rows = near.height - height;
        if (rows <= 0) {
            return;
        }
        int band = engine.road.segmentY[index];
        // far bands fade towards the ground colour
        int haze = (topRed << 16) | (topGreen << 8) | topBlue;
        // Band 7 is pure asphalt; each band farther adds 1/16 of the haze, up to 7/16 at band 0.
        int road = blend(asphalt, haze, (7 - band) * 4096 / 16);
        for (int row = 0; row < rows; row++) {
            long t = (long) row * 4096L / rows;
            // Centre, half width and kerb go straight from this row's values to the near row's as
            // t runs from 0 to 4096.
            int x = width + (int) ((near.width - width) * t / 4096L);
            int half = halfWidths[index] + (int) ((halfWidths[near.index] - halfWidths[index]) * t / 4096L);
            int kerb = kerbWidths[index] + (int) ((kerbWidths[near.index] - kerbWidths[index]) * t / 4096L);
            // depth of this row: 1 / depth goes evenly down the screen
            long z = from * near.from / (near.from + (from - near.from) * t / 4096L + 1L);
            // Adding 256 units keeps along positive while from - z is under 256 units.
            long along = ((stamp + 256L) << 12) + z - from;
            int unit = (int) (along >> 12) & 255;
            int y = height + row;
            Painter.fillRectWithColor(road, x - half, y, 2 * half, 1);
            // The kerb changes colour every 8 units; the centre line shows for 16 units out of 32.
            Painter.fillRectWithColor((unit & 8) == 0 ? KERB_RED : KERB_WHITE, x - half - kerb, y, kerb, 1);
            Painter.fillRectWithColor((unit & 8) == 0 ? KERB_RED : KERB_WHITE, x + half, y, kerb, 1);
            if ((unit & 16) == 0) {
                // The centre line is about half the kerb, at least 1 pixel.
                int line = kerb / 2 + 1;
                Painter.fillRectWithColor(LINE, x - line / 2, y, line, 1);
            }
        }
    }

    /** a mixed with b, amount b out of 4096. */
    private static int blend(int a, int b, int amount) {
        int result = 0;
        // Blue, green and red at shifts 0, 8 and 16; amount 2048 gives the midpoint, 0 and 255
        // giving 127.
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = a >> shift & 255;
            int cb = b >> shift & 255;
            result |= (ca + (cb - ca) * amount / 4096) << shift;
        }
        return result;
    }
}
