/*
 * App-wide constants: the client type, this device's id, a tracking-site prefix, and label maps
 * for order and after-sales status codes, all filled once when the class loads.
 */
package com.taldavan.shop.util;

import java.util.HashMap;
import java.util.Map;

import newx.app.Config;
import newx.util.SysUtils;

public class AppConstants
{
  public static String clientType = "1";
  /**
   * This is read at class load, so Config's app context must exist before AppConstants is first
   * used.
   */
  public static String imei = SysUtils.getImei(Config.getAppContext());
  public static String kuaidiUrl = "http://m.kuaidi100.com/";
  public static Map<Integer, String> afterSalesStatusMap = new HashMap();
  public static Map<Integer, String> orderStatusMap = new HashMap();

  static
  {
    orderStatusMap.put(Integer.valueOf(10), "待付款");
    // Codes 10 and 11 share the same label.
    orderStatusMap.put(Integer.valueOf(11), "待付款");
    orderStatusMap.put(Integer.valueOf(20), "待发货");
    orderStatusMap.put(Integer.valueOf(30), "待收取");
    orderStatusMap.put(Integer.valueOf(35), "待消费");
    orderStatusMap.put(Integer.valueOf(40), "已完成");
    afterSalesStatusMap.put(Integer.valueOf(1), "等待卖家回复");
    afterSalesStatusMap.put(Integer.valueOf(2), "已完成");
    afterSalesStatusMap.put(Integer.valueOf(3), "已关闭");
    afterSalesStatusMap.put(Integer.valueOf(4), "卖家已同意");
    afterSalesStatusMap.put(Integer.valueOf(5), "等待卖家收货");
  }

  public static interface CacheDirs
  {
    public static String photoDir = Config.cachePath + "/photo";
  }
}
