/*
 * Static helpers used across screens: auth request parameters built from the session, image
 * loading through the shared ImageLoader, QR code bitmaps, time and number parsing and formatting,
 * input-field helpers, and intents for calls, chat and the notification service. buildAuthParams
 * writes to UserSession when no user is loaded, and loadImage depends on ServerUrls to complete
 * relative paths.
 */
package com.taldavan.shop.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taldavan.shop.im.ChatActivity;
import com.taldavan.shop.model.User;
import com.taldavan.shop.service.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

import newx.app.Config;
import newx.util.Utils;

public class CommonUtils
{
  /**
   * Returns a new map on each call. When no user is in the session, it first restores one from
   * saved preferences, using an empty account and uuid if none were stored, so UserSession.user is
   * non-null after this call.
   */
  public static Map<String, Object> buildAuthParams()
  {
    SharedPreferences preferences;
    HashMap params;
    if (UserSession.user == null)
    {
      preferences = Config.getAppContext().getSharedPreferences("weijiesp", Context.MODE_PRIVATE);
      UserSession.user = new User();
      UserSession.user.username = preferences.getString("account", "");
      UserSession.user.uuid = preferences.getString("uuid", "");
    }
    params = new HashMap();
    params.put("app", "api_store");
    params.put("account", UserSession.user.username);
    params.put("uuid", UserSession.user.uuid);
    return params;
  }

  public static void loadCaptcha(ImageView imageView)
  {
    // A fresh picture code for this device (a missing id goes as "", as the sign-in sends it), kept
    // in neither of the loader's caches, so each call fetches a new one.
    String imei = AppConstants.imei == null ? "" : AppConstants.imei;
    // Clearing the view first stops the previous code from showing while the new one loads.
    imageView.setImageDrawable(null);
    ImageLoader.getInstance().displayImage(ServerUrls.getSiteUrl() + "/captcha.png?imei=" + imei, imageView, new DisplayImageOptions.Builder().build());
  }

