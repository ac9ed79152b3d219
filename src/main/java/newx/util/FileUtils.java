package newx.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Reads the whole stream as text and closes it; "" when it cannot be read.
     */
    public static String read(InputStream in, String charsetName) {
        byte[] data = readBytes(in);
        // A read error and an empty stream both give empty text.
        return data == null ? "" : new String(data, Charset.forName(charsetName));
    }

    /**
     * Reads the whole stream and closes it; null when it cannot be read.
     */
    public static byte[] readBytes(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Bytes read before the error are dropped: the caller gets null, not a partial result.
            return null;
        } finally {
            try {
                // Closed on every path; a failing close is ignored and does not change the result.
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
