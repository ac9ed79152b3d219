/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache keyed by string. The cache exists
 * only after setImageCacheParams has run with memoryCacheEnabled true; until then adds are dropped
 * and lookups return null.
 */
package newx.component.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class ImageCache {
    public static class ImageCacheParams {
        public int memCacheSize = 5120;
        public boolean memoryCacheEnabled = true;

        /**
         * The heap share is clamped to 0.05–0.8 and stored in kilobytes, replacing the 5120
         * default: a 64 MiB heap at 0.125 gives 8192.
         */
        public ImageCacheParams(float memCachePercent) {
            if (memCachePercent < 0.05f) {
                memCachePercent = 0.05f;
            } else if (memCachePercent > 0.8f) {
                memCachePercent = 0.8f;
            }
            this.memCacheSize = Math.round(Runtime.getRuntime().maxMemory() * memCachePercent / 1024.0f);
        }
    }

    private static ImageCache instance;
    private ImageCacheParams params;

    private LruCache<String, Bitmap> memCache;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public void addToCache(String data, Bitmap bitmap) {
        if (data != null && bitmap != null && this.memCache != null) {
            this.memCache.put(data, bitmap);
        }
    }

    public void clearCache() {
        if (this.memCache != null) {
            this.memCache.evictAll();
        }
    }

    public Bitmap getFromMemCache(String data) {
        return this.memCache != null ? this.memCache.get(data) : null;
    }

    public void setImageCacheParams(ImageCacheParams cacheParams) {
        this.params = cacheParams;
        // When disabled, a cache made by an earlier call stays in place.
        if (this.params.memoryCacheEnabled) {
            this.memCache = new LruBitmapCache(this.params.memCacheSize);
        }
    }
}
