package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.Hashtable;

/**
 * Stand-in for the Easemob chat SDK's chat manager. The chat server can't be had, so this keeps
 * the signed-in user, the conversations and their messages in memory. receiveMessage,
 * receiveGroupMessage and receiveVoiceCall (not in the SDK) play what the server would push: a
 * message from another user or from a member of a group, or an incoming voice call.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	private static final String VOICE_CALL_ACTION = "com.easemob.chat.INCOMING_VOICE_CALL";
	private static final int NOTIFY_ID = 0x454d;

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private final Hashtable<String, EMMessage> messages = new Hashtable<String, EMMessage>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	volatile String currentUser;
	/**
	 * The caller of the voice call that rings or goes on; null without one.
	 */
	private volatile String callFrom;
	private Context context;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Once per application; a new application, as each Robolectric test makes, takes over.
	 */
	void init(Context context) {
		if (this.context == context) {
			return;
		}
		this.context = context;
		// Below the app's receivers, so a receiver that aborts the broadcast also stops the
		// notification.
		IntentFilter filter = new IntentFilter(NEW_MESSAGE_ACTION);
		filter.setPriority(-1);
		context.registerReceiver(new NotifyReceiver(), filter);
	}

	/**
	 * Any non-empty user name and password sign in; the callback comes on another thread.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "用户名或密码为空");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getIncomingVoiceCallBroadcastAction() {
		return VOICE_CALL_ACTION;
	}

	/**
	 * The conversations are already in memory.
	 */
	public void loadAllConversations() {
	}

	/**
	 * A copy keyed by conversation name; the conversations themselves are shared.
	 */
	public Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations);
	}

	/**
	 * The conversation with a user or in a group; an empty one is made when there is none yet.
	 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, EMGroupManager.getInstance().getGroup(username) != null);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public EMMessage getMessage(String msgId) {
		return msgId == null ? null : messages.get(msgId);
	}

	/**
	 * Conversations are keyed by name alone, so isGroup does not change which one goes.
	 */
	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		EMConversation conversation = conversations.remove(username);
		if (conversation == null) {
			return false;
		}
		for (EMMessage message : conversation.getAllMessages()) {
			messages.remove(message.getMsgId());
		}
		return true;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message) {
		store(message, false);
	}

	/**
	 * A text message from another user to the signed-in one: stored as unread, then announced by
	 * an ordered broadcast; if no receiver aborts it, a notification shows it. A signed-out user
	 * gets none (null), nor does a user outside the group.
	 */
	public EMMessage receiveMessage(String from, String text) {
		return receive(from, currentUser, EMMessage.ChatType.Chat, text);
	}

	/**
	 * A text message from a member to a group of the signed-in user, delivered as receiveMessage
	 * does.
	 */
	public EMMessage receiveGroupMessage(String groupId, String from, String text) {
		return receive(from, groupId, EMMessage.ChatType.GroupChat, text);
	}

	private EMMessage receive(String from, String to, EMMessage.ChatType chatType, String text) {
		if (currentUser == null || chatType == EMMessage.ChatType.GroupChat && EMGroupManager.getInstance().getGroup(to) == null) {
			return null;
		}
		EMMessage message = new EMMessage(EMMessage.Type.TXT, from, to);
		message.setChatType(chatType);
		message.addBody(new TextMessageBody(text));
		store(message, true);
		Intent intent = new Intent(NEW_MESSAGE_ACTION).setPackage(context.getPackageName());
		intent.putExtra("from", from);
		intent.putExtra("msgid", message.getMsgId());
		context.sendOrderedBroadcast(intent, null);
		return message;
	}

	public void receiveVoiceCall(String from) {
		callFrom = from;
		context.sendBroadcast(new Intent(VOICE_CALL_ACTION).setPackage(context.getPackageName()).putExtra("from", from));
	}

	/**
	 * Answers the ringing call; false when there is none, as after the caller hung up.
	 */
	public boolean answerCall() {
		return callFrom != null;
	}

	/**
	 * Hangs up or refuses the call.
	 */
	public void endCall() {
		callFrom = null;
	}

	/**
	 * A group message belongs to the group, any other to the user on the other side.
	 */
	private synchronized void store(EMMessage message, boolean received) {
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		String name = group || !received ? message.getTo() : message.getFrom();
		EMConversation conversation = conversations.get(name);
		if (conversation == null) {
			conversation = new EMConversation(name, group);
			conversations.put(name, conversation);
		}
		conversation.addMessage(message, received);
		messages.put(message.getMsgId(), message);
	}

	private synchronized void showNotification(EMMessage message) {
		OnMessageNotifyListener texts = chatOptions.notifyListener;
		if (texts == null) {
			return;
		}
		int fromUsers = 0;
		int unread = 0;
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getUnreadMsgCount() > 0) {
				fromUsers++;
				unread += conversation.getUnreadMsgCount();
			}
		}
		CharSequence title = texts.onSetNotificationTitle(message);
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager());
		}
		int icon = texts.onSetSmallIcon(message);
		if (icon == 0) {
			icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("chat", "chat", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "chat");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title).setTicker(texts.onNewMessageNotify(message))
				.setContentText(texts.onLatestMessageNotify(message, fromUsers, unread)).setAutoCancel(true);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * The last receiver of the new-message broadcast.
	 */
	class NotifyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = getMessage(intent.getStringExtra("msgid"));
			if (message != null) {
				showNotification(message);
			}
		}
	}
}
