/*
 * Holds one deserialized track piece: its kind (flat, curve or closure), shape values and the
 * objects placed on it, which Track reads to build nodes and to collect visible objects.
 */
package dormerix.gameplay;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class TrackPiece
{

    public static int TYPE_FLAT = 0;
    public static int TYPE_CURVE = 1;
    public static int TYPE_CLOSURE = 2;
    private Vector segments;
    public int type;
    public int length;
    public int sideAngle;
    public int elevation;
    public int closureSamples;

    public TrackPiece()
    {
        segments = new Vector();
    }

    public final void clearSegments()
    {
        segments.removeAllElements();
    }

    public final int segmentCount()
    {
        return segments.size();
    }

    public final TrackObject getSegment(int i)
    {
        return (TrackObject) segments.elementAt(i);
    }

    public final void deSerialize(DataInputStream dis)
            throws IOException
    {
        type = dis.readByte();
        length = dis.readInt();
        // The byte is negated and multiplied by 5, so a byte of 18 gives -90 degrees.
        sideAngle = -(dis.readByte() * 5);
        elevation = dis.readInt();
        elevation /= 10;
        // Elevation is read and scaled but then set to zero, so Track's eased lift adds nothing.
        elevation = 0;
        closureSamples = dis.readByte()*10;

        byte segs = dis.readByte();
        // A zero or negative count reads no objects.
        if(segs > 0)
        {
	        for(int i = 0; i < segs; i++)
	        {
	            TrackObject obj = new TrackObject();
	            obj.load(dis);
	            segments.addElement(obj);
	        }
        }
    }
}
