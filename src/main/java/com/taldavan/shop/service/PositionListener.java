/*
 * Turns a location result's city and district into a Region stored on the service, then starts the
 * notice fetch.
 */
package com.taldavan.shop.service;

import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.component.RegionUtils;
import com.taldavan.shop.model.Position;
import com.taldavan.shop.model.Region;

import newx.util.Utils;

class PositionListener implements LocationHelper.LocationCallback {
	
	final NotificationService service;
	
	PositionListener(NotificationService service) {
		this.service = service;
	}
	
	@Override
	public void onLocationResult(Position position) {
		if(position != null) {
			if(!Utils.isEmpty(position.city) && !Utils.isEmpty(position.district)) {
				// Every occurrence of one character is removed from the city name before the
				// lookup.
				Region region = RegionUtils.findRegion(position.city.replace("\u5e02", ""), position.district);
				if(region != null) {
					service.region = region;
                }
            }
        }

        // A failed lookup keeps the last region, so the fetch still runs with it; with no region
        // ever found, nothing is fetched.
        if(service.region != null) {// region found
            service.fetchNotice();
        }
	}

}
