/*
 * Reads a whole stream into a String, as HttpRequest does with the server's answer; the stream is
 * closed even when reading fails.
 */
package app.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtils {
    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copy(in, out, new byte[8192]);
            // Decoding waits until all bytes are in, so a multi-byte character split across buffer
            // reads stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
