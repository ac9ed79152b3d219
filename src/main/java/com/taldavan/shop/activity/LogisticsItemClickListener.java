/*
 * Opens the logistics add screen to edit the tapped entry, passed as the "obj" extra, with request
 * code 1.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.Logistic;

class LogisticsItemClickListener implements AdapterView.OnItemClickListener {
	final LogisticsActivity activity;

	LogisticsItemClickListener(LogisticsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row position minus one gives the adapter index.
		Logistic logistic = (Logistic) activity.adapter
				.getItem(position - 1);
		// An entry whose id is "1" opens nothing, so it cannot be edited from this list.
		if (!"1".equals(logistic.id)) {
			Intent intent = new Intent(activity, LogisticsAddActivity.class);
			intent.putExtra("obj", logistic);
			activity.startActivityForResult(intent, 1);
		}
	}
}
