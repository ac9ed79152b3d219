/*
 * Holds chat messages plus a pic string and the inherited retcode.
 */
package com.taldavan.shop.model;

import java.util.List;

public class ChatMsgList extends WjObj {
    public List<ChatMsg> list;
    public String pic;
}
