/*
 * Shows a fixed company description: onCreate inflates the about_us layout, then fills its content
 * view with a hard-coded paragraph.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.taldavan.shop.R;

import newx.app.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    public void showAboutText() {
        TextView contentView = (TextView) findViewById(R.id.content);
        contentView.setText("        乐选公司专注于发展移动社交电商平台、打造优秀本地O2O产品、帮助传统企业移动电商化转型，提供虚拟游戏、wifi入口、充值等增值服务。同时跟伙伴们分享最新、最酷、最具未来趋势的商业资讯。\n\n        乐选，让电子商务本地化。");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, or findViewById cannot find R.id.content.
        setContentView(R.layout.about_us);
        showAboutText();
    }

}
