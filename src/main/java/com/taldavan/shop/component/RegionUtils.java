/*
 * Looks up regions in a shared static list by name, parent id or id. Provinces are the entries
 * whose sort_order is 2, and findRegion first finds the province by name and then a city among its
 * direct children.
 */
package com.taldavan.shop.component;

import com.taldavan.shop.model.Region;

import java.util.ArrayList;
import java.util.List;

import newx.util.Utils;

public class RegionUtils {
	public static List<Region> regions = new ArrayList<Region>();
	
	public static Region findProvince(String name) {
		// Returns null for a null or empty name without scanning the list.
		if(Utils.isEmpty(name) || regions == null)
			return null;
		for (int i = 0; i < regions.size(); i++) {
			Region p = regions.get(i);
			if (name.equals(p.region_name) && p.sort_order == 2) {
				return p;
			}
		}

		return null;
	}

	public static Region findRegion(String province, String city) {
		Region p = findProvince(province);
		if(p != null){
			List<Region> cities = getChildRegions(p.region_id);
			for(Region region : cities){
				// Names must match exactly; a null city matches nothing, so the method returns
				// null.
				if(region.region_name.equals(city))
					return region;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on each call; it holds only direct children and is empty when there are
	 * none.
	 */
	public static List<Region> getChildRegions(int id){
		List<Region> children = new ArrayList<Region>();
		if(regions != null){
			for(Region r : regions){
				if(r.parent_id == id){
					children.add(r);
				}
			}
		}
		return children;
	}
	
	public static Region findRegionById(int id){
		// An id of zero or less returns null without a scan; otherwise the first entry with that
		// id wins.
		if(id <=0 || regions == null)
			return null;
		
		for(Region r : regions){
			if(id == r.region_id){
				return r;
			}
		}
		return null;
	}
}
