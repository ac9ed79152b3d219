/*
 * Lets a user enter a phone number, checks its format locally, then asks the server whether the
 * number is already registered. The request's tag is kept so that the shared callback acts only on
 * its own reply. A retcode of 0 opens RegisterVerifyActivity with the number, and any other code
 * shows a toast. A static handle to the live screen lets the verify step close it.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class RegisterActivity extends BaseActivity {

	/**
	 * Static handle so RegisterVerifyActivity can finish this screen after a successful
	 * registration; it holds the last created instance until that screen is destroyed.
	 */
	public static RegisterActivity instance;

	private String checkRequestTag;
	private EditText phoneInput;
	private String phone;
	/**
	 * One callback instance serves every check request, and replies are matched by tag.
	 */
	private LoginConflictListener callback = new RegisterCallback();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		instance = this;
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Clears the handle only if it still points here, so destroying an older screen after a
		// newer one was created leaves the newer handle intact.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.phone);
		CommonUtils.bindClearButton(phoneInput, (ImageView) findViewById(R.id.phone_clear));
		findViewById(R.id.next).setOnClickListener(new RegisterClickListener(this));
	}

	final void checkMobile() {
		// Stored in a field so the callback forwards the number that was checked, even if the
		// input changes while the request runs.
		phone = phoneInput.getText().toString().trim();
		if (!CommonUtils.isPhoneNumber(phone)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "checkmobile");
		params.put("mobile", phone);
		params.put("type", "0");
		checkRequestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class,
				callback, false);

	}

	class RegisterCallback extends LoginConflictListener {
		@Override
		public void onRequestFinish(Result result) {
			// Runs the base listener's handling before the tag check.
			super.onRequestFinish(result);
			// 验证手机号码
			if (result.tag.equals(checkRequestTag)) {
				SimpleModel res = (SimpleModel) result.data;
				if (res.retcode == 0) {
					Intent intent = new Intent(RegisterActivity.this, RegisterVerifyActivity.class);
					intent.putExtra("phone", phone);
					RegisterActivity.this.startActivity(intent);
				} else {
					Toast.makeText(RegisterActivity.this, "亲，您的手机号已经注册过啦！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
