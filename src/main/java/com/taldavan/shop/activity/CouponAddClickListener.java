/*
 * Opens the coupon add screen with no coupon extra and waits for a result under request code 1,
 * the same code used for editing.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.view.View;

class CouponAddClickListener implements View.OnClickListener {
	final CouponActivity activity;

	CouponAddClickListener(CouponActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(activity, CouponAddActivity.class);
		activity.startActivityForResult(intent, 1);
	}
}
