/*
 * Mutable record for one car slot: cost, value, a status code, four part indices and four upgrade
 * entries that start at -1. CareerData creates, saves and loads these.
 */
package dormerix.gameplay;

public final class CarSlot
{
    public long cost;
    public long value;
    public int status;
    public int variant;
    public int paint;
    public int wheel;
    public int engine;
    public int[] upgrades = { -1, -1, -1, -1 };

    // The last four arguments are ignored; the parts always start as 0, 1, 2, 3.
    public CarSlot(long cost, long value, int status, int variantIndex, int paintIndex, int wheelIndex, int engineIndex)
    {
        this.cost = cost;
        this.value = value;
        this.status = status;
        variant = 0;
        paint = 1;
        wheel = 2;
        engine = 3;
    }
}
