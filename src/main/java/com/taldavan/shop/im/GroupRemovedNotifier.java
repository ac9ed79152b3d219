/*
 * Runs the removed-from-group notice. Only when the group id equals the listener activity's
 * groupId does it show a long toast, finish the group details screen if one is open, then finish
 * the chat.
 */
package com.taldavan.shop.im;

import android.widget.Toast;

/**
 * 当前用户被移除群时执行
 *
 */
class GroupRemovedNotifier implements Runnable {
    
    final ChatActivity.GroupListener listener;
    final String groupId;

    GroupRemovedNotifier(ChatActivity.GroupListener listener, String groupId) {
        super();
        this.listener = listener;
        this.groupId = groupId;
    }
    public void run() {
        if(listener.activity.groupId.equals(groupId)) {
            Toast.makeText(this.listener.activity, "你被群创建者从此群中移除", Toast.LENGTH_LONG).show();
            if(GroupDetailsActivity.instance != null)
                GroupDetailsActivity.instance.finish();
            listener.activity.finish();
        } 
    }
}
