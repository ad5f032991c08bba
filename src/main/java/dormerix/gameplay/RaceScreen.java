package dormerix.gameplay;

import dormerix.core.Scene;
import dormerix.game.KeyEvent;
import dormerix.game.TextLayout;

public final class RaceScreen extends Scene {
    static boolean accelPressed;
    static boolean brakePressed;
    static boolean rightPressed;
    static boolean leftPressed;
    static boolean centerPressed;

    public int onEnter() { return 1; }
    public void tick(int deltaMs) { RaceController.update(deltaMs); }
    public void render() { RaceController.draw(); }
    public boolean onKey(TextLayout event) { return false; }
    public boolean onPointer(KeyEvent event) { return false; }
}
