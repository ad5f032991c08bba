package dormerix.gameplay;

import java.io.DataInputStream;

final class StringPairTable {
    void readEntries(DataInputStream in) throws Exception { }
}
