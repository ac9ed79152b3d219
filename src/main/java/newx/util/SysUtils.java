package newx.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class SysUtils {
    private SysUtils() {
    }

    /**
     * The phone's IMEI; where the system does not give it, the device's Android id.
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // Newer systems keep the IMEI from ordinary apps.
        }
        // getDeviceId may also return null, for instance on a device with no phone; that too falls
        // back to the Android id.
        return imei != null ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
