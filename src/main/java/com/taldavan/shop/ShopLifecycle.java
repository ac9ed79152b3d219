/*
 * Forwards each activity pause and resume to the analytics agent; ShopApp installs it as the
 * global activity lifecycle hook.
 */
package com.taldavan.shop;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import newx.app.Lifecycle;

class ShopLifecycle extends Lifecycle {
	final ShopApp app;

	ShopLifecycle(ShopApp app) {
		this.app = app;
	}

	@Override
	protected void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onResume(Context context) {
		MobclickAgent.onResume(context);
	}
}
