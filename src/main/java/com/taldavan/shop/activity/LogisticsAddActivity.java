/*
 * Form for creating or editing a freight template. A Logistic passed as the "obj" extra switches
 * to edit mode: fields are prefilled and its id is sent. ok runs validateInput, which checks the
 * fields in a fixed order and also stores their trimmed text in the string fields that ok then
 * sends with the addfreight action. A retcode of 0 sets RESULT_OK and closes the form.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Logistic;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

/**
 * 新增运费模板.
 * 
 */
public class LogisticsAddActivity extends BaseActivity {

	private Logistic logistic;// 原记录

	private EditText nameEdit;
	private EditText fpriceEdit;
	private EditText fnumEdit;
	private EditText spriceEdit;
	private EditText snumEdit;

	private String name;
	private String fprice;
	private String fnum;
	private String sprice;
	private String snum;

	private String requestTag;
	private LoginConflictListener callback = new SaveCallback();

	/**
	 * 验证输入
	 * 
	 * @return 错误提示
	 */
	private String validateInput() {
		// An empty result means every check passed; otherwise it holds the first failure's
		// message.
		String result = "";

		name = nameEdit.getText().toString().trim();
		if (Utils.isEmpty(name)) {
			result = "请输入物流名称！";
		}
		else if (name.length() > 10) {
			result = "物流名称长度不能大于 10 ！";
		}
		else {
			fnum = fnumEdit.getText().toString().trim();
			// Later fields are read only once the earlier ones pass, so on failure their string
			// fields keep older values.
			if (!Utils.isInteger(fnum)) {
				result = "起步数量必须是整数！";
			}
			else {
				fprice = fpriceEdit.getText().toString().trim();
				float price = CommonUtils.parseFloatSafe(fprice);
				// Only a parse result of exactly -1 is rejected, so any other value passes,
				// including 0.
				if (price == -1) {
					result = "请输入有效的起步价格！";
				}
				else {
					snum = snumEdit.getText().toString().trim();
					if (!Utils.isInteger(snum)) {
						result = "后续数量必须是整数！";
					}
					else {
						sprice = spriceEdit.getText().toString().trim();
						price = CommonUtils.parseFloatSafe(sprice);
						if (price == -1) {
							result = "请输入有效的后续价格！";
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 提交新增.
	 * 
	 */
	final void ok() {
		// Must run first, because it fills name, fprice, fnum, sprice and snum for the params
		// below.
		String result = validateInput();
		if (!Utils.isEmpty(result)) {
			Utils.showToast(this, result);
			return;
		}

		Map<String, Object> params = CommonUtils.buildAuthParams();
		params.put("vs_act", "addfreight");
		// 编辑
		if (logistic != null) {
			// An id marks an edit of the existing record; new and edited templates both use
			// addfreight.
			params.put("id", logistic.id);
		}
		params.put("name", name);
		params.put("fprice", fprice);
		params.put("fnum", fnum);
		params.put("sprice", sprice);
		params.put("snum", snum);
		requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics_add);
		// A missing "obj" extra means a new template with an empty form.
		logistic = (Logistic) getIntent().getSerializableExtra("obj");

		HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
		header.setTitle(logistic == null ? "新增运费" : "修改运费");

		nameEdit = (EditText) findViewById(R.id.name);
		fpriceEdit = (EditText) findViewById(R.id.fprice);
		fnumEdit = (EditText) findViewById(R.id.fnum);
		spriceEdit = (EditText) findViewById(R.id.sprice);
		snumEdit = (EditText) findViewById(R.id.snum);

		// 编辑运费模板
		if (logistic != null) {
			nameEdit.setText(logistic.name);
			fpriceEdit.setText(logistic.fprice);
			fnumEdit.setText(logistic.fnum);
			spriceEdit.setText(logistic.sprice);
			snumEdit.setText(logistic.snum);
		}

		findViewById(R.id.ok).setOnClickListener(new LogisticsAddOkListener(this));
	}

	class SaveCallback extends LoginConflictListener {
		@Override
		public void onNoResponse(String requestTag) {
			super.onNoResponse(requestTag);
			// Unlike onRequestFinish, this toast does not check the request tag.
			Utils.showToast(LogisticsAddActivity.this, "服务器没有返回！");
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);

			if (result.tag.equals(requestTag)) {
				SimpleModel response = (SimpleModel) result.data;

				if (response.retcode == 0) {
					// The empty RESULT_OK intent lets a caller such as LogisticsActivity reload
					// when its request code matches.
					setResult(RESULT_OK, new Intent());
					finish();
				}
				else {
					Utils.showToast(LogisticsAddActivity.this, "提交失败！");
				}
			}
		}
	}
}
