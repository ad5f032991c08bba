package dormerix.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the data files that the application jar carries. The file is read
 * whole, so that its stream skips as far as asked, wherever it came from.
 */
public final class ResourceLoader {

    /**
     * A missing resource raises IOException instead of returning null.
     */
    public static InputStream openStream(String path) throws IOException {
        InputStream is = ResourceLoader.class.getResourceAsStream(path);
        if (is == null) {
            throw new IOException("No resource " + path);
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = is.read(buffer)) > 0) {
            data.write(buffer, 0, n);
        }
        // The jar stream is closed here, and the caller gets only the in-memory copy.
        is.close();
        return new ByteArrayInputStream(data.toByteArray());
    }
}
