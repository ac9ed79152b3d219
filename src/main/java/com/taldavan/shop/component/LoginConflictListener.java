/*
 * Serves as the base HTTP listener: it shows a long re-login toast when a reply's retcode is 1001
 * and UserSession.notifyEnabled is set, and it ignores the case of no response. Subclasses call
 * super to keep this check.
 */
package com.taldavan.shop.component;

import android.widget.Toast;

import com.taldavan.shop.model.WjObj;
import com.taldavan.shop.util.UserSession;

import newx.app.Config;
import newx.component.net.OnHttpRequestListener;
import newx.component.net.Result;

public class LoginConflictListener implements OnHttpRequestListener {

	public void onNoResponse(String message) {
	}

	public void onRequestFinish(Result result) {
		// Casts result.data to WjObj, so every request that uses this listener needs a data type
		// that is a WjObj.
		if (((WjObj) result.data).retcode == 1001) {
			if (UserSession.notifyEnabled) {
					Toast.makeText(Config.getAppContext(), "您的账户已在其他设备登陆，请重新登陆",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
