/*
 * Passes the trimmed search text to the first order fragment, but only when it differs from the
 * current keyword.
 */
package com.taldavan.shop.activity;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final OrderActivity activity;

	SearchClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String text = activity.keywordInput.getText().toString().trim();
		// Comparing after the trim means that adding only spaces to the same keyword does not pass
		// it on again.
		if (!text.equals(activity.keyword)) {
			activity.keyword = text;
			activity.orderFragments[0].setKeyword(activity.keyword);
		}
	}
	
}
