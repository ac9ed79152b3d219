/*
 * Lets the user create a coupon, or edit one passed in as the "coupon" intent extra, and then save
 * it as a draft, publish it, or delete it. onCreate reads the extra and sets the title, and
 * initViews fills the form when a coupon exists. save calls validateInput, which copies the form
 * text into the string fields that save then sends; delete sends only the coupon id. Both store
 * the request tag in requestTag, and the shared callback acts only on the result with that tag:
 * retcode 0 returns RESULT_OK with "change" set to true and closes the screen.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Coupon;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.Date;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.UIUtils;
import newx.util.Utils;

public class CouponAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null when creating a new coupon; when set, it selects "editcoupon" over "addcoupon", adds
	 * the id to the request and decides whether delete can be clicked.
	 */
	private Coupon coupon;
	private EditText nameInput, valueInput, countInput, minInput;
	private TextView fromDateView, toDateView;
	/**
	 * Written by validateInput on each save attempt and read by save right after, so they hold
	 * values from the latest attempt only.
	 */
	private String couponName, couponValue, count, minAmount, startTime, endTime;
	/**
	 * Tag of the latest delete or save request; the callback ignores results carrying any other
	 * tag.
	 */
	private String requestTag;
	private LoginConflictListener callback = new CouponSaveCallback();

	private void initViews() {
		nameInput = (EditText) findViewById(R.id.name);
		valueInput = (EditText) findViewById(R.id.value);
		countInput = (EditText) findViewById(R.id.count);
		minInput = (EditText) findViewById(R.id.min);
		fromDateView = (TextView) findViewById(R.id.from);
		toDateView = (TextView) findViewById(R.id.to);
		fromDateView.setOnClickListener(this);
		toDateView.setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.publish).setOnClickListener(this);
		if (coupon != null) {
			nameInput.setText(coupon.coupon_name);
			// Keeps only the text before the first dot, so "50.00" shows as "50", which matches
			// the integer-only check in validateInput.
			valueInput.setText(coupon.coupon_value.split("\\.")[0]);
			countInput.setText(coupon.count);
			minInput.setText(coupon.min_amount.split("\\.")[0]);
			fromDateView.setText(CommonUtils.formatTimeString(coupon.start_time, "yyyy-MM-dd"));
			toDateView.setText(CommonUtils.formatTimeString(coupon.end_time, "yyyy-MM-dd"));
			if (coupon.if_issue == 1) { // 已发布的优惠券只能查看
				findViewById(R.id.operation).setVisibility(View.GONE);
			} else {
				// Delete is wired only for an existing coupon that is not yet published, so
				// delete() always has a coupon id.
				findViewById(R.id.delete).setOnClickListener(this);
			}
		} else {
			findViewById(R.id.delete).setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the first failed check's message in the order shown, or null when all pass. An empty
	 * minimum is allowed and means no spending condition.
	 */
	private String validateInput() {
		couponName = nameInput.getText().toString();
		if (Utils.isEmpty(couponName)) {
			return "请输入优惠名称！";
		}

		count = countInput.getText().toString();
		if (!Utils.isInteger(count)) {
			return "数量必须是整数！";
		}

		minAmount = minInput.getText().toString();
		if (!Utils.isEmpty(minAmount) && !Utils.isInteger(minAmount)) {
			return "使用条件必须是整数！";
		}

		couponValue = valueInput.getText().toString();
		if (!Utils.isInteger(couponValue) || Integer.parseInt(couponValue) <= 0) {
			return "金额必须是大于 0 的整数！";
		}
		// A non-zero minimum caps the amount: value 30 with min 20 is rejected, while min "0" or
		// empty lets any positive value through.
		if (!Utils.isEmpty(minAmount) && Integer.parseInt(minAmount) != 0
				&& Integer.parseInt(couponValue) > Integer.parseInt(minAmount)) {
			return "金额不能超过使用条件！";
		}

		startTime = fromDateView.getText().toString();
		if (Utils.isEmpty(startTime)) {
			return "请输入开始日期！";
		}

		endTime = toDateView.getText().toString();
		if (Utils.isEmpty(endTime)) {
			return "请输入结束日期！";
		}

		Date startDate = CommonUtils.parseDate(startTime, "yyyy-MM-dd");
		Date endDate = CommonUtils.parseDate(endTime, "yyyy-MM-dd");
		// Formats now as "yyyy-MM-dd" and parses it back to get today's midnight, so a coupon
		// ending today passes: endDate equals currentDate and before() returns false.
		Date currentDate = CommonUtils.parseDate(CommonUtils.formatTimestamp(new Date().getTime() / 1000, "yyyy-MM-dd"), "yyyy-MM-dd");
		if (endDate.before(startDate)) {
			return "结束日期不能早于开始日期！";
		} else if (endDate.before(currentDate)) {
			return "结束日期不能早于当前日期！";
		}

		return null;
	}

	/**
	 * 删除
	 */
	private void delete() {
		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "dropcoupon");
		params.put("id", coupon.coupon_id);
		requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback,
				false);
	}

	/**
	 * 保存
	 */
	private void save(boolean publish) {
		String error = validateInput();
		if (!Utils.isEmpty(error)) {
			Utils.showToast(this, error);
			return;
		}

		Map<String, Object> params = CommonUtils.buildAuthParams();
		// One request builder serves both create and edit; only the action name and the extra id
		// differ.
		params.put("vs_act", coupon == null ? "addcoupon" : "editcoupon");
		if (coupon != null) {
			params.put("id", coupon.coupon_id);
		}
		params.put("coupon_name", couponName);
		params.put("coupon_value", couponValue);
		params.put("count", count);
		params.put("start_time", startTime);
		params.put("end_time", endTime);
		// May be an empty string when no minimum was entered; it is sent as is.
		params.put("min_amount", minAmount);
		// The publish button sends "1" and the save button sends "0".
		params.put("if_issue", publish ? "1" : "0");
		requestTag = HttpRequest.getInstance()
				.get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.from:
			UIUtils.chooseDate(this, fromDateView, "yyyy-MM-dd");
			break;
		case R.id.to:
			UIUtils.chooseDate(this, toDateView, "yyyy-MM-dd");
			break;
		case R.id.save:
			save(false);
			break;
		case R.id.publish:
			save(true);
			break;
		case R.id.delete:
			delete();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_add);
		coupon = (Coupon) this.getIntent().getSerializableExtra("coupon");
		HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
		header.setTitle(coupon == null ? "新增优惠券" : "修改优惠券");
		initViews();
	}

	/**
	 * 优惠券保存与删除回调
	 */
	class CouponSaveCallback extends LoginConflictListener {

		@Override
		public void onNoResponse(String error) {
			super.onNoResponse(error);
			Utils.showToast(CouponAddActivity.this, "服务器没有返回！");
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// The tag check keeps results of other requests on this listener from closing the
			// screen.
			if (result.tag.equals(requestTag)) {
				SimpleModel data = (SimpleModel) result.data;
				if (data.retcode == 0) {
					Intent intent = new Intent();
					intent.putExtra("change", true);
					CouponAddActivity.this.setResult(RESULT_OK, intent);
					CouponAddActivity.this.finish();
				} else {
					Utils.showToast(CouponAddActivity.this, "提交失败！");
				}
			}
		}
	}
}
