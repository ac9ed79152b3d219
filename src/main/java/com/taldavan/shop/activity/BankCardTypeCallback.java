/*
 * Stores the bank type picked in the bank picker dialog on the detail screen and shows its name in
 * the bank view.
 */
package com.taldavan.shop.activity;

import com.taldavan.shop.dialog.BankPickerDialog;
import com.taldavan.shop.model.BankType;

class BankCardTypeCallback implements BankPickerDialog.BankPickListener {
	final BankCardDetailActivity activity;

	BankCardTypeCallback(BankCardDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onBankPicked(BankType type) {
		activity.selectedBankType = type;
		activity.bankView.setText(type.name);
	}
}
