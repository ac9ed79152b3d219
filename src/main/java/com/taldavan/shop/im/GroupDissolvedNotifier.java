/*
 * Runs the group-dissolved notice. Only when the dissolved group id equals the listener activity's
 * groupId does it show a long toast, finish the group details screen if one is open, then finish
 * the chat.
 */
package com.taldavan.shop.im;

import android.widget.Toast;

/**
 * 群组解散时执行
 *
 */
class GroupDissolvedNotifier implements Runnable {
    final ChatActivity.GroupListener listener;
    final String groupId;

    GroupDissolvedNotifier(ChatActivity.GroupListener listener, String groupId) {
        super();
        this.listener = listener;
        this.groupId = groupId;
    }
    public void run() {
        if(listener.activity.groupId.equals(groupId)) {
            Toast.makeText(this.listener.activity, "当前群聊已被群创建者解散", Toast.LENGTH_LONG).show();
            if(GroupDetailsActivity.instance != null)
                GroupDetailsActivity.instance.finish();
            listener.activity.finish();
        } 
    }
}
