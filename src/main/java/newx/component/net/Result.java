package newx.component.net;

/**
 * A server reply: the tag of its request, the reply parsed into the request's model, and the
 * reply text.
 */
public class Result {
    public String tag;
    /**
     * Never null when handed to onRequestFinish.
     */
    public Object data;
    public String json;
}
