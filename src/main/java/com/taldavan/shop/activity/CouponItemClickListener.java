/*
 * Opens the coupon add screen to edit the tapped coupon, passing it as the "coupon" extra and
 * waiting for a result under request code 1.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.Coupon;

class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponActivity activity;

	CouponItemClickListener(CouponActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the list position to get the adapter index, so row 1 maps to adapter
		// item 0.
		Coupon coupon = (Coupon) activity.couponAdapter.getItem(position - 1);
		final Intent intent = new Intent(activity, CouponAddActivity.class);
		intent.putExtra("coupon", coupon);
		activity.startActivityForResult(intent, 1);
	}
}
