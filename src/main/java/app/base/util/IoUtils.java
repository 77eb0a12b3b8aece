/*
 * Stream helpers: copy runs the read-write loop, closeQuietly closes without throwing, and
 * copyFile combines them to copy one file to another, closing both whatever happens.
 */
package app.base.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {
    /**
     * Copies in to its end into out through buffer. Neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        // read returns -1 only at end of stream, and only the bytes read in each pass are written,
        // so a short last chunk is not padded.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // An IOException on close is swallowed, so it cannot replace an earlier exception or
            // the method's result.
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * False when the copy fails.
     */
    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // An 8 KB buffer per call; an existing target is overwritten, since FileOutputStream
            // truncates it.
            copy(in, out, new byte[8192]);
            return true;
        } catch (IOException e) {
            // The cause is only printed; callers see just false.
            e.printStackTrace();
            return false;
        } finally {
            // Input is closed before output; a stream left null by a failed open is skipped by
            // closeQuietly.
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
