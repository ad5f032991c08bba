/*
 * Canvas that gives the screen size to Game, hands its graphics to Painter, and turns key and
 * pointer callbacks into InputQueue events that Game.runFrame later dispatches. Keys are not
 * queued on a touch screen, and neither keys nor pointers are queued in landscape.
 */
package dormerix.game;

import dormerix.gameplay.DebugMenu;
import dormerix.graphics.Painter;
import dormerix.system.GameView;

public final class MainCanvas extends GameView {

    static {
        int[] topRowKeys = {81, 113, 87, 119, 69, 101, 82, 114, 84, 116, 89, 121, 85, 117, 73, 105, 79, 111,
            80, 112
        };
        int[] bottomRowKeys = {90, 122, 88, 120, 67, 99, 86, 118, 66, 98, 78, 110, 77, 109, 44, 46};
        int[] homeRowLeftKeys = {65, 97, 83, 115, 68, 100, 70, 102};
        int[] homeRowRightKeys = {72, 104, 74, 106, 75, 107, 76, 108};
    }

    public MainCanvas() {
        // Game.runFrame reads the size again each frame, so values taken before full-screen mode
        // is set are replaced on the first frame.
        Game.screenHeight = super.getScreenHeight();
        Game.screenWidth = super.getScreenWidth();
        Painter.setGraphics(super.getCanvasGraphics());
        setFullScreenMode(true);
    }

    public final void keyReleased(int keyCode) {
        // The pit key flag is updated before the touch and landscape tests, so Game.isPitKeyHeld
        // follows it in every mode.
        if (keyCode == KEY_NUM7) {

            super.pitKeyHeld = false;
        }
        if (Game.touchScreen) {
            return;
        } else {
            if (!Game.isLandscape()) {
                // Soft keys are queued with their raw code; every other key is converted to its
                // game action first.
                if (keyCode == Game.leftSoftKey || keyCode == Game.rightSoftKey) {
                    InputQueue.queueKey(keyCode, false);
                    return;
                } else {
                    InputQueue.queueKey(super.getGameAction(keyCode), false);
                    return;
                }
            }
        }
    }

    public final void keyPressed(int keyCode) {

        System.out.println("Key Code = " + keyCode);

        if (keyCode == KEY_NUM7) {

            pitKeyHeld = true;
        }

        if (Game.touchScreen) {
            return;
        } else {

            if (!Game.isLandscape()) {
                if (keyCode == Game.leftSoftKey || keyCode == Game.rightSoftKey) {
                    InputQueue.queueKey(keyCode, true);
                } else {
                    InputQueue.queueKey(super.getGameAction(keyCode), true);
                }
                // The debug menu sees the raw key code, and only for keys that were queued.
                DebugMenu.handleKey(keyCode);
            }
        }
        leftHeld = false;
    }

    /**
     * Presses are queued with 1 and releases with 0; drags are ignored.
     */
    protected final void pointerPressed(int x, int y) {

        if (!Game.isLandscape()) {
            Game.isRacing();
            InputQueue.queuePointer(x, y, 1);
        }

    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
        if (!Game.isLandscape()) {
            Game.isRacing();
            InputQueue.queuePointer(x, y, 0);
        }
    }
}
