/*
 * Session state for the whole process, kept in static fields that other classes read and write.
 * clearSession resets only the user and the logistics list; every other field keeps its value.
 */
package com.taldavan.shop.util;

import com.taldavan.shop.model.BankCard;
import com.taldavan.shop.model.Logistic;
import com.taldavan.shop.model.User;

import java.util.List;

public class UserSession
{
  public static String accountName;
  public static BankCard bankCard;
  public static boolean forceUpdate = false;
  public static boolean afterSalesChanged;
  public static List<Logistic> logisticsList;
  public static String changedPrice = "";
  public static boolean notifyEnabled = true;
  public static boolean trendsChanged = false;
  public static User user;

  static
  {
    afterSalesChanged = false;
  }

  public static void clearSession()
  {
    user = null;
    logisticsList = null;
  }
}
