package dormerix.gameplay;

final class PitStopView {
    static boolean pitStopActive = false;
    static int centerX;
    static int centerY;

    void start() { }
    void draw() { }
}
