package com.taldavan.shop.im;

import android.widget.Toast;

/**
 * 群组解散时执行
 *
 */
class GroupDissolvedNotifier implements Runnable {
    final ChatActivity.GroupListener activityRef;
    final String groupOwnerId;

    GroupDissolvedNotifier(ChatActivity.GroupListener activityRef, String groupOwnerId) {
        super();
        this.activityRef = activityRef;
        this.groupOwnerId = groupOwnerId;
    }
    public void run() {
        // Acts only when the dissolved group is the one this chat shows; any other group id is
        // ignored.
        if(activityRef.activity.groupId.equals(groupOwnerId)) {
            Toast.makeText(this.activityRef.activity, "当前群聊已被群创建者解散", 1).show();
            if(GroupDetailsActivity.instance != null)
                GroupDetailsActivity.instance.finish();
            // Both screens close, since the group itself no longer exists.
            activityRef.activity.finish();
        } 
    }
}
