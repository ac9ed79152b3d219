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
  public static boolean loginRequired;
  public static List<Logistic> logisticsList;
  public static String lastMessage = "";
  public static boolean notifyEnabled = true;
  public static boolean pendingFlag = false;
  public static User user;

  static
  {
    loginRequired = false;
  }

  public static void clearSession()
  {
    user = null;
    logisticsList = null;
  }
}
