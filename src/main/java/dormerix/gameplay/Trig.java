package dormerix.gameplay;

final class Trig {
    static long[] sinFine = new long[360];
    static long[] cosFine = new long[360];

    static long sqrt(long v) { return 0L; }
    static long abs(long v) { return v < 0 ? -v : v; }
    static long arcCos(long v) { return 0L; }
    static void loadArcCosTable() { }
}
