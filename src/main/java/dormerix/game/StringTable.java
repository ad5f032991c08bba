/*
 * Reads a binary string table from a resource and keeps only the strings of one language, skipping
 * the rest of the stream. The stream holds a key count, then for each key a hash, an ASCII name
 * and a flag word. It then holds a language count, and for each language a name, one string per
 * key and a list of extra ASCII entries. getString looks up a key by name in order and returns the
 * value at the same index, or "NO_STRING_FOUND".
 */
package dormerix.game;

import dormerix.system.ResourceLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class StringTable {

    private int count;
    private int[] keyHashes = null;
    private int[] keyFlags = null;
    private int languageCount;
    private String[] languageNames;
    private Vector values;
    private Vector extras;
    private Vector keys;
    private static char[] charBuffer;
    private static byte[] byteBuffer;
    private static byte[] rawBuffer;
    public static int currentLocale;

    /**
     * Any failure while opening or reading, including a buffer overrun, makes this return null;
     * currentLocale changes only after a full read.
     */
    public static StringTable load(String path, int locale) {
        StringTable resource = new StringTable();
        try {
            InputStream is = ResourceLoader.openStream(path);
            DataInputStream ds = new DataInputStream(is);
            resource.readTable(ds, locale);
            ds.close();
            currentLocale = locale;
        } catch (Exception e) {
            resource = null;
        }
        return resource;
    }

    public final String getString(int locale, String key) {
        try {
            int i = 0;
            while (i < keys.size()) {
                String name = (String) keys.elementAt(i);
                if (name.compareTo(key) == 0) {
                    return (String) values.elementAt(i);
                }
                i++;
            }
        } catch (Exception e) {
            return "NO_STRING_FOUND";
        }
        return "NO_STRING_FOUND";
    }

    /**
     * When currentLanguage is outside 0 to languageCount - 1, values stays null and each getString
     * call for a known key ends in its catch.
     */
    private void readTable(DataInputStream stream, int currentLanguage) throws IOException {
        count = stream.readInt();
        keyHashes = new int[count];
        keys = new Vector();
        keyFlags = new int[count];

        for (int i = 0; i < count; i++) {
            keyHashes[i] = stream.readInt();
            String key = readAscii(stream);
            keys.addElement(key);
            keyFlags[i] = stream.readInt();
        }

        languageCount = stream.readInt();
        languageNames = new String[languageCount];
        values = null;
        extras = null;
        for (int lang = 0; lang < languageCount; lang++) {
            String languageName = readUnicodeString(stream);
            languageNames[lang] = languageName;
            if (currentLanguage == lang) {
                values = new Vector();
            }
            for (int j = 0; j < count; j++) {
                if (currentLanguage == lang) {
                    String text = readCharString(stream);
                    values.addElement(text);
                } else {
                    // Strings of other languages are skipped by length: a count of 5 characters
                    // skips 10 bytes, two per character. Extras below are skipped by their byte
                    // count.
                    stream.skipBytes(stream.readInt() << 1);
                }
            }
            int extraCount = stream.readInt();
            if (currentLanguage == lang) {
                extras = new Vector();
            }
            for (int e = 0; e < extraCount; e++) {
                if (currentLanguage == lang) {
                    String extra = readAscii(stream);
                    extras.addElement(extra);
                } else {
                    stream.skipBytes(stream.readInt());
                }
            }
        }
    }

    private static String readAscii(DataInputStream stream) throws IOException {
        int count = stream.readInt();
        // Lengths must fit the 1536-byte buffer, which all reads share, so reads must not run at
        // the same time.
        stream.readFully(byteBuffer, 0, count);
        return new String(byteBuffer, 0, count);
    }

    private static String readUnicodeString(DataInputStream stream) throws IOException {
        int charCount = stream.readInt();
        // Only the second byte of each two-byte character is kept, so names are limited to
        // single-byte characters.
        stream.readFully(rawBuffer, 0, charCount << 1);
        for (int i = 0; i < charCount; i++) {
            byteBuffer[i] = rawBuffer[(i << 1) + 1];
        }
        return new String(byteBuffer, 0, charCount);
    }

    /**
     * Every character goes through Game.font.mapChar, so Game.font must be created before a table
     * is loaded.
     */
    private static String readCharString(DataInputStream stream) throws IOException {
        int len = stream.readInt();
        for (int i = 0; i < len; i++) {
            short c = stream.readShort();
            if (c == '\r') {
                short next = stream.readShort();
                if (next == '\n') {
                    // CR LF becomes the 0xFF line break marker
                    charBuffer[i] = (char) 0xFF;
                    // Example: a length of 4 for a, CR, LF, b reads four shorts and yields three
                    // characters (a, the marker and b) because len drops to 3.
                    len--;
                } else {
                    charBuffer[i] = Game.font.mapChar((short) 13);
                    charBuffer[i + 1] = Game.font.mapChar(next);
                    i++;
                }
            } else {
                charBuffer[i] = Game.font.mapChar(c);
            }
        }
        return new String(charBuffer, 0, len);
    }

    static {
        charBuffer = new char[1536];
        byteBuffer = new byte[1536];
        rawBuffer = new byte[3072];
        // Stays -1 until a load succeeds.
        currentLocale = -1;
    }
}
