/*
 * Form for requesting a withdrawal to a bank card. The balance arrives as the "reminder" extra and
 * is shown unchanged. The card comes back from BankCardActivity through the static
 * UserSession.bankCard, which onResume takes and clears. submitWithdraw checks amount, password,
 * card and balance in that order, stopping at the first failure with a toast, and then POSTs
 * "storewithdraw". The callback closes the screen on retcode 0 and shows a specific toast for
 * retcodes 1, 2 and 3.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.BankCard;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class FinanceWithdrawActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null until onResume finds a card in UserSession; submitWithdraw refuses to send without it.
	 */
	private BankCard selectedCard;

	private TextView bankCardView;
	private EditText balanceInput, payPwdInput;

	/**
	 * Kept as the text received; shown in the view and parsed as a float only for the limit check.
	 */
	private String balance;
	private String requestTag;
	private LoginConflictListener callback = new WithdrawCallback();

	private void initViews() {
		TextView amount = (TextView) findViewById(R.id.total_balance);
		amount.setText(balance);

		bankCardView = (TextView) findViewById(R.id.bank_card);
		balanceInput = (EditText) findViewById(R.id.get_balance);
		payPwdInput = (EditText) findViewById(R.id.pay_pwd);
		findViewById(R.id.bank_layout).setOnClickListener(this);
		findViewById(R.id.look_withdraw).setOnClickListener(this);
		findViewById(R.id.do_sure_btn).setOnClickListener(this);
	}

	/**
	 * 提交提现申请
	 */
	private void submitWithdraw() {
		String money = balanceInput.getText().toString();
		String pwd = payPwdInput.getText().toString();
		int amount = CommonUtils.parseIntOrZero(money);

		// Zero or negative amounts stop here, before any other check.
		if (amount <= 0) {
			Utils.showToast(this, "亲，提现金额必须是正整数哦！");
			return;
		}

		if (Utils.isEmpty(pwd)) {
			Toast.makeText(this, "亲，请输入支付密码哦！", Toast.LENGTH_LONG).show();
			return;
		}

		if (selectedCard == null) {
			Toast.makeText(this, "亲，请选择提现的银行卡哦！", Toast.LENGTH_LONG).show();
			return;
		}

		// Compares the integer amount with the parsed balance: a balance of "100.50" allows 100
		// and rejects 101.
		if (amount > CommonUtils.parseFloatSafe(balance)) {
			Toast.makeText(this, "亲，您的余额只有“" + balance + "”元哦！", Toast.LENGTH_LONG).show();
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "storewithdraw");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		// Sends the typed text, not the parsed integer.
		params.put("money", money);
		params.put("bankid", selectedCard.id);
		params.put("pwd", pwd);
		// Unlike the other requests in these screens, this one is a POST, and it carries the
		// payment password.
		requestTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback,
				false);
	}

	/**
	 * 历史记录
	 */
	public void history(View v) {
		Intent intent = new Intent(this, FinanceWithdrawHisActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_layout:
			Intent intent = new Intent(this, BankCardActivity.class);
			// The chosen card is not returned as an activity result; onResume reads it from
			// UserSession.bankCard when this screen comes back.
			intent.putExtra("isWithdraw", true);
			startActivity(intent);
			break;

		case R.id.look_withdraw:
			startActivity(new Intent(this, FinanceWithdrawHisActivity.class));
			break;

		case R.id.do_sure_btn:
			submitWithdraw();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finance_withdraw);
		// Reads the extras bundle directly, so callers must supply extras; FinanceActivity passes
		// "reminder".
		balance = getIntent().getExtras().getString("reminder");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 取回在银行卡列表中选中的卡
		if (UserSession.bankCard != null) {
			this.selectedCard = UserSession.bankCard;
			// Clearing the shared slot consumes the card once, so a later resume without a new
			// choice keeps the current selection.
			UserSession.bankCard = null;
			bankCardView.setText(this.selectedCard.bankcard);
		}
	}

	/**
	 * 提现回调
	 */
	class WithdrawCallback extends LoginConflictListener {

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(requestTag)) {
				SimpleModel data = (SimpleModel) result.data;
				// Retcodes other than 0 to 3 give no feedback.
				if (data.retcode == 0) {
					FinanceWithdrawActivity.this.finish();
					Toast.makeText(FinanceWithdrawActivity.this, "亲，您的提现操作已申请，橙果正在处理！",
							Toast.LENGTH_LONG).show();
				} else if (data.retcode == 1) {
					Toast.makeText(FinanceWithdrawActivity.this, "亲，您的余额不足哦！",
							Toast.LENGTH_LONG).show();
				} else if (data.retcode == 2) {
					Toast.makeText(FinanceWithdrawActivity.this, "亲，您输入的支付密码错误！",
							Toast.LENGTH_LONG).show();
				} else if (data.retcode == 3) {
					Toast.makeText(FinanceWithdrawActivity.this, "亲，您的银行卡没有绑定哦！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
