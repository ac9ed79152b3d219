/*
 * Settings screen with notification preferences, password change, cache clearing, update check, a
 * hotline call, the about page and logout. The notification window times and the two switches
 * start from the private preferences file "weijiesp". The time views also supply the picker's
 * starting value. The update check is a GET whose reply is matched by updateTag in UpdateCallback,
 * which offers an update dialog on retcode 0 and a toast otherwise. Calling, clearing the cache
 * and logging out first show a ConfirmDialog, and each positive button carries its own listener
 * object.
 */
package com.taldavan.shop.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.component.SwitchView;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.model.Version;
import com.taldavan.shop.util.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private TextView logoutButton;
	private TextView fromView;
	private TextView toView;
	SharedPreferences prefs;
	private String updateTag;
	private SwitchView noticeAcceptSwitch;
	private SwitchView noticeSoundSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		prefs = getSharedPreferences("weijiesp", Context.MODE_PRIVATE);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.to_about_us).setOnClickListener(this);
		findViewById(R.id.do_check_update).setOnClickListener(this);
		findViewById(R.id.customer_service_hotline).setOnClickListener(this);
		findViewById(R.id.clear_picture_cache).setOnClickListener(this);

		logoutButton = (TextView) findViewById(R.id.logout_btn);
		logoutButton.setOnClickListener(this);
		findViewById(R.id.modify_pwd).setOnClickListener(this);

		TextView versionView = (TextView) findViewById(R.id.version);
		versionView.setText(Utils.getAppVersion(this));

		fromView = (TextView) findViewById(R.id.from);
		// Times are kept as "HH:mm" text, and the defaults give an all-day window from 00:00 to
		// 23:59.
		fromView.setText(prefs.getString("notice_from", "00:00"));
		fromView.setOnClickListener(this);
		toView = (TextView) findViewById(R.id.to);
		toView.setText(prefs.getString("notice_to", "23:59"));
		toView.setOnClickListener(this);
		noticeAcceptSwitch = (SwitchView) findViewById(R.id.notice_accept);
		// Both switches default to on when no value is saved.
		noticeAcceptSwitch.setSwitchStatus(prefs.getBoolean("notice", true));
		noticeAcceptSwitch.setOnSwitchChangeListener(new NoticeSwitchListener(this));
		noticeSoundSwitch = (SwitchView) findViewById(R.id.notice_sound);
		noticeSoundSwitch.setSwitchStatus(prefs.getBoolean("notice_sound", true));
		noticeSoundSwitch.setOnSwitchChangeListener(new NoticeSoundSwitchListener(this));
	}

	private void showTimePicker(boolean from) {
		final TextView target = from ? fromView : toView;
		String time = target.getText().toString();
		// Splits at the first colon; for example, "23:59" gives hour 23 and minute 59. The view
		// text must therefore contain a colon.
		int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
		int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
		// The last argument selects a 24-hour picker. The listener gets the target view and which
		// end of the window is being set.
		TimePickerDialog dialog = new TimePickerDialog(this, new NoticeTimeSetListener(this, target, from), hour,
				minute, true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from:
			showTimePicker(true);
			break;
		case R.id.to:
			showTimePicker(false);
			break;
		case R.id.modify_pwd:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.clear_picture_cache:
			clearCache();
			break;
		case R.id.do_check_update:
			checkUpdate();
			break;
		case R.id.to_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.customer_service_hotline:
			callHotline();
			break;
		case R.id.logout_btn:
			logout();
			break;
		}

	}

	private void checkUpdate() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_public");
		params.put("vs_act", "checkversion");
		params.put("version", Utils.getAppVersion(this));
		params.put("type", "2");
		// The returned tag is stored so that UpdateCallback ignores replies to other requests.
		updateTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, Version.class, updateCallback,
				false);
	}

	private void callHotline() {
		String phone = "555-0100-0000";
		new ConfirmDialog(this).setTitleText(phone).setNegativeButton("取    消", null)
				.setPositiveButton("呼    叫", new ServicePhoneClickListener(this)).show();

	}

	private void clearCache() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		// The dialog itself is handed to the listener, unlike in the other confirm dialogs here.
		dialog.setTitleText("确定清除缓存吗").setNegativeButton("取    消", null)
				.setPositiveButton("确    定", new ClearCacheClickListener(this, dialog)).show();
	}

	private void logout() {
		new ConfirmDialog(this).setTitleText("您确定要退出登录？").setNegativeButton("取    消", null)
				.setPositiveButton("确    定", new LogoutClickListener(this)).show();
	}

	String pendingTag;
	/**
	 * Created at field initialization, so one callback instance handles every update check on this
	 * screen.
	 */
	LoginConflictListener updateCallback = new UpdateCallback();

	class UpdateCallback extends LoginConflictListener {
		final SettingActivity activity = SettingActivity.this;

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(updateTag)) {
				Version version = (Version) result.data;
				// retcode 0 means a newer version exists. Its content text becomes the dialog
				// message, and the version is passed to the update button's listener.
				if (version.retcode == 0) {
					new ConfirmDialog(SettingActivity.this).setMessage(version.content)
							.setNegativeButton("下次再说", null).setPositiveButton("立即更新", new VersionClickListener(this, version))
							.show();
				} else {
					Toast.makeText(SettingActivity.this, "当前应用已经是最新版本", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