  /**
   * Returns null when the content is empty or encoding fails.
   */
  public static Bitmap createQrCode(String content, int width, int height)
  {
    if (TextUtils.isEmpty(content))
      return null;
    try
    {
      new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
      Hashtable hints = new Hashtable();
      // UTF-8 lets content with non-ASCII characters encode correctly.
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
      BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
      // Pixels are stored row by row: with width 200, module (x 3, y 2) lands at 3 + 2 * 200 =
      // 403.
      int[] pixels = new int[width * height];
      // set modules become black pixels, the rest white
      for (int i = 0; i < height; i++)
      {
        for (int j = 0; j < width; j++)
        {
          if (bitMatrix.get(j, i))
            pixels[(j + i * width)] = Color.BLACK;
          else
            pixels[(j + i * width)] = Color.WHITE;
        }
      }
      Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
      return bitmap;
    }
    catch (WriterException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Takes seconds since the epoch as text. Empty text or "0" gives "", and text that is not a
   * whole number throws NumberFormatException. For example, "1" becomes 1000 ms and is printed
   * with the default pattern when none is given.
   */
  @SuppressLint({"SimpleDateFormat"})
  public static String formatTimeString(String seconds, String pattern)
  {
    if ((Utils.isEmpty(seconds)) || ("0".equals(seconds)))
      return "";
    if (Utils.isEmpty(pattern))
      pattern = "yyyy-MM-dd HH:mm:ss";
    return new SimpleDateFormat(pattern).format(new Date(1000L * Long.valueOf(seconds).longValue()));
  }

  /**
   * Same as formatTimeString but takes a numeric second count; zero gives an empty string.
   */
  @SuppressLint({"SimpleDateFormat"})
  public static String formatTimestamp(long seconds, String pattern)
  {
    if (seconds == 0L)
      return "";
    if (Utils.isEmpty(pattern))
      pattern = "yyyy-MM-dd HH:mm:ss";
    return new SimpleDateFormat(pattern).format(new Date(1000L * seconds));
  }

  /**
   * Surrounding spaces are trimmed, so " 2.5 " gives 2.5.
   */
  public static float parseFloatSafe(String text)
  {
    if (text == null)
      return 0.0F;
    // -1 when the text is not a number
    float value = -1.0F;
    try
    {
      value = Float.parseFloat(text.trim());
    }
    catch (Exception e)
    {
    }
    return value;
  }

  /**
   * Null or unparseable text gives 0; spaces are trimmed, so " 42 " gives 42.
   */
  public static int parseIntOrZero(String text)
  {
    int value = 0;
    if (text != null)
    {
      try
      {
        value = Integer.parseInt(text.trim());
      }
      catch (Exception e)
      {
      }
    }
    return value;
  }

  /**
   * Returns null and prints the stack trace when the text does not match the pattern.
   */
  @SuppressLint({"SimpleDateFormat"})
  public static Date parseDate(String text, String pattern)
  {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    try
    {
      return format.parse(text);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Binds nothing unless both views are given; otherwise it wires three listeners so that focus
   * changes, typing and taps on the button all act on the pair.
   */
  public static void bindClearButton(EditText editText, ImageView clearButton)
  {
    if ((editText != null) && (clearButton != null))
    {
      editText.setOnFocusChangeListener(new ClearButtonFocusListener(editText, clearButton));
      editText.addTextChangedListener(new ClearButtonTextWatcher(editText, clearButton));
      clearButton.setOnClickListener(new ClearTextClickListener(editText));
    }
  }

  /**
   * ACTION_CALL places the call directly instead of opening the dialer, and it needs the
   * CALL_PHONE permission.
   */
  public static void dialPhone(Context context, String phone)
  {
    context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
  }

  /**
   * After trimming, matches 0 or a number with no leading zeros: "12" passes, while "012" and "-1"
   * do not.
   */
  public static boolean isNonNegativeInteger(String text)
  {
    return Pattern.matches("^[1-9]\\d*|0$", text.trim());
  }

  /**
   * Matches eleven digits starting with 1, after trimming.
   */
  public static boolean isPhoneNumber(String text)
  {
    return Pattern.matches("^1\\d{10}$", text.trim());
  }

  public static void loadDrawableRes(int resId, ImageView imageView)
  {
    if (imageView != null)
      ImageLoader.getInstance().displayImage("drawable://" + resId, imageView);
  }

  /**
   * An empty url or a null view does nothing; relative paths are completed against the server base
   * by ServerUrls.resolveUrl.
   */
  public static void loadImage(String url, ImageView imageView)
  {
    if ((Utils.isEmpty(url)) || (imageView == null))
      return;
    ImageLoader.getInstance().displayImage(ServerUrls.resolveUrl(url), imageView);
  }

  public static void loadLocalImage(String path, ImageView imageView)
  {
    if ((path == null) || (imageView == null))
      return;
    ImageLoader.getInstance().displayImage("file://" + path, imageView);
  }

  public static void moveCursorToEnd(EditText editText)
  {
    Editable text = editText.getText();
    if ((text instanceof Spannable))
      Selection.setSelection((Spannable)text, text.length());
  }

  public static void openChat(Context context, String userId)
  {
    Intent intent = new Intent(context, ChatActivity.class);
    intent.putExtra("userId", userId);
    context.startActivity(intent);
  }

  /**
   * Only builds the intent for NotificationService. The defaults are sound on and a notice window
   * from 00:00 to 23:59.
   */
  public static Intent buildNotificationIntent(SharedPreferences prefs)
  {
    Intent intent = new Intent(Config.getAppContext(), NotificationService.class);
    intent.putExtra("notice_sound", prefs.getBoolean("notice_sound", true));
    intent.putExtra("notice_from", prefs.getString("notice_from", "00:00"));
    intent.putExtra("notice_to", prefs.getString("notice_to", "23:59"));
    return intent;
  }
}
