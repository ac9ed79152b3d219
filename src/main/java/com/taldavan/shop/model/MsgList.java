/*
 * Holds a list of Msg entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class MsgList extends WjObj {
    public List<Msg> list;
}
