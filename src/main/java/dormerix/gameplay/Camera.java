package dormerix.gameplay;

final class Camera {
    int viewWidth;
    int viewHeight;
    int cameraHeight;
    int cameraDepth;
    int segmentCount;
    long scale;
    long maxDepth;
    long[] distances;
    int[] segmentY;

    void buildTable() { }
    void buildProjection() { }
    void setTarget(TrackNode node) { }
    TrackNode getTarget() { return null; }
    int findSegment(long dist) { return 0; }
    long project(long lateral, long dist) { return 0L; }
    long scaledDistance(long dist) { return 0L; }
}
