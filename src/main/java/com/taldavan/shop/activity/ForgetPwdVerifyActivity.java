/*
 * Runs the second step of a password reset: the user enters the received code and a new password
 * twice, then submits them with the account and uuid passed in by the previous screen. A 60-second
 * countdown on the resend button starts as the screen opens. Once it ends, the button can request
 * a voice code, which replaces the uuid and restarts the countdown. Both requests share one
 * response handler, which tells the replies apart by the tag each request returned.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class ForgetPwdVerifyActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText codeEdit, pwdEdit, pwdRepeatEdit;
	/**
	 * Both come from the launching intent. A successful voice-code reply replaces uuid, and the
	 * reset request sends whatever value it holds then.
	 */
	private String account, uuid;
	/**
	 * Tags returned by HttpRequest; the handler compares each reply's tag against these to decide
	 * which request it answers.
	 */
	private String sendCodeTag, resetTag;
	private ResendTimer resendTimer;
	private Button resendButton;

	private void initViews() {
		codeEdit = (EditText) findViewById(R.id.code);
		pwdEdit = (EditText) findViewById(R.id.pwd);
		pwdRepeatEdit = (EditText) findViewById(R.id.pwd_repeat);
		findViewById(R.id.ok).setOnClickListener(this);
		resendButton = (Button) findViewById(R.id.resend);
		resendButton.setOnClickListener(this);
	}

	/**
	 * Sends only when the button shows the label that ResendTimer.onFinish sets. While the
	 * countdown runs, the button shows digits and a click does nothing. An empty account also
	 * sends nothing.
	 */
	private void sendVoiceCode() {
		if ("语音验证".equals(resendButton.getText().toString())) {
			if (!Utils.isEmpty(account)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("app", "api_public");
				params.put("vs_act", "getvoicecode");
				params.put("phone", account);
				sendCodeTag = HttpRequest.getInstance().get(this,
						ServerUrls.getIndexUrl(), params, SimpleModel.class,
						callback, false);
			}
		}
	}

	/**
	 * Checks run in order (code, length, match), and the first failure shows a toast and stops.
	 * The length bounds are inclusive: 6 or 18 characters pass, while 5 or 19 are rejected.
	 */
	private void submitReset() {
		String code = codeEdit.getText().toString();
		if (Utils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		String pwd = pwdEdit.getText().toString();
		String pwdRepeat = pwdRepeatEdit.getText().toString();
		if (Utils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 18) {
			Toast.makeText(this, "请输入长度 6-18 位的新密码！", Toast.LENGTH_LONG)
					.show();
			return;
		}
		if (!pwd.equals(pwdRepeat)) {
			Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "findpwdreset");
		params.put("uuid", uuid);
		params.put("username", account);
		params.put("newpwd", pwd);
		params.put("code", code);
		resetTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(),
				params, SimpleModel.class, callback, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			submitReset();
			break;

		case R.id.resend:
			sendVoiceCode();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_verify);

		account = getIntent().getStringExtra("account");
		uuid = getIntent().getStringExtra("uuid");
		initViews();
		// Counts down 60000 ms in 1000 ms steps and starts at once, so the resend button stays
		// locked for the first minute.
		resendTimer = new ResendTimer(60 * 1000, 1000);
		resendTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelled before teardown so no later tick or finish writes to the button of a destroyed
		// screen.
		resendTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Drives the resend button: gray with the remaining seconds while running, red with the resend
	 * label once finished.
	 */
	public class ResendTimer extends CountDownTimer {

		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendButton.setText("语音验证");
			resendButton.setBackgroundResource(R.drawable.btn_red);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows as "59".
			resendButton.setText(millisUntilFinished / 1000 + "");
			resendButton.setBackgroundResource(R.drawable.btn_gray);
		}
	}

	/**
	 * A reply whose tag matches neither stored tag gets only the superclass handling.
	 */
	class VerifyResponseHandler extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result res) {
			super.onRequestFinish(res);
			if (res.tag.equals(resetTag)) {
				if (((SimpleModel) res.data).retcode == 0) {
					Toast.makeText(ForgetPwdVerifyActivity.this, "密码修改成功！",
							Toast.LENGTH_LONG).show();
					finish();
					// This finishes the previous step's screen through its static instance as
					// well, so a successful reset returns past both screens. The instance is null
					// when that screen is gone, as after the process was recreated.
					if (ForgetPwdActivity.instance != null)
						ForgetPwdActivity.instance.finish();
				} else {
					Toast.makeText(ForgetPwdVerifyActivity.this, "短信验证码不正确！",
							Toast.LENGTH_LONG).show();
				}
			} else if (res.tag.equals(sendCodeTag)) {
				SimpleModel model = (SimpleModel) res.data;
				if (model.retcode == 0) {
					// The server's new uuid is kept so a later reset submission uses it.
					uuid = model.uuid;
					Utils.showToast(ForgetPwdVerifyActivity.this, "语音验证发送成功，请注意接听电话！");
					// Restarting relocks the button for another 60 seconds.
					resendTimer.start();
				} else {
					Utils.showToast(ForgetPwdVerifyActivity.this, "语音验证发送失败！");
				}
			}
		}
	}

	/**
	 * Initialised with the fields, so it exists before onCreate; both requests pass this same
	 * instance.
	 */
	private LoginConflictListener callback = new VerifyResponseHandler();
}
