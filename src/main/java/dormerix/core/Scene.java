package dormerix.core;

import dormerix.game.PointerEvent;
import dormerix.game.TextLayout;

/**
 * What the game loop runs when no menu is shown: the race.
 */
public abstract class Scene {

    /** Held boost, set from the scene's own key events. */
    public static boolean boostHeld = false;
    /** Held brake, set from the scene's own key events. */
    public static boolean brakeHeld = false;

    /**
     * Prepares the scene; returns 0 when it can't run.
     */
    public abstract int onEnter();

    /**
     * Moves the race on by deltaMs, which RaceScreen hands straight to RaceController.update.
     */
    public abstract void tick(int deltaMs);

    public abstract void render();

    /**
     * Returns whether the scene used the event; RaceScreen returns false only for keys it has no
     * use for.
     */
    public abstract boolean onKey(TextLayout event);

    public abstract boolean onPointer(PointerEvent event);
}
