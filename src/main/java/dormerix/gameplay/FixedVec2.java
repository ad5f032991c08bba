package dormerix.gameplay;

/**
 * A vector on the ground plane in 12-bit fixed point: x across, y along
 * (the world's z).
 */
final class FixedVec2 {
    long x;
    long y;

    /** Makes the vector 1.0 long and returns its old length. */
    long normalize() {
        // Squares are divided by 4096 before adding to stay in fixed point: x 3.0 (12288), y 4.0
        // gives 5.0 (20480).
        long length = Trig.sqrt(x * x / 4096L + y * y / 4096L);
        // A zero vector is left unchanged and 0 returned.
        if (length != 0L) {
            x = x * 4096L / length;
            y = y * 4096L / length;
        }
        return length;
    }

    /**
     * The heading of the vector, degrees from +y towards +x shifted left by
     * 12, 0 up to 360 degrees.
     */
    static long angle(FixedVec2 v) {
        long length = Trig.sqrt(v.x * v.x / 4096L + v.y * v.y / 4096L);
        if (length == 0L) {
            return 0L;
        }
        long sin = Trig.abs(v.x) * 4096L / length;
        long cos = v.y * 4096L / length;
        long angle;
        // near the y axis the sine tells the angle more finely than the cosine
        if (sin < Trig.abs(cos)) {
            // 368640 is 90 << 12, 737280 is 180 << 12.
            angle = 368640L - Trig.arcCos(sin);
            if (cos < 0L) {
                angle = 737280L - angle;
            }
        } else {
            angle = Trig.arcCos(cos);
        }
        if (v.x < 0L && angle > 0L) {
            // The left half is mirrored to 360 degrees (1474560) less the angle.
            angle = 1474560L - angle;
        }
        return angle;
    }
}
