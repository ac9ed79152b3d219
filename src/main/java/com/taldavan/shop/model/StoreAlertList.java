/*
 * Holds a list of StoreAlert entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class StoreAlertList extends WjObj {

    public List<StoreAlert> list;

}
