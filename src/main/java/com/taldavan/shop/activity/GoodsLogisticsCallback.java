/*
 * Shows the logistics name picked in the dialog on the goods add screen and keeps its id as the
 * freight id.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.LogisticsDialog;

class GoodsLogisticsCallback implements LogisticsDialog.LogisticsSelectListener {
	final GoodsAddActivity activity;

	GoodsLogisticsCallback(GoodsAddActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSelected(String name, String id) {
		activity.flowView.setText(name);
		activity.freightId = id;
	}
}
