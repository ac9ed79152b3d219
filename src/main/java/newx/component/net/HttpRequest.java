package newx.component.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import newx.app.Config;
import newx.util.FileUtils;
import newx.util.Utils;

/**
 * Sends HTTP requests on a background thread and parses each reply into the model class given.
 * Every call returns the request's tag at once; the listener gets the tag back with the result,
 * later and on the main thread.
 */
public class HttpRequest {
    /**
     * One shared instance, so tags stay unique and progress is shared across screens.
     */
    private static final HttpRequest instance = new HttpRequest();
    /**
     * Gives tags "req1", "req2" and so on; atomic because send may run on any thread.
     */
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Without a listener no progress is shown, whatever showProgress says.
     */
    private OnProgressListener progressListener;
    /**
     * Tags of the requests showing progress that have not ended; the progress is hidden when
     * none is left. Used on the main thread only.
     */
    private final Set<String> progressTags = new HashSet<String>();

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        return instance;
    }

    public void setProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * The params go in the query string.
     */
    public String get(Context context, String url, Map<String, ?> params, Class<?> dataClass, OnHttpRequestListener listener, boolean showProgress) {
        String query = encode(params);
        if (query.length() > 0) {
            // Example: "a?x=1" with {y=2} becomes "a?x=1&y=2", and "a" becomes "a?y=2". No params
            // leave url as it is.
            url += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        // A null body makes request() send a GET.
        return send(context, url, null, null, dataClass, listener, showProgress);
    }

    /**
     * The params go in a form body.
     */
    public String post(Context context, String url, Map<String, ?> params, Class<?> dataClass, OnHttpRequestListener listener, boolean showProgress) {
        // The encoded text is ASCII, so the charset of getBytes does not change it. No params
        // still POST, with an empty body.
        return send(context, url, encode(params).getBytes(), "application/x-www-form-urlencoded", dataClass, listener, showProgress);
    }

    /**
     * The bytes are the body.
     */
    public String postByteStream(Context context, String url, byte[] data, Class<?> dataClass, OnHttpRequestListener listener, boolean showProgress) {
        // A null data array sends a GET instead, since request() keys on the body.
        return send(context, url, data, "application/octet-stream", dataClass, listener, showProgress);
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Params follow the map's order. A null value gives "key=" with nothing after it.
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8"));
                } catch (IOException e) {
                    // Java always supports UTF-8, so this is not reached.
                    throw new RuntimeException(e);
                }
            }
        }
        return sb.toString();
    }

    private String send(final Context context, final String url, final byte[] body, final String contentType,
            final Class<?> dataClass, final OnHttpRequestListener listener, boolean showProgress) {
        final String tag = "req" + counter.incrementAndGet();
        // Progress and listener calls are posted here, so they run on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A progress dialog needs a window, so only an Activity context shows one.
        if (showProgress && progressListener != null && context instanceof Activity) {
            // Posted rather than run at once, so progressTags is touched only on the main thread
            // even when send is called from another one.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An activity that is closing gets no dialog.
                    if (!((Activity) context).isFinishing()) {
                        // Only the first open request shows the progress; later ones just join the
                        // set.
                        if (progressTags.isEmpty()) {
                            progressListener.showProgress(context);
                        }
                        progressTags.add(tag);
                    }
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String json = request(url, body, contentType);
                // Network and parsing both run off the main thread. A null reply parses to null
                // and ends in onNoResponse.
                final Object data = Utils.fromJson(json, dataClass);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove is false for requests that never showed progress, so those never
                        // hide another request's progress.
                        if (progressTags.remove(tag) && progressTags.isEmpty()) {
                            progressListener.hideProgress();
                        }
                        if (data == null) {
                            listener.onNoResponse(tag);
                        } else {
                            Result result = new Result();
                            result.tag = tag;
                            result.data = data;
                            result.json = json;
                            listener.onRequestFinish(result);
                        }
                    }
                });
            }
        }).start();
        // When send is called on the main thread, the result is posted behind the current task, so
        // the caller has stored the tag before the listener sees it.
        return tag;
    }

    /**
     * The reply text, or null on a network error or a status other than 200.
     */
    private static String request(String url, byte[] body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Config.connectTimeout);
            conn.setReadTimeout(Config.readTimeout);
            if (body != null) {
                conn.setDoOutput(true);
                // Any body makes the request a POST.
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                // The body is written and closed before getResponseCode sends the request.
                out.close();
            }
            // Any other status, 201 and 204 included, counts as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return FileUtils.read(conn.getInputStream(), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                // Disconnects on every path; FileUtils.read has already read and closed the
                // stream.
                conn.disconnect();
            }
        }
    }
}
