/*
 * Holds a few public numeric fields and provides static helpers for inclusive bounding-box tests
 * on long coordinates.
 */
package dormerix.gameplay;

public class Range
{
    public long from;
    public int index;
    public int width;
    public int height;
    public long stamp;

    public Range(RoadEngine engine)
    {
    }

    Range()
    {
    }

    /**
     * True when (px, py) lies in the box spanned by the two corners, edges included and in either
     * corner order; for example, corners (5,1) and (2,4) contain (2,4).
     */
    public static boolean contains(long x1, long y1, long x2, long y2, long px, long py)
    {
        if ((px < min(x1, x2)) || (px > max(x1, x2)) || (py < min(y1, y2)) || (py > max(y1, y2))) {
            return false;
        }

        return true;
    }

    public static long min(long first, long second)
    {
        if (first < second) {
            return first;
        }
        return second;
    }

    public static long max(long first, long second)
    {
        if (first > second) {
            return first;
        }
        return second;
    }
}
