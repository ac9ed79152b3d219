package newx.component.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import newx.util.FileUtils;

/**
 * Decodes pictures down-sampled to about a given size, and compresses them for upload.
 */
public final class ImageManager {
    private ImageManager() {
    }

    /**
     * The file's picture, halved as long as it stays at least width by height; null when it
     * cannot be decoded.
     */
    public static Bitmap scaleImage(String path, int width, int height) {
        // The first pass reads only the size, no pixels.
        BitmapFactory.Options options = bounds();
        BitmapFactory.decodeFile(path, options);
        // The second pass decodes the same file at the chosen sample size.
        return BitmapFactory.decodeFile(path, sample(options, width, height));
    }

    public static Bitmap scaleImage(InputStream in, int width, int height) {
        // Read once so the bounds and the picture come from the same bytes.
        byte[] data = FileUtils.readBytes(in);
        // An unreadable stream gives null, as an undecodable picture does.
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = bounds();
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return BitmapFactory.decodeByteArray(data, 0, data.length, sample(options, width, height));
    }

    public static Bitmap scaleImage(Resources res, int resId, int width, int height) {
        BitmapFactory.Options options = bounds();
        BitmapFactory.decodeResource(res, resId, options);
        return BitmapFactory.decodeResource(res, resId, sample(options, width, height));
    }

    /**
     * The bitmap as JPEG bytes at the given quality, 0 to 100.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    private static BitmapFactory.Options sample(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;
        // Powers of two only. Example: 4000x3000 for 1000x750 goes 1, 2, 4 and stops, since 4000/8
        // is under 1000; the result is 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
