package com.taldavan.shop.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
  public static Map<String, Object> buildAuthParams()
  {
    SharedPreferences preferences;
    HashMap localHashMap;
    if (UserSession.user == null)
    {
      preferences = Config.getAppContext().getSharedPreferences("weijiesp", 0);
      UserSession.user = new User();
      UserSession.user.username = preferences.getString("account", "");
      UserSession.user.uuid = preferences.getString("uuid", "");
    }
    localHashMap = new HashMap();
    localHashMap.put("app", "api_store");
    localHashMap.put("account", UserSession.user.username);
    localHashMap.put("uuid", UserSession.user.uuid);
    return localHashMap;
  }

  public static void loadCaptcha(ImageView imageView)
  {
    // A fresh picture code for this device (a missing id goes as "", as the sign-in sends it), kept
    // in neither of the loader's caches, so each call fetches a new one.
    String imei = AppConstants.imei == null ? "" : AppConstants.imei;
    imageView.setImageDrawable(null);
    ImageLoader.getInstance().displayImage(ServerUrls.getSiteUrl() + "/captcha.png?imei=" + imei, imageView, new DisplayImageOptions.Builder().build());
  }

  public static Bitmap createQrCode(String paramString, int paramInt1, int paramInt2)
  {
    if (TextUtils.isEmpty(paramString))
      return null;
    try
    {
      new QRCodeWriter().encode(paramString, BarcodeFormat.QR_CODE, paramInt1, paramInt2);
      Hashtable localHashtable = new Hashtable();
      localHashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
      BitMatrix localBitMatrix = new QRCodeWriter().encode(paramString, BarcodeFormat.QR_CODE, paramInt1, paramInt2, localHashtable);
      int[] arrayOfInt = new int[paramInt1 * paramInt2];
      // set modules become black pixels, the rest white
      for (int i = 0; i < paramInt2; i++)
      {
        for (int j = 0; j < paramInt1; j++)
        {
          if (localBitMatrix.get(j, i))
            arrayOfInt[(j + i * paramInt1)] = -16777216;
          else
            arrayOfInt[(j + i * paramInt1)] = -1;
        }
      }
      Bitmap localBitmap = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
      localBitmap.setPixels(arrayOfInt, 0, paramInt1, 0, 0, paramInt1, paramInt2);
      return localBitmap;
    }
    catch (WriterException localWriterException)
    {
      localWriterException.printStackTrace();
    }
    return null;
  }

  @SuppressLint({"SimpleDateFormat"})
  public static String formatTimeString(String paramString1, String paramString2)
  {
    if ((Utils.isEmpty(paramString1)) || ("0".equals(paramString1)))
      return "";
    if (Utils.isEmpty(paramString2))
      paramString2 = "yyyy-MM-dd HH:mm:ss";
    long l = 1000L * Long.valueOf(paramString1).longValue();
    return new SimpleDateFormat(paramString2).format(new Date(l));
  }

  @SuppressLint({"SimpleDateFormat"})
  public static String formatTimestamp(long paramLong, String paramString)
  {
    if (paramLong == 0L)
      return "";
    if (Utils.isEmpty(paramString))
      paramString = "yyyy-MM-dd HH:mm:ss";
    return new SimpleDateFormat(paramString).format(new Date(1000L * paramLong));
  }

  public static float parseFloatSafe(String paramString)
  {
    if (paramString == null)
      return 0.0F;
    // -1 when the text is not a number
    float f = -1.0F;
    try
    {
      f = Float.parseFloat(paramString.trim());
    }
    catch (Exception localException)
    {
    }
    return f;
  }

  public static int parseIntOrZero(String paramString)
  {
    int i = 0;
    if (paramString != null)
    {
      try
      {
        i = Integer.parseInt(paramString.trim());
      }
      catch (Exception localException)
      {
      }
    }
    return i;
  }

  @SuppressLint({"SimpleDateFormat"})
  public static Date parseDate(String paramString1, String paramString2)
  {
    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(paramString2);
    try
    {
      Date localDate = localSimpleDateFormat.parse(paramString1);
      return localDate;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }

  public static void bindClearButton(EditText paramEditText, ImageView paramImageView)
  {
    if ((paramEditText != null) && (paramImageView != null))
    {
      paramEditText.setOnFocusChangeListener(new ClearButtonFocusListener(paramEditText, paramImageView));
      paramEditText.addTextChangedListener(new ClearButtonTextWatcher(paramEditText, paramImageView));
      paramImageView.setOnClickListener(new ClearTextClickListener(paramEditText));
    }
  }

  public static void dialPhone(Context paramContext, String paramString)
  {
    paramContext.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + paramString)));
  }

  public static boolean isNonNegativeInteger(String paramString)
  {
    return Pattern.matches("^[1-9]\\d*|0$", paramString.trim());
  }

  public static boolean isPhoneNumber(String paramString)
  {
    return Pattern.matches("^1\\d{10}$", paramString.trim());
  }

  public static void loadDrawableRes(int paramInt, ImageView paramImageView)
  {
    if (paramImageView != null)
      ImageLoader.getInstance().displayImage("drawable://" + paramInt, paramImageView);
  }

  public static void loadImage(String paramString, ImageView paramImageView)
  {
    if ((Utils.isEmpty(paramString)) || (paramImageView == null))
      return;
    ImageLoader.getInstance().displayImage(ServerUrls.resolveUrl(paramString), paramImageView);
  }

  public static void loadLocalImage(String paramString, ImageView paramImageView)
  {
    if ((paramString == null) || (paramImageView == null))
      return;
    ImageLoader.getInstance().displayImage("file://" + paramString, paramImageView);
  }

  public static void moveCursorToEnd(EditText paramEditText)
  {
    Editable localEditable = paramEditText.getText();
    if ((localEditable instanceof Spannable))
      Selection.setSelection((Spannable)localEditable, localEditable.length());
  }

  public static void openChat(Context paramContext, String paramString)
  {
    Intent localIntent = new Intent(paramContext, ChatActivity.class);
    localIntent.putExtra("userId", paramString);
    paramContext.startActivity(localIntent);
  }

  public static Intent buildNotificationIntent(SharedPreferences paramSharedPreferences)
  {
    Intent localIntent = new Intent(Config.getAppContext(), NotificationService.class);
    localIntent.putExtra("notice_sound", paramSharedPreferences.getBoolean("notice_sound", true));
    localIntent.putExtra("notice_from", paramSharedPreferences.getString("notice_from", "00:00"));
    localIntent.putExtra("notice_to", paramSharedPreferences.getString("notice_to", "23:59"));
    return localIntent;
  }
}
