package com.taldavan.shop.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the screen's detailAddress in step with the address field, which submitLocation checks and
 * returns.
 */
class AddressTextWatcher implements TextWatcher {
	final ShopLocationActivity activity;

	AddressTextWatcher(ShopLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimmed, so a field holding only spaces leaves detailAddress empty.
		activity.detailAddress = s.toString().trim();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
