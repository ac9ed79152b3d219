package newx.component.net;

/**
 * Called on the main thread once a request ends.
 */
public interface OnHttpRequestListener {
    /**
     * result.data is never null here; failures go to onNoResponse.
     */
    void onRequestFinish(Result result);

    /**
     * No usable reply came: a network error, a status other than 200, or a reply that does not
     * parse into the model. The argument is the request's tag.
     */
    void onNoResponse(String tag);
}
