/*
 * Opens the logistics add screen with no existing entry and waits for a result under request code
 * 1, the code the item click listener also uses.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.view.View;

class LogisticsAddClickListener implements View.OnClickListener {
	final LogisticsActivity activity;

	LogisticsAddClickListener(LogisticsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, LogisticsAddActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
