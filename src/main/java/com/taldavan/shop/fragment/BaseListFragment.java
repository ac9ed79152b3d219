/*
 * Shared paging for list screens. Subclasses supply the request parameters for a page and the code
 * that pulls the item list out of a response. This class sends the request, feeds the adapter and
 * drives the list's load-more state. bindList attaches the adapter and load listener and requests
 * page 0 at once; later pages come through ListLoadListener, which calls requestPage with the page
 * the list asks for.
 */
package com.taldavan.shop.fragment;

import android.support.v4.app.Fragment;

import com.taldavan.shop.adapter.ModelListAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;

public abstract class BaseListFragment<T> extends Fragment {
    /**
     * Set in bindListWithLoadMore before the first request is sent; the callback reads it for
     * every matching response.
     */
    private ModelListAdapter<T> adapter;
    private LoginConflictListener callback = new FragmentRequestCallback();
    private WjListView listView;
    private boolean loadMoreEnabled;
    /**
     * Page of the last request; 0 makes setItems replace the adapter's items, and any higher page
     * appends to them.
     */
    private int page;
    /**
     * Tag of the newest request. Responses carrying any other tag are ignored, so an older page
     * that arrives after a reload does not overwrite the list.
     */
    String requestTag;

    class FragmentRequestCallback extends LoginConflictListener {
        FragmentRequestCallback() {
        }

        @Override
        public void onNoResponse(String tag) {
            super.onNoResponse(tag);
            if (tag.equals(BaseListFragment.this.requestTag)) {
                BaseListFragment.this.listView.loadComplete(false);
                BaseListFragment.this.listView.setDividerHeight(BaseListFragment.this.adapter.isEmpty() ? 0 : 1);
            }
        }

        @Override
        public void onRequestFinish(Result result) {
            super.onRequestFinish(result);
            if (result.tag.equals(BaseListFragment.this.requestTag)) {
                List<T> items = BaseListFragment.this.extractList(result.data);
                BaseListFragment.this.adapter.setItems(items, BaseListFragment.this.page > 0);
                BaseListFragment.this.listView.setDividerHeight(BaseListFragment.this.adapter.isEmpty() ? 0 : 1);
                // more pages may follow only when a full page of 10 came back
                BaseListFragment.this.listView.loadComplete(BaseListFragment.this.loadMoreEnabled && items != null && items.size() == 10);
                BaseListFragment.this.onDataLoaded();
            }
        }
    }

    public class RequestSpec {
        Map<String, Object> params;
        Class<?> responseType;

        public RequestSpec(Map<String, Object> params, Class<?> responseType) {
            this.params = params;
            this.responseType = responseType;
        }
    }

    protected abstract RequestSpec buildRequest(int page);

    protected abstract List<T> extractList(Object data);

    String requestPage(boolean toShowLoading, int page) {
        this.page = page;
        RequestSpec spec = buildRequest(page);
        return HttpRequest.getInstance().get(getActivity(), ServerUrls.getIndexUrl(), spec.params, spec.responseType, this.callback, toShowLoading);
    }

    protected void onDataLoaded() {
    }

    /**
     * Always starts again from page 0, with no loading indicator.
     */
    protected void reload() {
        this.requestTag = requestPage(false, 0);
    }

    protected void bindList(WjListView listView, ModelListAdapter<T> adapter) {
        bindListWithLoadMore(listView, adapter, true);
    }

    protected void bindListWithLoadMore(WjListView listView, ModelListAdapter<T> adapter, boolean enableLoadMore) {
        this.loadMoreEnabled = enableLoadMore;
        this.listView = listView;
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnLoadListener(new ListLoadListener(this));
        reload();
    }
}
