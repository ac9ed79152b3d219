/*
 * Holds a list of Withdraw entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class WithdrawList extends WjObj {
    public List<Withdraw> list;

}
