/*
 * Click handler that asks the bank card screen to unbind a card on any click.
 */
package com.taldavan.shop.activity;

import android.view.View;

class BankCardButtonListener implements View.OnClickListener {
	final BankCardActivity activity;

	BankCardButtonListener(BankCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.unbindCard();
	}
}
