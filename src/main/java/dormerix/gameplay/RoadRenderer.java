package dormerix.gameplay;

import javax.microedition.lcdui.Image;

public final class RoadRenderer {
    int lastSegment;
    int mode;
    int horizon;
    int baseY;
    int topColor;
    int roadColor;
    int shoulderColor;
    int stripeColor;
    int depth;
    int curveOffset;

    void captureTexture(Image image) { }
    void buildSegments(int width, long[] distances, int count) { }
    void drawSegment(int i, int index, long from, int width, int height, long stamp) { }
}
