/*
 * Tracks which bank card row is selected: a tap stores the adapter's card at that position and
 * moves the "on" radio image from the previously chosen row to the tapped one.
 */
package com.taldavan.shop.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.BankCard;

class BankCardItemClickListener implements AdapterView.OnItemClickListener {
	final BankCardActivity activity;

	BankCardItemClickListener(BankCardActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedCard = (BankCard) activity.adapter.getItem(position);
		// Null before the first tap, so there is no earlier radio to switch off.
		if (activity.selectedRadio != null) {
			activity.selectedRadio.setImageResource(R.drawable.radio_off);
		}
		activity.selectedRadio = (ImageView) view.findViewById(R.id.radio);
		activity.selectedRadio.setImageResource(R.drawable.radio_on);
	}
}
