/*
 * Login screen that restores a remembered account and password, sends the login request and routes
 * the user by the server's retcode. Unless opened with the "logout" extra, it prefills saved
 * credentials and starts a splash thread, and fadeOutPic later hides the image. LoginCallback acts
 * only on the response whose tag matches the latest request. Retcodes 0, 4 and 5 store the user in
 * UserSession and in prefs, then open the main, apply or apply-status screen. Retcodes 1 to 3 show
 * an error, and 9 turns on the captcha. onCreate also loads region data from a raw resource into
 * RegionUtils.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.taldavan.shop.R;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.component.RegionUtils;
import com.taldavan.shop.model.RegionList;
import com.taldavan.shop.model.User;
import com.taldavan.shop.util.AppConstants;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.FileUtils;
import newx.util.Utils;

/**
 * 登陆.
 * 
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity.
	 */
	public static LoginActivity instance;

	private EditText accountEdit;
	private EditText passwordEdit;
	private EditText codeEdit;
	private TextView savePwdView;
	private ImageView safeImage;
	private LinearLayout codeLayout;// 验证码
	private ImageView picView;

	private SharedPreferences prefs;

	private String account;
	private String password;

	/**
	 * Tag of the latest login request; callbacks ignore responses carrying any other tag.
	 */
	private String requestTag;
	private LoginConflictListener callback = new LoginCallback();
	private boolean rememberPwd = false;// 记住密码，默认否
	/**
	 * Becomes true after retcode 9 and stays true for this screen, so from then on an empty code
	 * blocks login.
	 */
	private boolean needCode = false;// 是否需要验证码
	/**
	 * Needs prefs and all views in place, which is why onCreate calls it last.
	 */
	private void restoreSavedLogin() {
		Intent intent = getIntent();
		boolean isLogout = intent.getBooleanExtra("logout", false);
		if (isLogout) {// 退出登录，不需要加载引导图
			picView.setVisibility(View.GONE);
		} else {
			account = prefs.getString("account", "");
			password = prefs.getString("password", "");
			// Both values must be non-empty; a password saved as "" with remember off skips the
			// prefill.
			if (!Utils.isEmpty(account) && !Utils.isEmpty(password)) {
				accountEdit.setText(account);
				passwordEdit.setText(password);
				rememberPwd = true;
				savePwdView.setCompoundDrawablesWithIntrinsicBounds(rememberPwd ? R.drawable.checked : R.drawable.uncheck, 0, 0, 0);
			}
			// 启动导入图的线程
			new LoginSplashThread(this).start();
		}
	}

	/**
	 * 引导图消失动画
	 */
	final void fadeOutPic() {
		// 处理掉引导画面
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1000);
		picView.startAnimation(fadeOut);
		// The view is set to GONE straight after the one-second fade starts.
		picView.setVisibility(View.GONE);
	}

	class LoginCallback extends LoginConflictListener {

		@Override
		public void onNoResponse(String requestTag) {
			super.onNoResponse(requestTag);
			// Only a timeout of the current login request shows the failure toast.
			if (requestTag.equals(LoginActivity.this.requestTag)) {
				Utils.showToast(LoginActivity.this, "登陆失败！");
			}
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);

			if (result.tag.equals(requestTag)) {
				User user = (User) result.data;
				// Retcodes 0, 4 and 5 all sign the user in, differing only in chat login and the
				// screen opened next.
				switch (user.retcode) {
				case 0:// 登陆成功
				case 4:
				case 5: {
					UserSession.user = user;
					// The phone is taken from the account the user typed.
					UserSession.user.phone = account;

					if (user.retcode == 0) {
						HxUserManager.getInstance().loginChat();
					}

					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("account", account);
					// With remember off, "" is saved, so the next launch does not prefill the
					// password.
					editor.putString("password", rememberPwd ? password : "");
					editor.putString("uuid", user.uuid);
					editor.commit();

					//开启新Activity
					Class<?> clazzes[] = {MainActivity.class, ApplyActivity.class, ApplyStatusActivity.class};
					// The index maps retcode 0 to 0 (MainActivity), 4 to 1 (ApplyActivity) and 5
					// to 2 (ApplyStatusActivity).
					Intent intent = new Intent(LoginActivity.this, clazzes[user.retcode == 0? 0: user.retcode - 3]);
					startActivity(intent);

					finish();
					break;
				}

				case 1:
				case 2:
				case 3: {
					String msg[] = { "用户名不存在！", "用户名和密码不匹配！", "验证码错误！" };
					// Indexed by retcode - 1, so retcode 2 shows the password-mismatch text.
					Toast.makeText(LoginActivity.this, msg[user.retcode - 1], Toast.LENGTH_LONG).show();
					break;
				}

				case 9:
					needCode = true;
					codeLayout.setVisibility(View.VISIBLE);
					CommonUtils.loadCaptcha(safeImage);
					break;
				}
			}
		}
	}

	public void login(View view) {
		account = accountEdit.getText().toString().trim();
		// The password keeps its spaces, so " abc" and "abc" are sent as different passwords.
		password = passwordEdit.getText().toString();// 不去空格
		String code = codeEdit.getText().toString().trim();

		if (Utils.isEmpty(account)) {
			Toast.makeText(LoginActivity.this, "账号不能为空！", Toast.LENGTH_LONG).show();
		}
		else if (Utils.isEmpty(password)) {
			Toast.makeText(LoginActivity.this, "密码不能为空！", Toast.LENGTH_LONG).show();
		}
		else if (needCode && Utils.isEmpty(code)) {
			Toast.makeText(LoginActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
		}
		else {
			long notificationsTime = prefs.getLong("announcement_time", 0);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("app", "api_store");
			params.put("vs_act", "login");
			params.put("account", account);
			params.put("pwd", password);
			// Integer division drops the remainder, e.g. 1500999 is sent as "1500".
			params.put("time", notificationsTime / 1000 + "");
			params.put("code", code);
			params.put("imei", AppConstants.imei);
			// Overwriting requestTag means only the newest request's response is acted on.
			requestTag = HttpRequest.getInstance().post(LoginActivity.this,
					ServerUrls.getIndexUrl(), params, User.class, callback, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		MobclickAgent.updateOnlineConfig(this);
		instance = this;

		// The same prefs file holds the account, password, uuid and announcement time used here.
		prefs = getSharedPreferences("weijiesp", MODE_PRIVATE);

		picView = (ImageView) findViewById(R.id.pic);

		accountEdit = (EditText) findViewById(R.id.account);
		CommonUtils.bindClearButton(accountEdit, (ImageView) findViewById(R.id.account_clear));

		passwordEdit = (EditText) findViewById(R.id.password);
		CommonUtils.bindClearButton(passwordEdit, (ImageView) findViewById(R.id.password_clear));

		savePwdView = (TextView) findViewById(R.id.savePwd);

		codeEdit = (EditText) findViewById(R.id.code);
		safeImage = (ImageView) findViewById(R.id.safeImage);
		codeLayout = (LinearLayout) findViewById(R.id.codeLayout);

		// 加载地区数据
		RegionList regionList = Utils.fromJson(FileUtils.read(getResources().openRawResource(R.raw.region), "UTF-8"), RegionList.class);
		// Regions are replaced only when the JSON parsed into a list object.
		if (regionList != null) {
			RegionUtils.regions = regionList.list;
		}

		restoreSavedLogin();
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer instance from being cleared when an older one is destroyed.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	public void refresh(View v) {
		CommonUtils.loadCaptcha(safeImage);
	}
	
	public void regain(View v) {
		startActivity(new Intent(this, ForgetPwdActivity.class));
	}

	public void register(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	public void savePwd(View v) {
		// Only the flag and icon change here; the choice is written to prefs on the next
		// successful login.
		rememberPwd = !rememberPwd;
		savePwdView.setCompoundDrawablesWithIntrinsicBounds(rememberPwd ? R.drawable.checked : R.drawable.uncheck, 0, 0, 0);
	}

}
