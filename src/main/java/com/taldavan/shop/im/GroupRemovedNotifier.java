package com.taldavan.shop.im;

import android.widget.Toast;

/**
 * 当前用户被移除群时执行
 *
 */
class GroupRemovedNotifier implements Runnable {
    
    final ChatActivity.GroupListener activityRef;
    final String groupOwnerId;

    GroupRemovedNotifier(ChatActivity.GroupListener activityRef, String groupOwnerId) {
        super();
        this.activityRef = activityRef;
        this.groupOwnerId = groupOwnerId;
    }
    public void run() {
        // Acts only when the event's group id matches the open chat's group; events for other
        // groups change nothing here.
        if(activityRef.activity.groupId.equals(groupOwnerId)) {
            Toast.makeText(this.activityRef.activity, "你被群创建者从此群中移除", 1).show();
            if(GroupDetailsActivity.instance != null)
                GroupDetailsActivity.instance.finish();
            // The group details screen is closed before this chat so neither is left open on a
            // group the user no longer belongs to.
            activityRef.activity.finish();
        } 
    }
}
