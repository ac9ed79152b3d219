/*
 * Account and shop profile: ids, chat credentials hxid and hxpwd, contact and identity strings,
 * the int fields msg, identification and alertnum, and a Pic list; retcode is inherited.
 */
package com.taldavan.shop.model;

import java.util.List;

public class User extends WjObj {
    public String uuid;
    public String logo;
    public String category;
    public String address;
    public String username;
    public String hxid;
    public String hxpwd;
    public int msg;
    public String parentid;
    public String phone;
    public String name;
    public String idcard;
    public int identification;
    public String shopid;
    public int alertnum;
    public String shopname;
    public List<Pic> list;
}
