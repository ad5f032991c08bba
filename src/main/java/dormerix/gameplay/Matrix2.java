package dormerix.gameplay;

final class Matrix2 {
    static void invertInto(FixedVec2 v, Matrix2 m) { }
    void transform(FixedVec2 in, FixedVec2 out) { }
    void setRotation(long angle) { }
}
