package com.taldavan.shop.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldavan.shop.R;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.util.CommonUtils;

/**
 * 聊天页面: the messages of one conversation, with a user (extra userId) or in a group (extra
 * chatType 2 and groupId); new ones show as they arrive and text is sent from the input box.
 */
public class ChatActivity extends BaseActivity2 {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /**
     * The chat on screen, null when none is open; the new-message receivers leave its messages to it.
     */
    public static ChatActivity activityInstance = null;

    private int chatType;
    /**
     * The user chatted with, or the group id in a group chat.
     */
    private String toChatUsername;
    String groupId;
    private EMConversation conversation;

    private ListView listView;
    private MessageAdapter adapter;
    private EditText inputEdit;
    private BroadcastReceiver messageReceiver;

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * 发送文本消息
     */
    public void send(View view) {
        String text = inputEdit.getText().toString().trim();
        if (text.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            if (chatType == CHATTYPE_GROUP) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            message.addBody(new TextMessageBody(text));
            message.setReceipt(toChatUsername);
            EMChatManager.getInstance().sendMessage(message);
            inputEdit.setText("");
            refreshMessages();
        }
    }

    /**
     * 群详情, shown in a group chat only.
     */
    public void groupDetails(View view) {
        startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", groupId));
    }

    /**
     * Shows the conversation to its last message, all of them read.
     */
    private void refreshMessages() {
        conversation.resetUnreadMsgCount();
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        inputEdit = (EditText) findViewById(R.id.et_sendmessage);
        TextView nameView = (TextView) findViewById(R.id.name);

        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
            HxUserManager.getInstance().showUserInfo(toChatUsername, nameView, null, true);
        } else {
            groupId = getIntent().getStringExtra("groupId");
            toChatUsername = groupId;
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            nameView.setText(group != null ? group.getGroupName() : groupId);
            findViewById(R.id.group_detail).setVisibility(View.VISIBLE);
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        refreshMessages();

        // Ahead of the main screen's receiver (priority 3), which must not count this chat's messages.
        messageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(5);
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        activityInstance = null;
        super.onDestroy();
    }

    /**
     * Takes a new message of this chat out of the broadcast and shows it; other messages go on to
     * the main screen or the notification.
     */
    class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            String chat = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            if (toChatUsername.equals(chat)) {
                abortBroadcast();
                refreshMessages();
            }
        }
    }

    /**
     * Posts the group notices on the screen's thread when the user leaves the group or it ends.
     */
    class GroupListener {
        final ChatActivity activity = ChatActivity.this;

        public void onUserRemoved(String groupId, String groupName) {
            runOnUiThread(new GroupRemovedNotifier(this, groupId));
        }

        public void onGroupDestroy(String groupId, String groupName) {
            runOnUiThread(new GroupDissolvedNotifier(this, groupId));
        }
    }

    /**
     * One row a message: who wrote it, when, and its text.
     */
    class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return conversation.getAllMessages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return conversation.getAllMessages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.im_row_message, parent, false);
            }
            EMMessage message = getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            avatarView.setImageDrawable(null);
            if (TextUtils.equals(message.getFrom(), ShopApp.getInstance().getHxId())) {
                nameView.setText("我");
            } else {
                HxUserManager.getInstance().showUserInfo(message.getFrom(), nameView, avatarView, true);
            }
            ((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.formatTimestamp(message.getMsgTime() / 1000, "MM-dd HH:mm"));
            TextView contentView = (TextView) convertView.findViewById(R.id.content);
            contentView.setText(message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "");
            return convertView;
        }
    }
}
