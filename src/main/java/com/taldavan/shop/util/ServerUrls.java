package com.taldavan.shop.util;

public class ServerUrls
{
  private static String baseUrl = "http://www.shop-server.example/";

  public static String getSiteUrl()
  {
    return "http://www.shop-server.example";
  }

  public static String resolveUrl(String paramString)
  {
    if (paramString.startsWith("/"))
      paramString = paramString.substring(1);
    if (!paramString.startsWith("http"))
      paramString = baseUrl + paramString;
    return paramString;
  }

  public static String getIndexUrl()
  {
    return baseUrl + "index.php";
  }

  public static String getUploadUrl()
  {
    return baseUrl + "upload/index.php?file=jpg";
  }
}
