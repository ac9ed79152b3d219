package com.taldavan.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.Store;

/**
 * Hands the tapped goods item back to the screen that opened the picker.
 */
class GoodsItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseGoodsActivity activity;

	GoodsItemClickListener(ChooseGoodsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position counts the list's header row, so the first item is at 1.
		Store store = (Store) activity.adapter.getItem(position - 1);
		Intent data = new Intent();
		data.putExtra("id", store.id);
		data.putExtra("name", store.name);
		data.putExtra("price", store.price);
		data.putExtra("pic", store.pic);
		// The opener reads the extras id, name, price and pic. The chat screen builds its goods
		// message from name and price.
		activity.setResult(ChooseGoodsActivity.RESULT_OK, data);
		activity.finish();
	}
}
