/*
 * Load-more handler that asks the goods chooser to load the requested page, passing true as its
 * second argument.
 */
package com.taldavan.shop.activity;

import newx.widget.XListView;

class GoodsLoadListener implements XListView.OnLoadListener {
	final ChooseGoodsActivity activity;

	GoodsLoadListener(ChooseGoodsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void load(int page) {
		activity.loadGoods(page, true);
	}
}
