/*
 * Goods details: images as Pic entries, a spec list, prices as strings, and flowid holding a whole
 * Logistic object.
 */
package com.taldavan.shop.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetail extends WjObj {
    public String name;
    public List<Pic> imglist;

    public ArrayList<Spec> speclist;
    public String market_price;
    public String price;
    public String service_expire;
    public String type;
    public Logistic flowid;
    public String tags;
}
