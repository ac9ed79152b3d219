package newx.app;

import java.util.List;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.OnHttpRequestListener;
import newx.component.net.Result;
import newx.widget.BaseXListAdapter;
import newx.widget.XListView;

/**
 * A screen showing one list loaded from the server in pages of 10: subclasses build the request
 * for a start offset and pull the rows out of the reply.
 */
public abstract class ListActivity<T> extends BaseActivity {
    /**
     * What prepareReq returns. dataClass is the model the reply JSON is parsed into, and
     * requestFinish gets an instance of it.
     */
    public class ReqObj {
        String url;
        String method;
        Map<String, Object> params;
        Class<?> dataClass;

        /**
         * method is "get" or "post", in any case.
         */
        public ReqObj(String url, String method, Map<String, Object> params, Class<?> dataClass) {
            this.url = url;
            this.method = method;
            this.params = params;
            this.dataClass = dataClass;
        }
    }

    final class ListLoadListener implements XListView.OnLoadListener {
        @Override
        public void load(int start) {
            // Load-more shows the progress dialog, a refresh does not.
            send(start, start > 0);
        }
    }

    final class ListRequestListener implements OnHttpRequestListener {
        @Override
        public void onRequestFinish(Result result) {
            // Only the reply to the latest request is used.
            if (result.tag.equals(requestTag)) {
                // A null list ends paging: the check below treats it as less than a full page.
                List<T> list = requestFinish(result.data);
                // Offset 0 replaces the rows, a later offset appends them.
                adapter.setItems(list, start > 0);
                // A full page of 10 means more may follow.
                listView.loadComplete(pageable && list != null && list.size() == 10);
            }
        }

        @Override
        public void onNoResponse(String tag) {
            if (tag.equals(requestTag)) {
                // A failed refresh or load-more ends loading and removes the footer, so no more is
                // asked for until the next refresh.
                listView.loadComplete(false);
            }
        }
    }

    private XListView listView;
    private BaseXListAdapter<T> adapter;
    private boolean pageable;
    private int start;
    private String requestTag;
    /**
     * One listener serves every request; stale replies are dropped by tag.
     */
    private OnHttpRequestListener callback = new ListRequestListener();

    /**
     * The request for the rows from offset start on.
     */
    protected abstract ReqObj prepareReq(int start);

    /**
     * The rows of a reply, given the model the request named.
     */
    protected abstract List<T> requestFinish(Object data);

    protected void initListView(XListView listView, BaseXListAdapter<T> adapter) {
        initListView(listView, adapter, true, true);
    }

    protected void initListView(XListView listView, BaseXListAdapter<T> adapter, boolean refreshable) {
        initListView(listView, adapter, refreshable, true);
    }

    /**
     * Binds the list and loads the first page; without paging the list never asks for more.
     */
    protected void initListView(XListView listView, BaseXListAdapter<T> adapter, boolean refreshable, boolean pageable) {
        this.listView = listView;
        this.adapter = adapter;
        this.pageable = pageable;
        listView.setAdapter(adapter);
        if (!refreshable) {
            listView.forbidRefresh();
        }
        listView.setOnLoadListener(new ListLoadListener());
        // The first page loads at once, without the progress dialog.
        request();
    }

    /**
     * Loads the list again from the first row.
     */
    protected void request() {
        send(0, false);
    }

    private void send(int start, boolean showProgress) {
        // Kept before sending so the reply can tell a replace from an append.
        this.start = start;
        ReqObj req = prepareReq(start);
        // Any other method, null included, sends a GET.
        if ("post".equalsIgnoreCase(req.method)) {
            // The new tag replaces the old one, so a reply to an earlier request still running is
            // ignored.
            requestTag = HttpRequest.getInstance().post(this, req.url, req.params, req.dataClass, callback, showProgress);
        } else {
            requestTag = HttpRequest.getInstance().get(this, req.url, req.params, req.dataClass, callback, showProgress);
        }
    }
}
