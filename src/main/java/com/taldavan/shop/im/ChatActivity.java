package com.taldavan.shop.im;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.taldavan.shop.R;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.activity.ChooseGoodsActivity;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import newx.util.Utils;

/**
 * 聊天页面: the messages of one conversation, with a user (extra userId) or in a group (extra
 * chatType 2 and groupId); new ones show as they arrive. Sends text, a location, a video or a
 * goods item; a long press on a message opens its menu (copy, delete, forward).
 */
public class ChatActivity extends ChatBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Values of the chatType extra. onCreate treats any value other than 1 as a group chat.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    /**
     * These codes must stay distinct, because onActivityResult tells the requests apart by them
     * alone.
     */
    static final int REQUEST_CODE_MAP = 1;
    static final int REQUEST_CODE_VIDEO = 2;
    static final int REQUEST_CODE_GOODS = 3;
    static final int REQUEST_CODE_CONTEXT_MENU = 4;
    /**
     * The results of ContextMenu.
     */
    static final int RESULT_CODE_COPY = 1;
    /**
     * These differ from RESULT_OK (-1) and RESULT_CANCELED (0), and are read only for
     * REQUEST_CODE_CONTEXT_MENU.
     */
    static final int RESULT_CODE_DELETE = 2;
    static final int RESULT_CODE_FORWARD = 3;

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
    private GroupListener groupListener;

    public String getToChatUsername() {
        return toChatUsername;
    }

    /**
     * 发送文本消息
     */
    public void send(View view) {
        // Trimmed input that is blank sends nothing, and the field keeps what was typed.
        String text = inputEdit.getText().toString().trim();
        if (text.length() > 0) {
            sendMessage(EMMessage.Type.TXT, new TextMessageBody(text));
            // The field is cleared only after a message has gone out.
            inputEdit.setText("");
        }
    }

    /**
     * Shows 我 for the signed-in user, anyone else's name and picture as the shop server gives them.
     */
    static void showUser(String hxid, TextView nameView, ImageView avatarView) {
        // Cleared first, so a reused row does not keep the previous sender's picture while this
        // one loads.
        avatarView.setImageDrawable(null);
        // TextUtils.equals accepts null, so a message with no sender shows as someone else's.
        if (TextUtils.equals(hxid, ShopApp.getInstance().getHxId())) {
            nameView.setText("我");
        } else {
            HxUserManager.getInstance().showUserInfo(hxid, nameView, avatarView, true);
        }
    }

    /**
     * Sends a message to a user, or to a group, and keeps it in that conversation.
     */
    static void sendMessage(EMMessage.Type type, MessageBody body, String to, boolean group) {
        // Only a group message sets its chat type. A message to a user keeps the type
        // createSendMessage gives.
        EMMessage message = EMMessage.createSendMessage(type);
        if (group) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.addBody(body);
        message.setReceipt(to);
        EMChatManager.getInstance().sendMessage(message);
    }

    private void sendMessage(EMMessage.Type type, MessageBody body) {
        sendMessage(type, body, toChatUsername, chatType == CHATTYPE_GROUP);
        // Refreshed right after sending, so the sent message shows at the end and the unread count
        // is reset.
        refreshMessages();
    }

    /**
     * 发送位置: the map locates the user, who sends the place shown.
     */
    public void selectLocation(View view) {
        startActivityForResult(new Intent(this, BaiduMapActivity.class), REQUEST_CODE_MAP);
    }

    /**
     * 发送视频, one of the device's.
     */
    public void selectVideo(View view) {
        startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_VIDEO);
    }

    /**
     * 发送商品, one of the shop's.
     */
    public void selectGoods(View view) {
        startActivityForResult(new Intent(this, ChooseGoodsActivity.class), REQUEST_CODE_GOODS);
    }

    /**
     * 加好友, shown in a single chat only.
     */
    public void addContact(View view) {
        HxUserManager.getInstance().addContact(this, toChatUsername);
    }

    /**
     * Offers the other conversations; the one picked gets a copy of the message.
     */
    private void forward(EMMessage message) {
        List<EMConversation> targets = new ArrayList<EMConversation>();
        for (EMConversation target : EMChatManager.getInstance().getAllConversations().values()) {
            // Only conversations that already have messages are offered, and never this chat
            // itself.
            if (target.getAllMessages().size() != 0 && !target.getUserName().equals(toChatUsername)) {
                targets.add(target);
            }
        }
        // The adapter and the click listener share one list, so a tapped position picks the same
        // conversation. getView inflates its own row, so the resource id passed is not used for
        // display.
        new AlertDialog.Builder(this).setTitle("转发给").setAdapter(new ChatAllHistoryAdapter(this, 1, targets),
                new ForwardClickListener(this, message, targets)).show();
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
        // Opening or refreshing the chat marks all of its messages read.
        conversation.resetUnreadMsgCount();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message.
        listView.setSelection(adapter.getCount() - 1);
    }

    /**
     * A location message opens on the map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageBody body = adapter.getItem(position).getBody();
        if (body instanceof LocationMessageBody) {
            LocationMessageBody location = (LocationMessageBody) body;
            startActivity(new Intent(this, BaiduMapActivity.class).putExtra("latitude", location.getLatitude())
                    .putExtra("longitude", location.getLongitude()).putExtra("address", location.getAddress()));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The menu gets the type as an ordinal and hands the position back with its choice.
        startActivityForResult(new Intent(this, ContextMenu.class).putExtra("type", adapter.getItem(position).getType().ordinal())
                .putExtra("position", position), REQUEST_CODE_CONTEXT_MENU);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            // A touch outside the menu closes it with no result.
            if (data == null) {
                return;
            }
            // The message is looked up again by position, in the list as it stands when the menu
            // closes.
            EMMessage message = adapter.getItem(data.getIntExtra("position", -1));
            if (resultCode == RESULT_CODE_COPY) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessageBody) message.getBody()).getMessage()));
            } else if (resultCode == RESULT_CODE_DELETE) {
                conversation.removeMessage(message.getMsgId());
                refreshMessages();
            } else if (resultCode == RESULT_CODE_FORWARD) {
                forward(message);
            }
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_MAP) {
                double latitude = data.getDoubleExtra("latitude", 0);
                // A latitude of 0, which is also the value when the extra is missing, is taken as
                // no location.
                if (latitude == 0) {
                    Utils.showToast(this, "无法获取到您的位置信息！");
                } else {
                    sendMessage(EMMessage.Type.LOCATION, new LocationMessageBody(data.getStringExtra("address"), latitude,
                            data.getDoubleExtra("longitude", 0)));
                }
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                // The duration is 0 when the picker gives none.
                sendMessage(EMMessage.Type.VIDEO, new VideoMessageBody(data.getStringExtra("path"), data.getIntExtra("dur", 0)));
            } else if (requestCode == REQUEST_CODE_GOODS) {
                // Goods go out as plain text built from the name and price that
                // GoodsItemClickListener returns.
                sendMessage(EMMessage.Type.TXT, new TextMessageBody("商品：" + data.getStringExtra("name") + "，价格：￥" + data.getStringExtra("price")));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_chat);
        // Marks this chat as the open one. onDestroy clears it again.
        activityInstance = this;
        listView = (ListView) findViewById(R.id.list);
        inputEdit = (EditText) findViewById(R.id.et_sendmessage);
        TextView nameView = (TextView) findViewById(R.id.name);

        // A missing extra means a chat with a user.
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) {
            toChatUsername = getIntent().getStringExtra("userId");
            HxUserManager.getInstance().showUserInfo(toChatUsername, nameView, null, true);
            findViewById(R.id.add_contact).setVisibility(View.VISIBLE);
        } else {
            groupId = getIntent().getStringExtra("groupId");
            // In a group chat the group id names the conversation, and incoming messages are
            // matched against it.
            toChatUsername = groupId;
            EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
            nameView.setText(group != null ? group.getGroupName() : groupId);
            findViewById(R.id.group_detail).setVisibility(View.VISIBLE);
            groupListener = new GroupListener();
            // Removed in onDestroy. Only a group chat adds it.
            EMGroupManager.getInstance().addGroupChangeListener(groupListener);
        }
        // Runs after both branches have set toChatUsername.
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Opening the chat shows its messages and resets its unread count.
        refreshMessages();

        // Ahead of the main screen's receiver (priority 3), which must not count this chat's messages.
        messageReceiver = new ChatMessageReceiver();
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // 5 is above the main screen's 3, so this receiver hears the message first and can stop
        // it.
        filter.setPriority(5);
        registerReceiver(messageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(messageReceiver);
        if (groupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        // Cleared so the receivers treat no chat as open.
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
            // A group message belongs to its group, getTo. A message from a user belongs to its
            // sender.
            String chat = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
            if (toChatUsername.equals(chat)) {
                // Stops lower-priority receivers, such as the main screen's, from counting this
                // message as unread.
                abortBroadcast();
                refreshMessages();
            }
        }
    }

    /**
     * Posts the group notices on the screen's thread when the user leaves the group or it ends.
     */
    class GroupListener implements GroupChangeListener {
        final ChatActivity activity = ChatActivity.this;

        public void onUserRemoved(String groupId, String groupName) {
            // runOnUiThread runs the notice at once on the main thread and posts it from any other
            // thread.
            runOnUiThread(new GroupRemovedNotifier(this, groupId));
        }

        public void onGroupDestroy(String groupId, String groupName) {
            runOnUiThread(new GroupDissolvedNotifier(this, groupId));
        }
    }

    /**
     * One row a message: who wrote it, when, and its text, place or video.
     */
    class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the conversation each time, so notifyDataSetChanged picks up sent, received
            // and removed messages.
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
            showUser(message.getFrom(), (TextView) convertView.findViewById(R.id.name), (ImageView) convertView.findViewById(R.id.avatar));
            ((TextView) convertView.findViewById(R.id.time)).setText(CommonUtils.formatTimestamp(message.getMsgTime() / 1000, "MM-dd HH:mm"));
            TextView contentView = (TextView) convertView.findViewById(R.id.content);
            contentView.setText(describe(message.getBody()));
            return convertView;
        }

        private String describe(MessageBody body) {
            if (body instanceof LocationMessageBody) {
                return "[位置] " + ((LocationMessageBody) body).getAddress();
            } else if (body instanceof VideoMessageBody) {
                VideoMessageBody video = (VideoMessageBody) body;
                // A path ending in /clip.mp4 with duration 15500 shows "[视频] clip.mp4 15秒". A path
                // with no '/' is shown whole.
                return "[视频] " + video.getPath().substring(video.getPath().lastIndexOf('/') + 1) + " " + video.getDuration() / 1000 + "秒";
            }
            // Any body that is neither a location nor a video is read as text.
            return ((TextMessageBody) body).getMessage();
        }
    }
}
