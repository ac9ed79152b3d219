/*
 * Filters the conversation list as the search box is edited: each text change is passed to the
 * history adapter's filter, then the fragment's clear button is shown when the text is non-empty
 * and hidden otherwise. The before and after hooks do nothing.
 */
package com.taldavan.shop.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ConversationFilterWatcher implements TextWatcher {

    final ConversationHistoryFragment fragment;
    
    ConversationFilterWatcher(ConversationHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.historyAdapter.getFilter().filter(s);
        if (s.length() > 0) {
            fragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout.
            fragment.clearButton.setVisibility(View.INVISIBLE);

        }
    }
    
}
