/*
 * Shows the version for two seconds, then the title screen. A key release or a pointer event of
 * type 0 skips ahead at once.
 */
package dormerix.screens;

import dormerix.game.Game;
import dormerix.game.PointerEvent;
import dormerix.game.TextLayout;

/**
 * The logo with the version, for two seconds or until a key.
 */
public final class VersionScreen extends BaseScreen {

    private static final int SHOW_TIME = 2000;

    public void tick(int deltaMs) {
        super.tick(deltaMs);
        // elapsed is counted by BaseScreen.tick; once it reaches 2000 ms the title is shown.
        if (this.elapsed >= SHOW_TIME) {
            Game.showTitle();
        }
    }

    public void update() {
        TextLayout.drawString(Game.font.prepare("v" + Game.version), Game.screenWidth / 2, Game.screenHeight / 2, 17, 0);
    }

    public boolean onKeyEvent(TextLayout event) {
        // Only the release of a key skips ahead; the press is consumed.
        if (!event.pressed) {
            Game.showTitle();
        }
        return true;
    }

    public boolean onPointerEvent(PointerEvent event) {
        if (event.type == 0) {
            Game.showTitle();
        }
        return true;
    }
}
