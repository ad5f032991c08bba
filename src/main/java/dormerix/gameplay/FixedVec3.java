package dormerix.gameplay;

final class FixedVec3 {
    long x;
    long y;
    long z;

    long normalize() { return 0L; }
}
