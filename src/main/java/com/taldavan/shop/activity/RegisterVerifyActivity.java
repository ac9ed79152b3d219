/*
 * Second registration step: collects the SMS code, a password typed twice and an optional referral
 * code for the number in the "phone" extra, and posts them to the server. A 60-second countdown on
 * the resend button gates voice-code requests. While it runs the button shows the seconds left,
 * and only after it finishes does a click send a request; a successful request restarts the
 * countdown. Both requests report to onRequestFinish, which tells them apart by their stored tags.
 * On successful registration the new user becomes the session user, chat login starts, the apply
 * screen opens and the earlier registration and login screens are closed.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.User;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.OnHttpRequestListener;
import newx.component.net.Result;
import newx.util.Utils;

public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener, OnHttpRequestListener {

	private EditText codeInput;
	private TextView phoneView;
	private EditText pwdInput;
	private EditText pwdRepeatInput;
	private EditText referralInput;
	private String phoneNumber;
	private TextView protocolView;
	private Button resendButton;
	private ResendCountDown countDownTimer;

	private String registerTag;
	private String voiceCodeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verify);
		phoneNumber = this.getIntent().getStringExtra("phone");
		initViews();
		// Counts 60000 ms in 1000 ms ticks and starts at once, so voice codes are locked for the
		// first minute on this screen.
		countDownTimer = new ResendCountDown(60 * 1000, 1000);
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so the timer no longer updates the button after the screen is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private void initViews() {
		phoneView = (TextView) findViewById(R.id.phone);
		phoneView.setText(phoneNumber);
		codeInput = (EditText) findViewById(R.id.code);
		pwdInput = (EditText) findViewById(R.id.pwd);
		pwdRepeatInput = (EditText) findViewById(R.id.pwd_repeat);
		referralInput = (EditText) findViewById(R.id.tuiguang);

		protocolView = (TextView) findViewById(R.id.protocol);
		protocolView.setOnClickListener(this);

		resendButton = (Button) findViewById(R.id.resend);
		resendButton.setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
	}

	private void requestVoiceCode() {
		final String buttonText = resendButton.getText().toString();
		// The button holds this exact text only after onFinish. During the countdown it shows
		// digits, so clicks then do nothing.
		if ("语音验证".equals(buttonText)) {
			if (!Utils.isEmpty(phoneNumber)) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("app", "api_public");
				params.put("vs_act", "getvoicecode");
				params.put("phone", phoneNumber);
				voiceCodeTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class,
						this, false);
			}
		}
	}

	public class ResendCountDown extends CountDownTimer {

		public ResendCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resendButton.setText("语音验证");
			resendButton.setBackgroundResource(R.drawable.btn_red);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds left; for example, 45800 ms shows "45".
			resendButton.setText(millisUntilFinished / 1000 + "");
			resendButton.setBackgroundResource(R.drawable.btn_gray);
		}

	}

	private void register() {
		String pwd = pwdInput.getText().toString();
		String pwdRepeat = pwdRepeatInput.getText().toString();
		String code = codeInput.getText().toString();
		String referral = referralInput.getText().toString();

		if (Utils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Requires 6 to 18 characters inclusive; for example, a 5-character password fails here.
		if (!Utils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 18) {

		} else {
			Toast.makeText(this, "请输入长度 6-18 位的密码！", Toast.LENGTH_LONG).show();
			return;
		} 
		if (!pwd.equals(pwdRepeat)) {
			Toast.makeText(this, "两次输入的密码不一致！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "register");
		params.put("phone", phoneNumber);
		params.put("pwd", pwd);
		params.put("code", code);
		// The referral code is trimmed and sent even when it is empty.
		params.put("sn", referral.trim());
		registerTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, this,
				false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocol:
			Intent intent = new Intent(RegisterVerifyActivity.this, ProtocolActivity.class);
			// 0 selects the first title and the first raw text in ProtocolActivity.
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.resend:
			requestVoiceCode();
			break;
		case R.id.register:
			register();
			break;
		}
	}

	@Override
	public void onNoResponse(String tag) {

	}

	@Override
	public void onRequestFinish(Result result) {
		if (result.tag.equals(registerTag)) {
			SimpleModel res = (SimpleModel) result.data;
			if (res.retcode == 0) {
				User user = new User();
				user.username = phoneNumber;
				// uuid and the hx credentials come from the register reply, while both username
				// and phone are the verified number.
				user.uuid = res.uuid;
				user.hxid = res.hxid;
				user.hxpwd = res.hxpwd;
				user.phone = phoneNumber;
				UserSession.user = user;
				HxUserManager.getInstance().loginChat();
				startActivity(new Intent(RegisterVerifyActivity.this, ApplyActivity.class));
				finish();
				// Either static instance is null when its screen is gone, as after the process
				// was recreated.
				if (RegisterActivity.instance != null)
					RegisterActivity.instance.finish();
				if (LoginActivity.instance != null)
					LoginActivity.instance.finish();
			}else if(res.retcode < 5){
				String[] tips = new String[]{"用户名或密码格式不正确！","用户名已存在！","短信验证码不正确！","推广码不存在！"};
				Toast.makeText(this, tips[res.retcode - 1], Toast.LENGTH_LONG).show();
			}
		}else if(result.tag.equals(voiceCodeTag)){
			SimpleModel res = (SimpleModel) result.data;
			if (res.retcode == 0) {
				Utils.showToast(this, "语音验证发送成功，请注意接听电话！");
				// Restarts the countdown, which locks the button again until it finishes.
				countDownTimer.start();
			}else{
				Utils.showToast(this, "语音验证发送失败！");
			}
		}
	}
}
