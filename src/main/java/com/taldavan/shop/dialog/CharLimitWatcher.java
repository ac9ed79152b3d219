/*
 * Keeps the publish dialog's content field within maxLength characters and shows in countView how
 * many characters remain.
 */
package com.taldavan.shop.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.taldavan.shop.util.CommonUtils;

class CharLimitWatcher implements TextWatcher {
    final PublishTrendDialog dialog;

    CharLimitWatcher(PublishTrendDialog publishTrendDialog) {
        this.dialog = publishTrendDialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = dialog.contentEdit.getText().toString();
        int count = text.length();
        if (count > dialog.maxLength) {
            // setText runs afterTextChanged again with the shortened text, and that pass updates
            // the count. The cursor is moved because setText puts it at the start. Example:
            // maxLength 140 and 142 typed leaves 140 characters and a count of 0.
            this.dialog.contentEdit.setText(text.substring(0, dialog.maxLength));
            CommonUtils.moveCursorToEnd(this.dialog.contentEdit);
            return;
        }
        this.dialog.countView.setText("" + (dialog.maxLength - count));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
