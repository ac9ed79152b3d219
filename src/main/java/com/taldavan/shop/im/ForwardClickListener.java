/*
 * Handles a tap in the forward dialog. The tapped index picks one of the targets, and the
 * message's type and body are sent to that conversation, as a group message when it is a group,
 * followed by a toast.
 */
package com.taldavan.shop.im;

import android.content.DialogInterface;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

import newx.util.Utils;

/**
 * Sends a copy of the message to the conversation picked in the forward list.
 */
class ForwardClickListener implements DialogInterface.OnClickListener {
    final ChatActivity activity;
    final EMMessage message;
    final List<EMConversation> targets;

    ForwardClickListener(ChatActivity activity, EMMessage message, List<EMConversation> targets) {
        this.activity = activity;
        this.message = message;
        this.targets = targets;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's index, so targets must be in the same order as the dialog's
        // items.
        EMConversation target = targets.get(which);
        ChatActivity.sendMessage(message.getType(), message.getBody(), target.getUserName(), target.isGroup());
        Utils.showToast(activity, "已转发");
    }
}
