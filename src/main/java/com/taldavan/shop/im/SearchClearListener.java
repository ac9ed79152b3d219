package com.taldavan.shop.im;

import android.view.View;

/**
 * Empties the search box, which shows every conversation again, and hides the keyboard.
 */
class SearchClearListener implements View.OnClickListener {
    final ConversationHistoryFragment fragment;

    SearchClearListener(ConversationHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // Clearing fires the box's text watchers, which bring back the full list.
        fragment.searchInput.getText().clear();
        fragment.hideKeyboard();
    }
}
