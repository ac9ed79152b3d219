/*
 * Dials the service phone number through CommonUtils when the bound view is clicked.
 */
package com.taldavan.shop.activity;

import android.view.View;

import com.taldavan.shop.util.CommonUtils;

class ServicePhoneClickListener implements View.OnClickListener {
	final SettingActivity activity;

	ServicePhoneClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.dialPhone(activity, "555-0100-0000");
	}
	
}
