/*
 * Compares two conversations only by the timestamps of their last messages, so a sort puts the
 * most recent conversation at the top of the history fragment.
 */
package com.taldavan.shop.im;

import com.easemob.chat.EMConversation;

import java.util.Comparator;

/**
 * Newest last message first; the list holds only conversations that have messages.
 */
class ConversationComparator implements Comparator<EMConversation> {
    final ConversationHistoryFragment fragment;

    ConversationComparator(ConversationHistoryFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(EMConversation left, EMConversation right) {
        long leftTime = left.getLastMessage().getMsgTime();
        long rightTime = right.getLastMessage().getMsgTime();
        // Equal times give 0; for example, left 200 and right 100 give -1, so left sorts first.
        return leftTime == rightTime ? 0 : (leftTime > rightTime ? -1 : 1);
    }
}
