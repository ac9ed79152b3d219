package com.taldavan.shop.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.Logistic;

/**
 * Hands the chosen logistic's name and id to the dialog's listener and then closes the dialog.
 */
class LogisticsItemClickListener implements AdapterView.OnItemClickListener {

	final LogisticsDialog dialog;

	LogisticsItemClickListener(LogisticsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// the list view has a header row, so positions are shifted by one
		Logistic logistic = (Logistic) dialog.adapter.getItem(position - 1);
		// With no listener the tap does nothing and the dialog stays open.
		if(dialog.listener != null){
			dialog.listener.onSelected(logistic.name , logistic.id);
			dialog.dismiss();
		}
	}
}
