/*
 * Saves the notice switch and then starts or stops the notification service to match it.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.taldavan.shop.component.SwitchView;
import com.taldavan.shop.util.CommonUtils;

class NoticeSwitchListener implements SwitchView.OnSwitchChangeListener {
	final SettingActivity activity;

	NoticeSwitchListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSwitchChanged(boolean checked) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("notice", checked);
		// The commit happens before the intent is built, so the intent built from prefs sees the
		// value just written.
		editor.commit();
		Intent intent = CommonUtils.buildNotificationIntent(activity.prefs);
		if (checked) {
			activity.startService(intent);
		} else {
			activity.stopService(intent);
		}
	}
	
}
