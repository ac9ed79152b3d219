/*
 * Holds a list of Goods entries plus the inherited retcode field.
 */
package com.taldavan.shop.model;

import java.util.List;

public class VideoGoods extends WjObj {
   public List<Goods> list;
}
