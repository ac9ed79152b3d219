/*
 * Load-more handler for paged lists that requests the given page with a progress dialog and stores
 * the new request tag, so older replies are ignored.
 */
package com.taldavan.shop.activity;

import newx.widget.XListView;

class PagedLoadListener implements XListView.OnLoadListener {
	final PagedListActivity<?> activity;

	PagedLoadListener(PagedListActivity<?> activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void load(int page) {
		activity.requestTag = activity.requestPage(true, page);
	}
}
