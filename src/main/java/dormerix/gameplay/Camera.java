package dormerix.gameplay;

/**
 * The projection of the race view. The eye is cameraHeight above the bottom
 * row of the screen and cameraDepth behind it; a point of the ground at
 * depth d ahead is seen cameraHeight * d / (cameraDepth + d) rows above the
 * bottom, at cameraDepth / (cameraDepth + d) of its size. The screen rows
 * from the bottom up are the segments of the road, segmentCount of them.
 * Lengths are in track units (a pixel at depth 0), distances in 12-bit fixed point.
 */
final class Camera {
    int viewWidth;
    int viewHeight;
    int cameraHeight;
    int cameraDepth;
    int segmentCount;
    /** Horizontal scale of the screen against a 240 pixel wide one. */
    long scale;
    /** Depth of the farthest segment. */
    long maxDepth;
    /** Size of things on each segment, 4096 on the bottom row. */
    long[] distances;
    /** Band of each segment, 0 for the farthest ones up to 7 (set by RoadEngine). */
    int[] segmentY;
    private TrackNode target = null;

    void buildTable() {
        distances = new long[segmentCount];
        for (int row = 0; row < segmentCount; row++) {
            // Size falls straight from 4096 on row 0 to 0 on row cameraHeight: cameraHeight 100,
            // row 50 gives 2048.
            distances[row] = 4096L * (cameraHeight - row) / cameraHeight;
        }
    }

    void buildProjection() {
        int last = segmentCount - 1;
        // Row = H * d / (D + d) solved for d. segmentCount - 1 must stay below cameraHeight, or
        // this divides by zero or turns negative.
        maxDepth = ((long) cameraDepth << 12) * last / (cameraHeight - last);
    }

    /** The track node the view starts from. */
    void setTarget(TrackNode node) {
        target = node;
    }

    TrackNode getTarget() {
        return target;
    }

    /** The segment (screen row above the bottom) of the ground at depth dist. */
    int findSegment(long dist) {
        // Depth 0 or less maps to the bottom row.
        if (dist <= 0L) {
            return 0;
        }
        long row = cameraHeight * dist / (((long) cameraDepth << 12) + dist);
        // Ground past the farthest segment is put on the last row.
        if (row >= segmentCount) {
            return segmentCount - 1;
        }
        return (int) row;
    }

    /** Screen distance from the middle, in fixed point, of a point lateral across at depth dist. */
    long project(long lateral, long dist) {
        return lateral * ((long) cameraDepth << 12) / (((long) cameraDepth << 12) + dist);
    }

    /** The size, 4096 at depth 0, of things at distance dist. */
    long scaledDistance(long dist) {
        // 4096 * D / (D + d): a dist of cameraDepth << 12 gives 2048.
        return ((long) cameraDepth << 24) / (((long) cameraDepth << 12) + dist);
    }
}
