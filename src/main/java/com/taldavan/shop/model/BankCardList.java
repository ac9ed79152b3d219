/*
 * Holds a list of BankCard entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class BankCardList extends WjObj {
    public List<BankCard> list;

}
