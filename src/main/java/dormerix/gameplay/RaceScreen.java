package dormerix.gameplay;

import dormerix.core.Scene;
import dormerix.game.Game;
import dormerix.game.PointerEvent;
import dormerix.game.TextLayout;
import dormerix.graphics.Painter;
import dormerix.screens.PauseMenu;
import dormerix.system.Resources;
import dormerix.ui.Screen;

/**
 * The race as the game loop runs it: RaceController moves and draws it,
 * and the keys or taps become the controls. The flags here are held while
 * a part of the screen is touched (top boost, bottom brake, left and right
 * steer, centre pit stop, and in the quarter mile a gear up), and while left
 * or right is held on the keypad.
 */
public final class RaceScreen extends Scene {
    static boolean accelPressed;
    static boolean brakePressed;
    static boolean rightPressed;
    static boolean leftPressed;
    static boolean centerPressed;

    /**
     * The MIDP game action values, as MainCanvas queues them through getGameAction.
     */
    private static final int UP = 1, LEFT = 2, RIGHT = 5, DOWN = 6, FIRE = 8;

    public int onEnter() {
        PitStopView.centerX = Game.screenWidth / 2;
        PitStopView.centerY = Game.screenHeight / 2;
        // Every race starts with no pit stop and no control held.
        PitStopView.pitStopActive = false;
        release();
        return 1;
    }

    public void tick(int deltaMs) {
        Painter.setClipRect(0, 0, Game.screenWidth, Game.screenHeight);
        RaceController.update(deltaMs);
    }

    public void render() {
        RaceController.draw();
    }

    public boolean onKey(TextLayout event) {
        boolean down = event.pressed;
        // Most keys arrive as game actions, soft keys as raw codes, which reach the default
        // branch.
        switch (event.keyCode) {
            case UP:
                Scene.boostHeld = down;
                return true;
            case DOWN:
                Scene.brakeHeld = down;
                return true;
            case LEFT:
                leftPressed = down;
                return true;
            case RIGHT:
                rightPressed = down;
                return true;
            case FIRE:
                // FIRE shifts only on a press; its release does nothing.
                if (down) {
                    shiftGear();
                }
                return true;
            default:
                // Every control is let go before the pause menu opens, so none stays held behind
                // it.
                if (!down && event.keyCode == Game.rightSoftKey) {
                    release();
                    Screen.setCurrent(new PauseMenu());
                    return true;
                }
                return false;
        }
    }

    public boolean onPointer(PointerEvent event) {
        // A release clears every flag, whichever part of the screen was touched.
        if (event.type != 1) {
            release();
            return true;
        }
        int w = Game.screenWidth;
        int h = Game.screenHeight;
        int bannerW = Resources.introBanner.getWidth() / 2;
        int bannerH = Resources.introBanner.getHeight() / 2;
        // The banner is tested first, so a tap on it never steers, boosts or brakes.
        if (Math.abs(event.x - PitStopView.centerX) <= bannerW && Math.abs(event.y - PitStopView.centerY) <= bannerH) {
            centerPressed = true;
            shiftGear();
        } else if (event.y < h / 4) {
            accelPressed = true;
        } else if (event.y >= h - h / 4) {
            brakePressed = true;
        } else if (event.x < w / 2) {
            leftPressed = true;
        } else {
            rightPressed = true;
        }
        return true;
    }

    /** In the quarter mile, shifts up when the engine is at the top of a gear. */
    private static void shiftGear() {
        if (RaceController.gameMode == 1) {
            RaceController.raceModel.getPlayerCar().shiftGear();
        }
    }

    /** Lets go of every control. */
    private static void release() {
        // The Scene flags come from keys, so they are cleared here too.
        accelPressed = brakePressed = rightPressed = leftPressed = centerPressed = false;
        Scene.boostHeld = Scene.brakeHeld = false;
    }
}
