package dormerix.system;

import dormerix.game.Game;
import dormerix.ui.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas that receives input and drawing. Its pause and resume callbacks mirror the ones in
 * Application.
 */
public class GameView extends GameCanvas {

    public boolean firstShow = true;
    public boolean visible = true;
    /**
     * Used to register whether the directional keys are currently held by
     * the user.
     */
    protected boolean leftHeld = false;
    protected boolean rightHeld = false;
    protected boolean upHeld = false;
    protected boolean downHeld = false;
    public boolean pitKeyHeld = false;
    public static boolean paused = false;

    /**
     * Create and setup a game canvas.
     */
    public GameView() {
        // false means key events are not suppressed, so keyPressed and similar callbacks still
        // arrive alongside getKeyStates().
        super(false);

        setFullScreenMode(false);
        setFullScreenMode(true);

        // Read once, at construction.
        Game.touchScreen = hasPointerEvents();

    }

    /**
     * This is notified whenever the application canvas is minimized.
     */
    protected void hideNotify() {
        visible = false;
        if (Game.appState != 3) {
            if (Screen.getCurrent() == null) {
                Game.showPauseMenu();
            }
        }
        // The pause menu is chosen before the game is paused, so Screen.getCurrent() is tested
        // before setPaused changes state.
        Game.setPaused();

        rightHeld = leftHeld = upHeld = downHeld = false;
        if (Game.manager != null) {
            Game.manager.stopMidi();
        }
        paused = true;
    }

    /**
     * This is notified whenever the application canvas is restored again,
     * after being minimized.
     */
    protected void showNotify() {
        visible = true;
        // The first time this method is invoked is when the application
        // is in the foreground after being launched for the first time.

        if (Game.manager != null && (!firstShow) && (Game.appState == 3)) {
            Game.playMusic();
        }

        Game.resumeGame();

        // Cleared after resumeGame, so only the very first call counts as the launch.
        firstShow = false;
    }

    /**
     * Resolves the value of the screen height.
     *
     * @return The device's screen height
     */
    public final int getScreenHeight() {
        return getHeight();
    }

    /**
     * Resolves the value of the screen width.
     *
     * @return The device's screen width.
     */
    public final int getScreenWidth() {
        return getWidth();
    }

    /**
     * Retrieves the graphics object associated with the canvas.
     *
     * @return The associated Graphics object.
     */
    public final Graphics getCanvasGraphics() {
        return getGraphics();
    }

    /**
     * Execute the screen flush operation.
     */
    public final void flushScreen() {
        super.flushGraphics();
    }

    /**
     * Whether the left action key is pressed. If it is pressed
     * <code>true</code> will be returned.
     *
     * @return Whether the left action key is pressed.
     */
    public final boolean isLeftPressed() {
        // In GameCanvas, getKeyStates() latches keys pressed since the previous call and clears
        // the latch on each call. A short press is therefore seen by only one of these checks.
        return ((getKeyStates() & GameCanvas.LEFT_PRESSED) != 0);
    }

    /**
     * Whether the right action key is pressed. If it is pressed
     * <code>true</code> will be returned.
     *
     * @return Whether the right action key is pressed.
     */
    public final boolean isRightPressed() {
        return ((getKeyStates() & GameCanvas.RIGHT_PRESSED) != 0);
    }

    /**
     * Whether the up action key is pressed. If it is pressed
     * <code>true</code> will be returned.
     *
     * @return Whether the up action key is pressed.
     */
    public final boolean isUpPressed() {
        return ((getKeyStates() & GameCanvas.UP_PRESSED) != 0);
    }

    /**
     * Whether the down action key is pressed. If it is pressed
     * <code>true</code> will be returned.
     *
     * @return Whether the down action key is pressed.
     */
    public final boolean isDownPressed() {
        return ((getKeyStates() & GameCanvas.DOWN_PRESSED) != 0);
    }

    public int getGameAction(int keyCode) {
        // 2 is up, as on most phones, where the phone gives it no action
        if (keyCode == KEY_NUM2 && super.getGameAction(keyCode) == 0) {
            return UP;
        }
        return super.getGameAction(keyCode);
    }

    public boolean isShown() {
        return super.isShown();
    }
}
