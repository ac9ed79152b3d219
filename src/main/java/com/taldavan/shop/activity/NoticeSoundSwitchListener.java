/*
 * Saves the notice sound switch to prefs. When notices are on, it sends the notification service a
 * new intent built from the updated prefs.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.taldavan.shop.component.SwitchView;
import com.taldavan.shop.util.CommonUtils;

class NoticeSoundSwitchListener implements SwitchView.OnSwitchChangeListener {
	final SettingActivity activity;

	NoticeSoundSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchChanged(boolean checked) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("notice_sound", checked);
		editor.commit();
		// A missing notice key counts as on. Calling startService on a running service delivers
		// the new intent to it rather than starting a second copy.
		if (activity.prefs.getBoolean("notice", true)) {
			Intent intent = CommonUtils.buildNotificationIntent(activity.prefs);
			activity.startService(intent);
		}
	}
	
}
