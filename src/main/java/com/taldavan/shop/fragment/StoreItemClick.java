/*
 * Opens the store alert screen for the tapped row in StoreListFragment's alert tab, passing the
 * store's id, picture and name as extras.
 */
package com.taldavan.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.activity.StoreAlertActivity;
import com.taldavan.shop.model.Store;

class StoreItemClick implements AdapterView.OnItemClickListener {
    final StoreListFragment fragment;

    StoreItemClick(StoreListFragment storeListFragment) {
        this.fragment = storeListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Reads from storeAdapter, which this handler is only installed alongside (section 1);
        // position 1 maps to adapter item 0.
        Store store = (Store) this.fragment.storeAdapter.getItem(position - 1);
        Intent intent = new Intent(this.fragment.getActivity(), StoreAlertActivity.class);
        intent.putExtra("id", store.id);
        intent.putExtra("img", store.pic);
        intent.putExtra("name", store.name);
        this.fragment.startActivity(intent);
    }
}
