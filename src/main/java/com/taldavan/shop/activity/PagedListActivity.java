/*
 * Base screen for lists filled page by page from the server. Once its views exist, a subclass
 * calls setupPagedList, which binds the adapter, registers a load-more listener and requests page
 * 0 without a progress dialog. Each request is built by the subclass's createPageRequest and sent
 * through HttpRequest's get to the index URL. The returned tag is kept in requestTag, so the
 * shared callback acts only on the reply to the latest request. Replies become items through
 * parseResponse before they reach the adapter.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.adapter.ModelListAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;

public abstract class PagedListActivity<T> extends BaseActivity {
	/**
	 * Pairs the query parameters for one page with the class the reply should be parsed into.
	 */
	public class PageRequest {
		Map<String, Object> params;
		Class<?> dataClass;

		public PageRequest(Map<String, Object> params, Class<?> dataClass) {
			super();
			this.params = params;
			this.dataClass = dataClass;
		}
	}

	class PagedResponseCallback extends LoginConflictListener {
		@Override
		public void onNoResponse(String tag) {
			super.onNoResponse(tag);
			if (tag.equals(requestTag)) {
				// A failed request reports false here, the same value that a short page gives.
				listView.loadComplete(false);
				listView.setDividerHeight(adapter.isEmpty() ? 0 : 1);
			}
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				List<T> list = parseResponse(result.data);
				// page > 0 tells the adapter whether this reply is beyond the first page.
				adapter.setItems(list, page > 0);
				listView.setDividerHeight(adapter.isEmpty() ? 0 : 1);
				// More may follow only when paging is on and the reply held exactly 10 items, so
				// 10 items allows another load while 7 items or a null list does not.
				listView.loadComplete(pagingEnabled && list != null
						&& list.size() == 10);
			}
		}
	}

	private WjListView listView;
	private ModelListAdapter<T> adapter;
	/**
	 * Replaced on every load, so a reply to an earlier request no longer matches and is ignored.
	 */
	String requestTag;
	private int page;
	private boolean pagingEnabled;

	private LoginConflictListener callback = new PagedResponseCallback();

	/**
	 * Records the page before sending so the reply handler knows which page arrived, and returns
	 * "" without sending anything when createPageRequest gives null.
	 */
	String requestPage(boolean showDialog, int page) {
		this.page = page;
		PageRequest request = createPageRequest(page);
		return request == null ? "" : HttpRequest.getInstance().get(this,
				ServerUrls.getIndexUrl(), request.params, request.dataClass,
				callback, showDialog);
	}

	/**
	 * Return null to skip the request for this page.
	 */
	protected abstract PageRequest createPageRequest(int page);

	protected abstract List<T> parseResponse(Object data);

	protected void loadFirstPage() {
		requestTag = requestPage(false, 0);
	}

	protected void setupPagedList(WjListView listView,
			ModelListAdapter<T> adapter) {
		setupPagedListWithMode(listView, adapter, true);
	}

	/**
	 * With pagingEnabled false, every reply reports that no more pages follow.
	 */
	protected void setupPagedListWithMode(WjListView listView,
			ModelListAdapter<T> adapter, boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
		this.listView = listView;
		this.adapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new PagedLoadListener(this));
		loadFirstPage();
	}
}
