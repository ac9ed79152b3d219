/*
 * Opens a chat for the tapped conversation. The conversation is taken from the history adapter at
 * the tapped position. If its user name equals the app's own chat id, a toast refuses. Otherwise
 * the group list is reloaded and scanned for a group whose id equals that name. A match starts
 * ChatActivity as a group chat with its group id, and no match starts it as a single chat with the
 * user id.
 */
package com.taldavan.shop.im;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.taldavan.shop.ShopApp;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationHistoryFragment fragment;
    
    ConversationItemClickListener(ConversationHistoryFragment fragment) {
        this.fragment = fragment;
    }
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        EMConversation conversation = fragment.historyAdapter.getItem(position);
        String username = conversation.getUserName();

        // Tapping one's own conversation only shows the toast and opens nothing.
        if (username.equals(ShopApp.getInstance().getHxId()))
            Toast.makeText(fragment.getActivity(), "不能和自己聊天", Toast.LENGTH_SHORT).show();
        else {
            // 进入聊天页面
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);

            // 判断是不是群聊
            fragment.groups = EMGroupManager.getInstance().getAllGroups();
            EMGroup group = null;
            // The conversation's user name is compared with each group id, stopping at the first
            // match.
            for (EMGroup gro : fragment.groups) {
                if (gro.getGroupId().equals(username)) {
                    group = gro;
                    break;
                }
            }
            // it is group chat
            if (group != null) {
                intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                intent.putExtra("groupId", group.getGroupId());
            } else {
                // it is single chat
                intent.putExtra("userId", username);
            }
            fragment.startActivity(intent);
        }
    }

}
