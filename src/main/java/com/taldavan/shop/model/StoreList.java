/*
 * Holds a list of Store entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class StoreList extends WjObj {

    public List<Store> list;

}
