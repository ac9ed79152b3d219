/*
 * Application entry point: onCreate configures networking, image loading, location, chat, push and
 * the activity lifecycle hook. The class also fronts a static chat helper that holds the chat id,
 * password and contact list.
 */
package com.taldavan.shop;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.taldavan.shop.component.GeocodeHelper;
import com.taldavan.shop.component.LocationHelper;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.LoadingProgress;

import java.util.Map;

import newx.app.BaseApplication;
import newx.app.Config;
import newx.component.net.HttpRequest;

public class ShopApp extends BaseApplication {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static ShopApp instance;

	public static ShopApp getInstance() {
		return instance;
	}

	/**
	 * Static and created at class load, so every accessor below reads and writes the same helper.
	 */
	public static DemoHXSDKHelper hxHelper = new DemoHXSDKHelper();

	public void setHxId(String hxId) {
		hxHelper.setHXId(hxId);
	}

	public void setContactList(Map<String, User> contactList) {
		hxHelper.setContactList(contactList);
	}

	public Map<String, User> getContactList() {
		return hxHelper.getContactList();
	}

	public void setPassword(String password) {
		hxHelper.setPassword(password);
	}

	public String getHxId() {
		return hxHelper.getHXId();
	}

	@Override
	public void exit() {
		// The base exit runs first, and the stored user session is cleared after it.
		super.exit();
		// 删除用户信息
		UserSession.clearSession();
	}

	public void logout(EMCallBack emCallBack) {
		hxHelper.logout(emCallBack);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so getInstance is non-null from this point on.
		instance = this;
		Config.setAppContext(this);

		Config.debug = false;
		Config.IMAGE_QUALITY = 90;
		Config.connectTimeout = 10000;
		Config.readTimeout = 10000;

		Config.empty_key = R.id.tag_empty;
		Config.activityLifecycle = new ShopLifecycle(this);

		HttpRequest.getInstance().setProgressListener(LoadingProgress.getInstance());

		// Images are cached in memory and on disk and fade in over 500 ms. This configuration must
		// be installed through init before ImageLoader loads any image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(500))
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);

		GeocodeHelper.getInstance().initMapSearch();
		LocationHelper.getInstance().startLocating();

		hxHelper.onInit(this);

		// 设置消息通知
		EMChatManager.getInstance().getChatOptions().setNotifyText(new MessageNotifyListener(this));

		JPushInterface.init(this);
	}
}
