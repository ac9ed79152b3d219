/*
 * Reacts to edits of a stock row. After each change it flags the entry as modified and shows a
 * long toast when CommonUtils finds the text is not a non-negative integer. It then copies the
 * text into alert.num.
 */
package com.taldavan.shop.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.taldavan.shop.model.StoreAlert;
import com.taldavan.shop.util.CommonUtils;

class StoreAlertWatcher implements TextWatcher {
    final StoreAlertAdapter adapter;
    final StoreAlert alert;
    final StoreAlertAdapter.StoreAlertHolder holder;

    @Override
    public void afterTextChanged(Editable editable) {
        alert.ismodify = true;
        if (!CommonUtils.isNonNegativeInteger(holder.storeNum.getText().toString())) {
            Toast.makeText(adapter.context, "\u5E93\u5B58\u683C\u5F0F\u4E0D\u6B63\u786E\uFF01", Toast.LENGTH_LONG).show();
        }
        // The text is copied even when the check fails, so alert.num can hold a value that
        // isNonNegativeInteger rejected.
        alert.num = holder.storeNum.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    StoreAlertWatcher(StoreAlertAdapter adapter, StoreAlert alert, StoreAlertAdapter.StoreAlertHolder holder) {
        this.adapter = adapter;
        this.alert = alert;
        this.holder = holder;
    }
}
