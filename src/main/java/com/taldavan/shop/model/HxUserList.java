/*
 * Holds a list of HxUser entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class HxUserList extends WjObj {
    public List<HxUser> list;
}
