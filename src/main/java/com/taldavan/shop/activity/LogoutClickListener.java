/*
 * Logs the shop user out. It sends a logout request carrying the session uuid, calls exit and
 * logout on the app object, and stops the notification service. It then blanks the stored account
 * and password and opens the login screen with a logout flag.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.taldavan.shop.ShopApp;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.Config;
import newx.component.net.HttpRequest;

class LogoutClickListener implements View.OnClickListener {
	final SettingActivity activity;

	LogoutClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "logout");
		params.put("uuid", UserSession.user.uuid);
		// The returned tag is stored in the activity's pendingTag, next to the updateCallback that
		// receives the reply.
		activity.pendingTag = HttpRequest.getInstance().get(activity,
				ServerUrls.getIndexUrl(), params, SimpleModel.class,
				activity.updateCallback, true);
		((ShopApp) Config.getAppContext()).exit();
		// The chat and the notice service end with the session.
		((ShopApp) Config.getAppContext()).logout(null);
		// stopService matches the service by its component, so any extras this intent builds from
		// prefs have no effect on which service stops.
		activity.stopService(CommonUtils.buildNotificationIntent(activity.prefs));
		// The keys are overwritten with empty strings, not removed. commit writes them
		// synchronously, before the login screen opens.
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString("account", "");
		editor.putString("password", "");
		editor.commit();
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra("logout", true);
		activity.startActivity(intent);
	}
	
}
