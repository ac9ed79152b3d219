/*
 * Passes a click on to StoreListAdapter.toggleStoreStatus with the store captured when the
 * listener was created.
 */
package com.taldavan.shop.adapter;

import android.view.View;

import com.taldavan.shop.model.Store;

class StoreClickListener implements View.OnClickListener {
    final StoreListAdapter adapter;
    final Store store;

    @Override
    public void onClick(View view) {
        adapter.toggleStoreStatus(store);
    }

    StoreClickListener(StoreListAdapter adapter, Store store) {
        this.adapter = adapter;
        this.store = store;
    }
}
