/*
 * Load-more handler that asks the system message screen to load the requested page, with true as
 * the first argument.
 */
package com.taldavan.shop.activity;

import newx.widget.XListView;

class SysMsgLoadListener implements XListView.OnLoadListener {
	final SysMsgActivity activity;

	SysMsgLoadListener(SysMsgActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void load(int page) {
		activity.loadMessages(true, page);
	}
}
