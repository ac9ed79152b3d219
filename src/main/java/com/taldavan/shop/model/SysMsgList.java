/*
 * Holds a list of SysMsg entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class SysMsgList extends WjObj {
    public List<SysMsg> list;
}
