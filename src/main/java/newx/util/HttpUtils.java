package newx.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import newx.app.Config;

public final class HttpUtils {
    private HttpUtils() {
    }

    /**
     * The body of a GET of url, or null when it fails or the status is not 200.
     */
    public static InputStream getInputStream(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Config.connectTimeout);
            conn.setReadTimeout(Config.readTimeout);
            // The caller owns the open stream and must close it. A non-200 reply yields no stream.
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the body of a GET of url to file; on failure no file is left behind.
     */
    public static boolean downloadToFile(String url, File file) {
        InputStream in = getInputStream(url);
        // readBytes closes the stream whether or not it succeeds.
        byte[] data = in == null ? null : FileUtils.readBytes(in);
        if (data == null) {
            return false;
        }
        try {
            // An existing file is overwritten.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            // Removes a partly written file.
            file.delete();
            return false;
        }
    }
}
