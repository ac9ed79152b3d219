/*
 * Opens the goods editing screen for the tapped row in StoreListFragment's goods tab, passing the
 * item's id.
 */
package com.taldavan.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.activity.GoodsAddActivity;
import com.taldavan.shop.model.Store;

class GoodsItemClick implements AdapterView.OnItemClickListener {
    final StoreListFragment fragment;

    GoodsItemClick(StoreListFragment storeListFragment) {
        this.fragment = storeListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Store store = (Store) this.fragment.goodsAdapter.getItem(position - 1);
        Intent intent = new Intent(this.fragment.getActivity(), GoodsAddActivity.class);
        intent.putExtra("id", store.id);
        // Started from the activity with request code 10, so the result reaches the activity's
        // onActivityResult, not this fragment's.
        this.fragment.getActivity().startActivityForResult(intent, 10);
    }
}
