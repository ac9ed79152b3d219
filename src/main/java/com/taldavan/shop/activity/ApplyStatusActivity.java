/*
 * Shows only the apply_status layout; ApplyActivity opens it after a successful application and
 * finishes itself.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;

import com.taldavan.shop.R;

import newx.app.BaseActivity;

/**
 * 申请验证中提示界面
 *
 */
public class ApplyStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_status);
    }

}
