/*
 * First step of password recovery. The user enters an account, submitAccount sends it as
 * "findpwd", and on retcode 0 the callback opens ForgetPwdVerifyActivity with the account and the
 * uuid from the server. Retcode 1 shows a user-not-found toast; any other code shows a send
 * failure. The static instance refers to the current activity from onCreate until its own
 * onDestroy.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy so other code can reach the live screen; it is null
	 * when no instance exists.
	 */
	public static ForgetPwdActivity instance = null;

	private EditText accountInput;
	private String account;
	private String requestTag;
	private LoginConflictListener callback = new ForgetPwdCallback();

	/**
	 * 提交账号
	 */
	private void submitAccount() {
		// Trimming rejects an all-space account and drops surrounding spaces before sending.
		account = accountInput.getText().toString().trim();

		if (Utils.isEmpty(account)) {
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "findpwd");
		params.put("username", account);
		requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback,
				false);
	}

	public void initViews() {
		findViewById(R.id.next).setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.account);
		ImageView delView = (ImageView) findViewById(R.id.account_clear);
		// Links the clear icon to the account field through the shared helper.
		CommonUtils.bindClearButton(accountInput, delView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			submitAccount();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		instance = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points here, so a newer instance is not wiped when an
		// older one is destroyed.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * 找回密码验证回调
	 */
	class ForgetPwdCallback extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				SimpleModel data = (SimpleModel) result.data;
				if (data.retcode == 0) {
					Intent intent = new Intent(ForgetPwdActivity.this, ForgetPwdVerifyActivity.class);
					// Passes the account saved by the last submitAccount, which is the one this
					// tagged request sent.
					intent.putExtra("account", account);
					intent.putExtra("uuid", data.uuid);
					ForgetPwdActivity.this.startActivity(intent);
				} else if (data.retcode == 1) {
					Toast.makeText(ForgetPwdActivity.this, "用户名不存在！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ForgetPwdActivity.this, "发送验证码失败！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
