/*
 * Delete handler for a trends row: records the row position on the adapter, then asks it to delete
 * the trend by id.
 */
package com.taldavan.shop.activity;

import android.view.View;

import com.taldavan.shop.model.Trends;

class TrendDeleteClickListener implements View.OnClickListener {
	final ShopTrendsActivity.TrendsListAdapter adapter;
	final int position;
	final Trends trends;

	TrendDeleteClickListener(ShopTrendsActivity.TrendsListAdapter adapter, int position,
			Trends trends) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.trends = trends;
	}

	@Override
	public void onClick(View v) {
		adapter.position = position;
		adapter.delete(trends.id);
	}
}
