package dormerix.game;

/**
 * A pointer event: type 1 is a press, 0 a release.
 */
public final class PointerEvent {

    public int type;
    public int x;
    public int y;

    /**
     * Takes the type first, then x and y, unlike queuePointer.
     */
    public PointerEvent(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
