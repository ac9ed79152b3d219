/*
 * Turns the region picked in the region dialog into a three-level label, naming the grandparent,
 * then the parent, then the picked region, joined by spaces, and shows it on the bank card detail
 * screen.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.component.RegionUtils;
import com.taldavan.shop.dialog.RegionDialog;
import com.taldavan.shop.model.Region;

class BankCardRegionCallback implements RegionDialog.RegionSelectListener {
	final BankCardDetailActivity activity;

	BankCardRegionCallback(BankCardDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRegionSelected(Region region) {
		Region city = RegionUtils.findRegionById(region.parent_id);
		String text = RegionUtils.findRegionById(city.parent_id).region_name
				+ " " + city.region_name + " " + region.region_name;
		activity.regionView.setText(text);
	}
}
