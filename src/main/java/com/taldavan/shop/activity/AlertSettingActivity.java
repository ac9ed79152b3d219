/*
 * Lets the user view and change the stock alert threshold. onCreate binds the input and the OK
 * button listener, then fetches the current value, which the callback writes into the input.
 * Saving sends the value only if it parses above zero, and on success copies it into the session
 * user before closing. Both requests share one callback, told apart by the tags they returned.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class AlertSettingActivity extends BaseActivity {

	private EditText thresholdInput;

	private String stockTag;
	private String saveTag;
	private LoginConflictListener callback = new StockCallback();

	class StockCallback extends LoginConflictListener {
		@Override
		public void onRequestFinish(Result res) {
			super.onRequestFinish(res);

			if (res.tag.equals(stockTag)) {
				SimpleModel ret = (SimpleModel) res.data;
				if (ret.retcode == 0) {
					// The stock field of the reply is the current threshold shown for editing.
					thresholdInput.setText(ret.stock);
				}
			} else if (res.tag.equals(saveTag)) {
				SimpleModel ret = (SimpleModel) res.data;
				if (ret.retcode == 0) {
					// The low-stock screen shows the threshold kept in the session.
					UserSession.user.alertnum = CommonUtils.parseIntOrZero(thresholdInput.getText().toString());
					Utils.showToast(AlertSettingActivity.this, "设置成功");
					AlertSettingActivity.this.finish();
				} else {
					Utils.showToast(AlertSettingActivity.this, "设置失败！");
				}
			}
		}
	}

	private void loadStock() {
		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "getstock");
		stockTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
	}

	final void saveThreshold() {
		String threshold = thresholdInput.getText().toString();
		// Only values that parse above zero are sent; otherwise a warning toast is shown and no
		// request is made.
		if (CommonUtils.parseIntOrZero(threshold) <= 0) {
			Utils.showToast(this, "告警阀值必须是正整数！");
		} else {
			Map<String, Object> params = CommonUtils.buildAuthParams();
			params.put("vs_act", "editstock");
			// The raw text is sent, not the parsed number.
			params.put("stock", threshold);

			saveTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_alert_setting);

		thresholdInput = (EditText) findViewById(R.id.count);
		// The OK button's listener receives this activity.
		findViewById(R.id.ok).setOnClickListener(new AlertSettingButtonListener(this));

		// The input must be bound before this request, since its reply writes into it.
		loadStock();
	}

}
