/*
 * Click handler bound to one store row; a click asks the owning StoreListAdapter to toggle that
 * store's status.
 */
package com.taldavan.shop.adapter;

import android.view.View;

import com.taldavan.shop.model.Store;

class StatusClickListener implements View.OnClickListener {
	final StoreListAdapter adapter;
	final Store store;

	StatusClickListener(StoreListAdapter adapter, Store store) {
		this.adapter = adapter;
		this.store = store;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleStoreStatus(store);
	}
}
