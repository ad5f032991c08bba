package dormerix.gameplay;

/**
 * The debug code 888: unlocks every stage of the career and so every car.
 */
public final class CheatActions {

    public static void apply() {
        // The stage is set before the unlocks are applied, then both are saved.
        CareerData.stage = 2;
        CareerData.applyStageUnlocks();
        CareerData.save();
    }
}
