/*
 * Passes the list's load-more request for a page to BaseListFragment with the loading indicator
 * shown, and records the new request's tag.
 */
package com.taldavan.shop.fragment;

import newx.widget.XListView;

class ListLoadListener implements XListView.OnLoadListener {
    final BaseListFragment fragment;

    ListLoadListener(BaseListFragment baseListFragment) {
        this.fragment = baseListFragment;
    }

    @Override
    public void load(int page) {
        this.fragment.requestTag = this.fragment.requestPage(true, page);
    }
}
