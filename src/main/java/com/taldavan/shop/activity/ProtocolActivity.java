/*
 * Shows one of two agreement texts chosen by the integer extra "flag". The same index picks the
 * header title and a raw resource, which is read as UTF-8 and rendered as HTML in the content
 * view.
 */
package com.taldavan.shop.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.widget.HeaderWidget;

import newx.app.BaseActivity;
import newx.util.FileUtils;

public class ProtocolActivity extends BaseActivity {

	private int flag;
	private HeaderWidget header;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		flag = this.getIntent().getIntExtra("flag", 0);
		loadContent();
	}

	private void loadContent() {
		header = (HeaderWidget) findViewById(R.id.header);
		// flag must be 0 or 1, because it indexes both two-element arrays here and below.
		header.setTitle(new int[] { R.string.software_use, R.string.software_apply }[flag]);
		contentView = (TextView) findViewById(R.id.content);

		// 读取
		Resources res = this.getResources();
		String content = FileUtils.read(res.openRawResource(new int[] { R.raw.register, R.raw.apply }[flag]), "UTF-8");
		contentView.setText(Html.fromHtml(content));
	}

}
