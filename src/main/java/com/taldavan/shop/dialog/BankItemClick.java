/*
 * Handles a tap in the bank list of BankPickerDialog: it maps the tapped row to its BankType,
 * hands it to the dialog's listener if one was set, then closes the dialog.
 */
package com.taldavan.shop.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.model.BankType;

class BankItemClick implements AdapterView.OnItemClickListener {
    final BankPickerDialog dialog;

    BankItemClick(BankPickerDialog bankPickerDialog) {
        this.dialog = bankPickerDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // list positions are shifted by one relative to the adapter
        BankType bank = (BankType) this.dialog.adapter.getItem(position - 1);
        if (this.dialog.listener != null) {
            this.dialog.listener.onBankPicked(bank);
        }
        // The dialog is dismissed even when no listener is set, so any tap closes the picker.
        this.dialog.dismiss();
    }
}
