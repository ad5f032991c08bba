package dormerix.gameplay;

import dormerix.graphics.CachedImage;
import java.io.DataInputStream;
import java.io.IOException;

class TrackObject {
    long left;
    long top;
    long depth;
    long offsetX;
    long offsetY;
    long scale;
    long width;
    long height;
    int layer;
    int spriteIndex;
    CachedImage sprite;
    int type;

    void load(DataInputStream in) throws IOException { }
}
