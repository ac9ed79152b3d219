/*
 * A video entry; status and relation codes are noted beside them, and isSelect is a plain boolean.
 */
package com.taldavan.shop.model;

public class Video extends WjObj {
    public String id;
    public String name;
    public String tag;
    public String desc;
    public int status;//	0执行,1未执行
	public int relation;//非正常状态值为0（未审核，已驳回，新，代表未登记数据库）
    public long upload_time;//上传时间
    public boolean isSelect;
}
