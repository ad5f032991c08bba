package dormerix.gameplay;

/**
 * Small integer helpers in 12-bit fixed point (4096 is 1.0).
 */
public final class MathUtil {

    /** sin of each whole degree, 0..359, times 4096. */
    public static int[] sinDeg = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            // Rounded to the nearest: sin 30 gives 2048, sin 90 gives 4096.
            sinDeg[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 4096.0 + 0.5);
        }
    }

    public static long abs(long value) {
        return value < 0 ? -value : value;
    }
}
