package dormerix.gameplay;

/**
 * A rotation of the plane in 12-bit fixed point.
 */
final class Matrix2 {
    private long m00 = 4096L;
    private long m01 = 0L;
    private long m10 = 0L;
    private long m11 = 4096L;

    /**
     * Sets m to the rotation that turns the unit vector dir onto the y axis:
     * after it, x is the distance to the right of dir and y the distance along it.
     */
    static void invertInto(FixedVec2 dir, Matrix2 m) {
        // For a unit dir this maps dir to (0, 4096); dir must be normalised first.
        m.m00 = dir.y;
        m.m01 = -dir.x;
        m.m10 = dir.x;
        m.m11 = dir.y;
    }

    void transform(FixedVec2 in, FixedVec2 out) {
        // Both results are computed before writing, so in and out may be the same vector.
        long x = (m00 * in.x + m01 * in.y) / 4096L;
        long y = (m10 * in.x + m11 * in.y) / 4096L;
        out.x = x;
        out.y = y;
    }

    /** The rotation by angle (degrees shifted left by 12), to the whole degree. */
    void setRotation(long angle) {
        // Truncated to whole degrees and wrapped: -90 << 12 gives 270.
        int degrees = (int) (angle / 4096L) % 360;
        if (degrees < 0) {
            degrees += 360;
        }
        m00 = Trig.cosFine[degrees];
        m01 = -Trig.sinFine[degrees];
        m10 = Trig.sinFine[degrees];
        m11 = Trig.cosFine[degrees];
    }
}
