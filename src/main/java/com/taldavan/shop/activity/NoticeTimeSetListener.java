/*
 * Handles the time picker for the start or end of the notice window. It shows the chosen time as
 * HH:mm, saves it under notice_from or notice_to, and sends the result on to the notification
 * service.
 */
package com.taldavan.shop.activity;

import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taldavan.shop.util.CommonUtils;

class NoticeTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingActivity activity;
	final TextView timeView;
	final boolean isFrom;

	NoticeTimeSetListener(SettingActivity activity, TextView timeView,
			boolean isFrom) {
		this.activity = activity;
		this.timeView = timeView;
		this.isFrom = isFrom;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,
			int minute) {
		// Single digits get a leading zero: 9 and 5 give 09:05, while 14 and 30 give 14:30. Each
		// ternary mixes a String and an int, and both turn into text when concatenated.
		String time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":"
				+ (minute < 10 ? "0" + minute : minute);
		timeView.setText(time);
		SharedPreferences.Editor editor = activity.prefs.edit();
		// isFrom picks the key, so one class serves both the start picker and the end picker.
		editor.putString(isFrom ? "notice_from" : "notice_to", time);
		editor.commit();
		// A running service takes the new window as the switches pass theirs on.
		if (activity.prefs.getBoolean("notice", true)) {
			activity.startService(CommonUtils.buildNotificationIntent(activity.prefs));
		}
	}
	
}
