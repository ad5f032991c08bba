/*
 * One shared java.util.Random supplies the effects' numbers; nextInt(n) returns 0 up to n - 1.
 */
package dormerix.game;

import java.util.Random;

/**
 * The random numbers of the effects.
 */
public final class RandomSource {

    private static Random random = new Random();

    public static int nextInt() {
        return random.nextInt();
    }

    public static int nextInt(int n) {
        return random.nextInt(n);
    }
}
