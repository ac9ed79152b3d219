/*
 * Stock item of string fields; status is a code listed in its comment.
 */
package com.taldavan.shop.model;

public class Store {

    // 0上架 1下架 2图片审核 3信息审核
    public String status;
    public String pic;
    public String num;
    public String price;
    public String tags;
    public String id;
    public String name;
}
