package dormerix.gameplay;

/**
 * Square root and the angle tables of the race, in 12-bit fixed point
 * (4096 is 1.0); angles are degrees shifted left by 12.
 */
final class Trig {
    /** sin and cos of each whole degree, 0..359. */
    static long[] sinFine = new long[360];
    static long[] cosFine = new long[360];
    /** arcCos of v / 4096 for v = 0..4096, filled by loadArcCosTable. */
    private static long[] arcCosTable = null;

    static {
        for (int i = 0; i < 360; i++) {
            sinFine[i] = MathUtil.sinDeg[i];
            // cos of i is sin of i + 90, wrapping past 359.
            cosFine[i] = MathUtil.sinDeg[(i + 90) % 360];
        }
    }

    /** Square root of a fixed-point value, as a fixed-point value. */
    static long sqrt(long v) {
        if (v <= 0L) {
            return 0L;
        }
        // Shifted so the root stays in fixed point: 4.0 (16384) gives 2.0 (8192).
        v <<= 12;
        long r = (long) Math.sqrt((double) v);
        // The double root may be off by one either way; these loops make r the exact floor.
        while (r * r > v) {
            r--;
        }
        while ((r + 1) * (r + 1) <= v) {
            r++;
        }
        return r;
    }

    static long abs(long v) {
        return MathUtil.abs(v);
    }

    /** The angle whose cosine is v (-4096..4096), 0..180 degrees. */
    static long arcCos(long v) {
        if (arcCosTable == null) {
            loadArcCosTable();
        }
        // Cosines beyond ±1 are clamped.
        if (v > 4096L) {
            v = 4096L;
        } else if (v < -4096L) {
            v = -4096L;
        }
        if (v < 0L) {
            // For a negative v, 180 degrees less the angle of -v.
            return 737280L - arcCosTable[(int) -v];
        }
        return arcCosTable[(int) v];
    }

    /**
     * Fills the arcCos table from the cos table, each entry between two whole
     * degrees taken on the straight line between them.
     */
    static void loadArcCosTable() {
        if (arcCosTable != null) {
            return;
        }
        long[] table = new long[4097];
        int degree = 0;
        for (int v = 4096; v >= 0; v--) {
            // As v falls, degree rises until cos(degree + 1) is below v, so v lies between the two
            // degrees; capped at 89.
            while (degree < 89 && cosFine[degree + 1] >= v) {
                degree++;
            }
            long high = cosFine[degree];
            long low = cosFine[degree + 1];
            table[v] = (long) degree << 12;
            if (high > low) {
                // A v halfway between the two cosines adds half a degree (2048).
                table[v] += (high - v) * 4096L / (high - low);
            }
        }
        arcCosTable = table;
    }
}
