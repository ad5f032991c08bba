package dormerix.gameplay;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The names and values that end a track file (the track's name and the
 * like): a count, then a name and a value for each.
 */
final class StringPairTable {
    private Vector names = new Vector();
    private Vector values = new Vector();

    void readEntries(DataInputStream in) throws Exception {
        // Earlier entries are dropped, so a reused table holds only this file's pairs.
        names.removeAllElements();
        values.removeAllElements();
        // One unsigned byte, so at most 255 pairs.
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            names.addElement(in.readUTF());
            values.addElement(in.readUTF());
        }
    }
}
