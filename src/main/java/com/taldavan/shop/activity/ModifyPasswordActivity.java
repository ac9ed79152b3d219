/*
 * Lets the user change the password: submitModify checks the three fields on the device, then
 * posts the old and new password with the auth parameters, and ModifyCallback turns the server's
 * code into a toast. The tag of the request is kept in requestTag so the callback acts only on its
 * own request's reply or lack of one; only a success closes the screen, and any other outcome
 * leaves it open for another try.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;

import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

/**
 * 修改密码.
 * 
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText oldPwdEdit, pwdEdit, pwdRepeatEdit;
	private String requestTag;
	private LoginConflictListener callback = new ModifyCallback();

	private void initViews() {
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		pwdRepeatEdit = (EditText) findViewById(R.id.pwd_repeat);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	/**
	 * Each failed check shows a toast and returns before any request is made. Example: a new
	 * password "abc12" has length 5, fails the length check, and nothing is sent.
	 */
	private void submitModify() {
		String oldPwd = oldPwdEdit.getText().toString();
		if (Utils.isEmpty(oldPwd)) {
			Toast.makeText(this, "请输入原密码！", Toast.LENGTH_LONG).show();
			return;
		}
		// Checked as the other password screens check it: 6 to 18 characters, both entries equal.
		String pwd = pwdEdit.getText().toString();
		if (Utils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 18) {
			Toast.makeText(this, "请输入长度 6-18 位的新密码！", Toast.LENGTH_LONG).show();
			return;
		}
		if (!pwd.equals(pwdRepeatEdit.getText().toString())) {
			Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "modifypwd");
		params.put("oldpwd", oldPwd);
		params.put("newpwd", pwd);
		// Each submit replaces requestTag, so a late reply to an earlier submit no longer matches
		// and is ignored by ModifyCallback.
		requestTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			submitModify();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		initViews();
	}

	class ModifyCallback extends LoginConflictListener {

		@Override
		public void onNoResponse(String tag) {
			super.onNoResponse(tag);
			// Only the loss of this screen's own request gets the failure toast.
			if (tag.equals(requestTag)) {
				Toast.makeText(ModifyPasswordActivity.this, "修改失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				// 0 changed, 1 wrong old password, 2 new password not 6-18 characters.
				int retcode = ((SimpleModel) result.data).retcode;
				// Only 0 closes the screen; a code outside 0 to 2, for example 3, falls to the
				// generic failure toast.
				if (retcode == 0) {
					Toast.makeText(ModifyPasswordActivity.this, "密码修改成功！", Toast.LENGTH_LONG).show();
					finish();
				} else if (retcode == 1) {
					Toast.makeText(ModifyPasswordActivity.this, "原密码不正确！", Toast.LENGTH_LONG).show();
				} else if (retcode == 2) {
					Toast.makeText(ModifyPasswordActivity.this, "请输入长度 6-18 位的新密码！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ModifyPasswordActivity.this, "修改失败，请稍后再试！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
