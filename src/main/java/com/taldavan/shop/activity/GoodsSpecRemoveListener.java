/*
 * Removes the spec at the row position fixed when the listener was created, then redraws the goods
 * spec list.
 */
package com.taldavan.shop.activity;

import android.view.View;

class GoodsSpecRemoveListener implements View.OnClickListener {
	final GoodsSpecActivity.SpecAdapter parent;
	final int position;

	GoodsSpecRemoveListener(GoodsSpecActivity.SpecAdapter parent, int position) {
		super();
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		parent.activity.specs.remove(position);
		parent.notifyDataSetChanged();
		// Once no specs remain, the count layout is shown again.
		if (parent.activity.specs.isEmpty()) {
			parent.activity.countLayout.setVisibility(View.VISIBLE);
		}
	}
}
