package dormerix.gameplay;

/**
 * A point or a direction of the track in 12-bit fixed point: x across, y up,
 * z along.
 */
final class FixedVec3 {
    long x;
    long y;
    long z;

    /** Makes the vector 1.0 long and returns its old length. */
    long normalize() {
        // As in FixedVec2.normalize; a zero vector stays zero.
        long length = Trig.sqrt(x * x / 4096L + y * y / 4096L + z * z / 4096L);
        if (length != 0L) {
            x = x * 4096L / length;
            y = y * 4096L / length;
            z = z * 4096L / length;
        }
        return length;
    }
}
