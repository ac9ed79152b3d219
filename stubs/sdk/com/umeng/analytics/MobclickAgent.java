package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service's client: the app only reports to it, so it does
 * nothing.
 */
public class MobclickAgent {
	/**
	 * Empty here; Umeng's client reports the session.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
