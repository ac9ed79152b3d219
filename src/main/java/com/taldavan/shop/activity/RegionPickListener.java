/*
 * Applies a picked region to the shop-location screen. It stores the region and its id, builds a
 * province-city-region label by walking parent ids, shows that label, and geocodes the region
 * name.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.component.RegionUtils;
import com.taldavan.shop.dialog.RegionDialog;
import com.taldavan.shop.model.Region;

class RegionPickListener implements RegionDialog.RegionSelectListener {
	final ShopLocationActivity activity;

	RegionPickListener(ShopLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRegionSelected(Region region) {
		activity.region = region;
		activity.regionId = String.valueOf(region.region_id);
		// Two parent lookups give the city and then the province. The picked region must therefore
		// sit two levels below a province, and both ancestors must be found.
		Region city = RegionUtils.findRegionById(region.parent_id);
		Region province = RegionUtils.findRegionById(city.parent_id);
		activity.regionName = province.region_name + " " + city.region_name + " "
				+ region.region_name;
		activity.areaView.setText(activity.regionName);
		activity.cityName = city.region_name;
		activity.geocodeAddress(region.region_name);
	}
	
}
