/*
 * Holds the position, animation frame and age of one rain splash.
 */
package dormerix.gameplay;

final class RainSplash {

    public int x;
    public long y;
    public int frame;
    public long age;
}
