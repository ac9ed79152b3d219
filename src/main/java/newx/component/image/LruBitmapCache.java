/*
 * Caches bitmaps in memory by string key, evicting the least recently used ones when their total
 * size in kilobytes passes the limit.
 */
package newx.component.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Memory cache of bitmaps, sized in kilobytes.
 */
class LruBitmapCache extends LruCache<String, Bitmap> {
    LruBitmapCache(int maxSizeKb) {
        super(maxSizeKb);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Counts row bytes times height in whole kilobytes, with 1 as the least: a bitmap 10 rows
        // high with 80-byte rows is 800 bytes, so it counts as 1.
        return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
    }
}
