package com.taldavan.shop.im;

import com.taldavan.shop.component.HxUserManager;

/**
 * The users' names and pictures have come: the rows are drawn again with them.
 */
class ConversationUserInfoCallback implements HxUserManager.UsersLoadedCallback {
    final ConversationHistoryFragment fragment;

    ConversationUserInfoCallback(ConversationHistoryFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only rebinds the rows; the list's contents and order are left as they were.
     */
    public void onUsersLoaded() {
        fragment.historyAdapter.notifyDataSetChanged();
    }
}
