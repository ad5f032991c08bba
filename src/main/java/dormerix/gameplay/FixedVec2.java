package dormerix.gameplay;

final class FixedVec2 {
    long x;
    long y;

    long normalize() { return 0L; }
    static long angle(FixedVec2 v) { return 0L; }
}
