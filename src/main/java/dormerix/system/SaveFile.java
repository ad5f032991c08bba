package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * A file kept in one of the phone's record stores: the whole content is the
 * store's first record. Opened for reading or for writing; closing a file
 * opened for writing stores what was written.
 */
public final class SaveFile {

    private RecordStore store;
    private ByteArrayOutputStream written = null;
    private byte[] content = null;

    private SaveFile(RecordStore store) {
        this.store = store;
    }

    public static SaveFile openRead(String name) {
        try {
            // Opening with create set to true makes an empty store when none exists, so a first
            // read finds no record and input() returns null.
            SaveFile file = new SaveFile(RecordStore.openRecordStore(name, true));
            if (file.store.getNumRecords() > 0) {
                // Record ids in a record store start at 1, so record 1 is the first one added.
                file.content = file.store.getRecord(1);
            }
            return file;
        } catch (Exception e) {
            // Any failure gives null, so callers must check the result.
            return null;
        }
    }

    public static SaveFile openWrite(String name) {
        try {
            SaveFile file = new SaveFile(RecordStore.openRecordStore(name, true));
            // Nothing reaches the store before close.
            file.written = new ByteArrayOutputStream();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The stored content, or null when nothing was stored yet.
     */
    public DataInputStream input() {
        if (content == null) {
            return null;
        }
        return new DataInputStream(new ByteArrayInputStream(content));
    }

    public DataOutputStream output() {
        // Every call wraps the same buffer, so writes through any of them add to one content.
        return new DataOutputStream(written);
    }

    public void close() throws IOException {
        try {
            if (written != null) {
                byte[] data = written.toByteArray();
                // Record 1 is overwritten if it exists and added otherwise, so the store keeps a
                // single record.
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                } else {
                    store.addRecord(data, 0, data.length);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // The store is closed on failure too, and the error is rethrown as an IOException
            // carrying its message.
            try {
                store.closeRecordStore();
            } catch (Exception closeError) {
            }
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Deletes the record store of the name with all it holds.
     */
    public static void delete(String name) {
        try {
            // Errors are swallowed, including when no store has that name.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }
}
