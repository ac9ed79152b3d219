/*
 * Click handler that closes the activity held by the check result handler it was created with.
 */
package com.taldavan.shop.activity;

import android.view.View;

class CheckManageFinishListener implements View.OnClickListener {
	final CheckManageActivity.CheckResultHandler parent;

	CheckManageFinishListener(CheckManageActivity.CheckResultHandler parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.activity.finish();
	}
}
