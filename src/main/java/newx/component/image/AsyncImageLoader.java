/*
 * Loads bitmaps into ImageViews on background AsyncTasks from a file path, a drawable resource, an
 * asset, or a URL, either downloaded to a disk cache file or streamed without one. Each public
 * load method builds a LoadRequest for executeLoad, which puts an AsyncDrawable placeholder
 * holding a weak link to the new LoadTask into the view, so a later request for that view can find
 * the task and cancel or keep it. The task optionally waits for the view to be laid out and checks
 * the shared ImageCache under a key that includes the view size. It then decodes and caches the
 * bitmap, and on the UI thread sets the image or background or calls the listener.
 */
package newx.component.image;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import newx.app.Config;
import newx.util.BuildConfig;
import newx.util.HttpUtils;
import newx.util.Utils;

public class AsyncImageLoader {
    /**
     * Holds the singleton, created on first use of getInstance; when Config.suit() is false,
     * getInstance returns null.
     */
    final static class InstanceHolder {
        private static AsyncImageLoader instance = Config.suit() ? new AsyncImageLoader() : null;
    }

    /**
     * Lets executeLoad find the task still loading into a view; the weak reference does not keep a
     * finished or cancelled task reachable.
     */
    final class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<LoadTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, LoadTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<LoadTask>(task);
        }

        public final LoadTask getTask() {
            return taskReference.get();
        }
    }

    /**
     * type selects the source: 1 file path, 2 resource id as decimal text, 3 URL with disk cache,
     * 4 URL with no cache, 5 asset file name. background sends the result to the view background
     * instead of its image.
     */
    final class LoadRequest {
        boolean background;
        String cacheKey;
        OnImageLoadListener listener;
        boolean scale;
        int type;
        String url;
        ImageView view;

        public LoadRequest(String url, ImageView view, int type, boolean scale, boolean background) {
            this(url, view, type, scale, background, null);
        }

        public LoadRequest(String url, ImageView view, int type, boolean scale, boolean background, OnImageLoadListener listener) {
            this.url = url;
            this.view = view;
            this.type = type;
            this.scale = scale;
            this.background = background;
            // The MD5 of url names the disk cache file and is the base of the memory cache key.
            this.cacheKey = Utils.getMD5(url);
            this.listener = listener;
        }
    }

    final class LoadTask extends AsyncTask {
        private String sizeSuffix = "";
        private int height = 0;
        private int width = 0;
        private LoadRequest request;

        public LoadTask(LoadRequest request) {
            this.request = request;
            request.view.setTag(this);
        }

        /**
         * cachable chooses between downloading once into Config.cachePath/cacheKey and decoding
         * that file, or reading the network stream directly each time. Returns null when the
         * stream or download fails or decoding fails.
         */
        private Bitmap fetchBitmap(boolean cachable) {
            Bitmap bitmap = null;
            if (!cachable) {
                InputStream inputStream = HttpUtils.getInputStream(this.request.url);
                if (inputStream != null) {
                    // A zero width or height means no target size, so the full image is decoded.
                    // scaleImage closes the stream itself.
                    if (this.width == 0 || this.height == 0) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            // The bitmap is read already.
                        }
                    } else {
                        bitmap = ImageManager.scaleImage(inputStream, this.width, this.height);
                    }
                }
            } else {
                String savePath = Config.cachePath + "/" + this.request.cacheKey;
                File cacheDir = new File(Config.cachePath);
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                File saveFile = new File(savePath);
                // An existing cache file is used without contacting the URL again.
                if (saveFile.exists() || HttpUtils.downloadToFile(this.request.url, saveFile)) {
                    if (this.width == 0 || this.height == 0) {
                        bitmap = BitmapFactory.decodeFile(savePath);
                    } else {
                        bitmap = ImageManager.scaleImage(savePath, this.width, this.height);
                    }
                }
            }
            return bitmap;
        }

        // Polls the view size until it is laid out, giving up after 10 retries.
        private boolean waitForSize(int attempt) {
            boolean success = false;
            while (true) {
                this.width = this.request.view.getWidth();
                this.height = this.request.view.getHeight();
                if (this.width == 0 || this.height == 0) {
                    if (attempt < 10) {
                        try {
                            // Each retry sleeps 20 ms, so a view that stays unmeasured fails after
                            // about 200 ms and the load yields null.
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // A cancelled task stops waiting.
                            return success;
                        }
                        attempt++;
                    } else {
                        break;
                    }
                } else {
                    // The suffix makes each view size its own cache entry: a 120 by 80 view adds
                    // "120:80" to the key.
                    if (!Utils.isEmpty(this.request.cacheKey)) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(this.width).append(":").append(this.height);
                        this.sizeSuffix = sb.toString();
                    }
                    success = true;
                    return success;
                }
            }
            return success;
        }

        private Bitmap loadBitmap() {
            Bitmap bitmap = null;
            // A scaled request whose view never gets a size returns null here, without touching
            // the cache or the source.
            if (!isCancelled() && (!this.request.scale || waitForSize(0))) {
                // Type 4 never reads the memory cache; cancellation is checked again because
                // waiting for the size can take time.
                if (!(isCancelled() || this.request.type == 4)) {
                    bitmap = imageCache.getFromMemCache(this.request.cacheKey + this.sizeSuffix);
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
                if (!isCancelled()) {
                    switch (this.request.type) {
                        case 1:
                            if (!this.request.scale) {
                                bitmap = BitmapFactory.decodeFile(this.request.url);
                                break;
                            } else {
                                bitmap = ImageManager.scaleImage(this.request.url, this.width, this.height);
                                break;
                            }
                        case 2:
                            if (!this.request.scale) {
                                // url holds the resource id as decimal text, as built by the int
                                // load methods.
                                bitmap = BitmapFactory.decodeResource(resources, Integer.parseInt(this.request.url));
                                break;
                            } else {
                                bitmap = ImageManager.scaleImage(resources, Integer.parseInt(this.request.url), this.width, this.height);
                                break;
                            }
                        case 3:
                            bitmap = fetchBitmap(true);
                            break;
                        case 4:
                            bitmap = fetchBitmap(false);
                            break;
                        case 5:
                            // A failed open or close is logged and leaves bitmap as it is, so a
                            // bitmap decoded before a failing close is still used.
                            AssetManager assetManager = resources.getAssets();
                            try {
                                // scaleImage closes the asset stream itself.
                                InputStream inputStream = assetManager.open(this.request.url);
                                if (!this.request.scale) {
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    break;
                                } else {
                                    bitmap = ImageManager.scaleImage(inputStream, this.width, this.height);
                                    break;
                                }
                            } catch (IOException e) {
                                Log.e(AsyncImageLoader.TAG, "Open from assets error!");
                                break;
                            }
                        default:
                            break;
                    }
                }
                // Type 4 results are never cached; others are stored under the same size-qualified
                // key that was looked up.
                if (!(bitmap == null || this.request.type == 4)) {
                    imageCache.addToCache(this.request.cacheKey + this.sizeSuffix, bitmap);
                }
            }
            return bitmap;
        }

        public final String getKey() {
            return this.request.cacheKey;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap();
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (!isCancelled()) {
                // The placeholder goes, so it covers no background and no listener's result.
                this.request.view.setImageDrawable(null);
                // A null bitmap still goes through these branches, so the background becomes an
                // empty drawable, the listener gets null, or the image is cleared.
                if (this.request.background) {
                    // setBackground exists only from API 16, so older releases use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        this.request.view.setBackgroundDrawable(new BitmapDrawable(Config.getAppContext().getResources(), bitmap));
                    } else {
                        this.request.view.setBackground(new BitmapDrawable(Config.getAppContext().getResources(), bitmap));
                    }
                } else if (this.request.listener != null) {
                    this.request.listener.onLoadSuccess(bitmap);
                } else {
                    this.request.view.setImageBitmap(bitmap);
                }
            }
        }
    }

    private static String TAG = "AsyncImageLoader";
    private ImageCache imageCache;
    /**
     * Placeholder bitmap for new tasks; null until setLoadingImage is called.
     */
    private Bitmap loadingImage;
    private Resources resources = Config.getAppContext().getResources();

    private AsyncImageLoader() {
        // 0.125 gives the memory cache one eighth of the maximum heap.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(0.125f);
        this.imageCache = ImageCache.getInstance();
        this.imageCache.setImageCacheParams(cacheParams);
    }

    /**
     * A view already showing an AsyncDrawable whose task has the same cache key keeps that task
     * and nothing new starts; a null or different key cancels it and starts a new one.
     */
    private void executeLoad(LoadRequest request) {
        boolean initNewTask = true;
        LoadTask loadTask = null;
        String cacheKey = request.cacheKey;
        ImageView view = request.view;
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                loadTask = ((AsyncDrawable) drawable).getTask();
            }
        }
        if (loadTask != null) {
            String key = loadTask.getKey();
            if (key == null || !key.equals(cacheKey)) {
                // cancel(true) interrupts a task sleeping in waitForSize, which ends its wait.
                loadTask.cancel(true);
                if (BuildConfig.DEBUG) {
                    Log.d(TAG, "cancelPotentialWork - cancelled work for " + cacheKey);
                }
            } else {
                // onPostExecute removes the AsyncDrawable, so this branch applies only while a
                // task is pending; a later call for the same URL starts a new task that can hit
                // the memory cache.
                initNewTask = false;
            }
        }
        if (initNewTask) {
            loadTask = new LoadTask(request);
            AsyncDrawable asyncDrawable = new AsyncDrawable(this.resources, this.loadingImage, loadTask);
            request.view.setImageDrawable(asyncDrawable);
            loadTask.execute(new Integer[0]);
        }
    }

    /**
     * Can return null; see InstanceHolder.
     */
    public static AsyncImageLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void loadAsBackground(int resourceId, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest("" + resourceId, view, 2, isScale, true));
    }

    public void loadAsBackground(String url, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(url, view, 1, isScale, true));
    }

    public void loadAssetsAsBackground(String fileName, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(fileName, view, 5, isScale, true));
    }

    public void loadAssetsImage(String fileName, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(fileName, view, 5, isScale, false));
    }

    public void loadImage(int resourceId, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest("" + resourceId, view, 2, isScale, false));
    }

    public void loadImage(String path, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(path, view, 1, isScale, false));
    }

    public void loadImageURL(String url, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(url, view, 3, isScale, false));
    }

    public void loadImageURL(String url, ImageView view, boolean isScale, OnImageLoadListener listener) {
        executeLoad(new LoadRequest(url, view, 3, isScale, false, listener));
    }

    /**
     * Loads without cache force scale off and skip both the memory and the disk cache.
     */
    public void loadImageURLWithoutCache(String url, ImageView view) {
        executeLoad(new LoadRequest(url, view, 4, false, false));
    }

    public void loadURLAsBackground(String url, ImageView view, boolean isScale) {
        executeLoad(new LoadRequest(url, view, 3, isScale, true));
    }

    public void loadURLWithoutCacheAsBackground(String url, ImageView view) {
        executeLoad(new LoadRequest(url, view, 4, false, true));
    }

    /**
     * Affects only loads started after this call; placeholders already shown keep the earlier
     * bitmap.
     */
    public void setLoadingImage(int resId) {
        this.loadingImage = BitmapFactory.decodeResource(this.resources, resId);
    }

    public void setLoadingImage(Bitmap bitmap) {
        this.loadingImage = bitmap;
    }
}
