/*
 * Exercises the settings screen and the password change against the fake server. Each test reaches
 * SettingActivity from the me tab through settings(). The notice tests check three places
 * together: the switch or label on screen, the weijiesp preferences, and the extras of the
 * NotificationService restart. Logout is checked locally, on the server, and in the chat and
 * notice service.
 */
package com.taldavan.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.ModifyPasswordActivity;
import com.taldavan.shop.activity.SettingActivity;
import com.taldavan.shop.util.UserSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page, reached from the me page, and the password change.
 */
public class SettingJobsTest extends JobTest {
	/**
	 * Set by settings(), so the logout test can assert that the main screen it signed into is
	 * finishing.
	 */
	MainActivity main;

	/**
	 * Each test calls this first. It signs in, follows the me tab to settings, and builds
	 * SettingActivity from the intent that the tap started.
	 */
	SettingActivity settings() {
		main = signIn();
		tap(main, "我的");
		tap(main, "设置");
		return open(nextScreen(main));
	}

	/**
	 * Sends a down and an up at the same point and time, so the switch takes it as a tap and
	 * flips, not as a drag.
	 */
	static void slide(View switchView) {
		long t = SystemClock.uptimeMillis();
		switchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		switchView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void noticeSwitchesAndHoursRestartOrStopTheService() {
		SettingActivity settings = settings();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Drains the service starts recorded during sign-in, so that later getNextStartedService
		// calls see only starts caused by the settings changes.
		while (app.getNextStartedService() != null) {
		}
		SharedPreferences prefs = settings.getSharedPreferences("weijiesp", 0);

		slide(settings.findViewById(R.id.notice_sound));
		assertFalse(prefs.getBoolean("notice_sound", true));
		// Each notice setting change restarts the service with the new value as an extra.
		assertFalse(app.getNextStartedService().getBooleanExtra("notice_sound", true));

		settings.findViewById(R.id.from).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime(8, 5) plus the positive button stands in for picking 08:05. The label, the
		// preference and the service extra all hold the zero-padded HH:mm form.
		picker.updateTime(8, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("08:05", text(settings, R.id.from));
		assertEquals("08:05", prefs.getString("notice_from", null));
		assertEquals("08:05", app.getNextStartedService().getStringExtra("notice_from"));

		slide(settings.findViewById(R.id.notice_accept));
		// Turning notices off stops the service and starts nothing new, so the started queue is
		// empty afterwards.
		assertFalse(prefs.getBoolean("notice", true));
		assertEquals("com.taldavan.shop.service.NotificationService",
				app.getNextStoppedService().getComponent().getClassName());
		assertNull(app.getNextStartedService());
	}

	@Test
	public void updateCheckHotlineClearCacheAndAbout() throws IOException {
		SettingActivity settings = settings();
		settings.findViewById(R.id.do_check_update).performClick();
		// The server's version data is left unchanged here, so the check reports the app as up to
		// date.
		assertEquals("当前应用已经是最新版本", toast());

		tap(settings, "客服热线");
		// The button label has padding spaces inside it, and tap must match it exactly.
		tap(dialog(), "呼    叫");
		Intent call = nextScreen(settings);
		// ACTION_CALL with a tel: URI dials at once rather than opening the dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100-0000", call.getData().toString());

		ImageLoader images = ImageLoader.getInstance();
		String picture = "http://www.shop-server.example/Upload/seed/logo.png";
		// Seeds one picture URL into both the memory cache and the disk cache, so clearing can be
		// checked on each of them.
		images.getMemoryCache().put(picture, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		images.getDiskCache().save(picture, new ByteArrayInputStream(new byte[] { 1 }), null);
		tap(settings, "清除图片缓存");
		tap(dialog(), "确    定");
		assertEquals("清除完毕！", toast());
		assertNull(images.getMemoryCache().get(picture));
		// The disk cache returns a File for the URL, and after clearing that file no longer
		// exists.
		assertFalse(images.getDiskCache().get(picture).exists());

		tap(settings, "关于我们 >");
		assertTrue(text(open(nextScreen(settings)), R.id.content).contains("乐选，让电子商务本地化。"));
	}

	@Test
	public void logoutGoesBackToSignIn() {
		SettingActivity settings = settings();
		tap(settings, "退出登录");
		tap(dialog(), "确    定");
		Intent login = nextScreen(settings);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("logout", false));
		assertNull(UserSession.user);
		assertTrue(main.isFinishing());
		// Logout blanks the saved password to an empty string rather than removing the key.
		assertEquals("", settings.getSharedPreferences("weijiesp", 0).getString("password", null));
		// The server's uuid is cleared through a separate request, so the test polls for it.
		waitFor(() -> stored("accounts", "username", SHOP).get("uuid").getAsString().isEmpty());
		// The chat and the notice service end too.
		assertNull(ShopApp.getInstance().getHxId());
		assertNull(EMChatManager.getInstance().receiveMessage("buyer518", "在吗"));
		assertEquals("com.taldavan.shop.service.NotificationService",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void passwordChangeChecksBothEntriesAndTheOldPassword() {
		SettingActivity settings = settings();
		tap(settings, "修改密码 >");
		ModifyPasswordActivity modify = open(nextScreen(settings));
		// Both new-password entries differ and the old password is wrong, yet the mismatch message
		// comes first. The three taps show the order of the checks: mismatch, then the old
		// password, then success.
		type(modify, R.id.old_pwd, "000000");
		type(modify, R.id.pwd, "654321");
		type(modify, R.id.pwd_repeat, "654322");
		tap(modify, "确定");
		assertEquals("两次输入密码不一致！", toast());
		type(modify, R.id.pwd_repeat, "654321");
		tap(modify, "确定");
		assertEquals("原密码不正确！", toast());
		type(modify, R.id.old_pwd, PASSWORD);
		tap(modify, "确定");
		assertEquals("密码修改成功！", toast());
		// The new password is written to the account record's pwd field exactly as typed.
		assertEquals("654321", stored("accounts", "username", SHOP).get("pwd").getAsString());
		assertTrue(modify.isFinishing());
	}
}
