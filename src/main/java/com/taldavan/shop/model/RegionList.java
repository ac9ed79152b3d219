/*
 * Holds a list of Region entries; unlike the other lists it has no retcode.
 */
package com.taldavan.shop.model;

import java.util.List;

public class RegionList {

    public List<Region> list;//现在所在的地区列表
}
