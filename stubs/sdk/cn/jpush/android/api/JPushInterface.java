package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service's client: the app only starts it, so it does nothing.
 */
public class JPushInterface {
	/**
	 * Empty here, unlike JPush, whose init starts its push service.
	 */
	public static void init(Context context) {
	}
}
