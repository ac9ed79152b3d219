/*
 * Checks a verification code against the server. The typed code is sent as a verify request built
 * on the shared auth parameters. CheckResultHandler maps the returned retcode to a success dialog
 * or a specific toast. A separate method opens the check detail screen.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;

import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class CheckManageActivity extends BaseActivity {

    private EditText codeInput;

    private String verifyTag;

    private LoginConflictListener callback = new CheckResultHandler();
    
    /**
     * An empty code only shows a toast; no request is sent.
     */
    final void verifyCode () {
        String code = codeInput.getText().toString();
        if (Utils.isEmpty(code)) {
            Utils.showToast(this, "请输入验证码！");
        } else {
            Map<String, Object> params = CommonUtils.buildAuthParams();
            params.put("vs_act", "verify");
            params.put("code", code);

            // Stored so the handler can ignore results that belong to other requests.
            verifyTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
        }
    }

    /**
     * Opens CheckDetailActivity with no extras.
     */
    public void detail (View view) {
        startActivity(new Intent(this, CheckDetailActivity.class));
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        codeInput = (EditText) findViewById(R.id.code);
        CommonUtils.bindClearButton(codeInput, (ImageView) findViewById(R.id.code_clear));
        findViewById(R.id.ok).setOnClickListener(new CheckManageButtonListener(this));
    }

    class CheckResultHandler extends LoginConflictListener
    {
        final CheckManageActivity activity = CheckManageActivity.this;
        @Override
        public void onRequestFinish(Result result) {
            super.onRequestFinish(result);
            if (result.tag.equals(verifyTag)) {
                SimpleModel rt = (SimpleModel) result.data;
                // Retcode 0 shows a confirmation dialog whose button listener is given this
                // handler. Codes 1 to 5 each map to their own toast, and any other code shows
                // nothing.
                if (rt.retcode == 0) {
                    ConfirmDialog dialog = new ConfirmDialog(CheckManageActivity.this);
                    dialog.setTitleText("验证成功！").setPositiveButton("确定", new CheckManageFinishListener(this)).show();
                }
                else if (rt.retcode == 1) {
                    Utils.showToast(CheckManageActivity.this, "该验证码不存在！");
                }
                else if (rt.retcode == 2) {
                    Utils.showToast(CheckManageActivity.this, "该验证码不属于您的店铺！");
                }
                else if (rt.retcode == 3) {
                    Utils.showToast(CheckManageActivity.this, "该验证码已使用过了！");
                }
                else if (rt.retcode == 4) {
                    Utils.showToast(CheckManageActivity.this, "该验证码还未付款！");
                }
                else if (rt.retcode == 5) {
                    Utils.showToast(CheckManageActivity.this, "该验证码已过期！");
                }
            }

        }
    }
}
