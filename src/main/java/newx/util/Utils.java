package newx.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils {
    private static final Gson gson = new Gson();

    private Utils() {
    }

    public static boolean isEmpty(String s) {
        // Whitespace-only text is not empty.
        return s == null || s.length() == 0;
    }

    /**
     * Digits only, with an optional minus sign, of any length, so 19-digit card numbers pass.
     */
    public static boolean isInteger(String s) {
        // "+5", "1.0" and "" fail, while "-0" passes. A match may still be too long for int or
        // long.
        return s != null && s.matches("-?\\d+");
    }

    public static void showToast(Context context, String text) {
        // Needs a thread with a Looper, normally the main one.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Maps JSON onto the public fields of cls, the field names being the keys; null when json is
     * null, empty or does not fit.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the intent with the default
        // category.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String getMD5(String s) {
        try {
            // String.valueOf makes null hash as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns -1 into 255, written "ff", so each byte gives exactly two digits,
                // 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached.
            throw new RuntimeException(e);
        }
    }
}
