/*
 * Builds server addresses; baseUrl ends with a slash, while getSiteUrl's address does not.
 */
package com.taldavan.shop.util;

public class ServerUrls
{
  private static String baseUrl = "http://www.shop-server.example/";

  public static String getSiteUrl()
  {
    return "http://www.shop-server.example";
  }

  /**
   * Drops one leading slash, then prefixes baseUrl unless the text starts with "http":
   * "/img/a.jpg" becomes baseUrl + "img/a.jpg".
   */
  public static String resolveUrl(String url)
  {
    if (url.startsWith("/"))
      url = url.substring(1);
    if (!url.startsWith("http"))
      url = baseUrl + url;
    return url;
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
