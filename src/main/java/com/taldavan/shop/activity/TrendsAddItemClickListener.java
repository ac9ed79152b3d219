/*
 * Opens a publish dialog for the tapped trend item, passing its name and id.
 */
package com.taldavan.shop.activity;

import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.dialog.PublishTrendDialog;
import com.taldavan.shop.model.TrendsObj;

class TrendsAddItemClickListener implements AdapterView.OnItemClickListener {
	final TrendsAddActivity activity;

	TrendsAddItemClickListener(TrendsAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position minus one gives the adapter index, so row 1 is adapter item 0.
		TrendsObj item = (TrendsObj) activity.adapter.getItem(position - 1);
		new PublishTrendDialog(activity, item.name, item.id).show();
	}
}
