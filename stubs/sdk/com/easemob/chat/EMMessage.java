package com.easemob.chat;

import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK's chat message: type, sender, recipient (a user or a group),
 * time in milliseconds and body.
 */
public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final String from;
	private String to;
	private MessageBody body;

	EMMessage(Type type, String from, String to) {
		this.type = type;
		this.from = from;
		this.to = to;
	}

	/**
	 * A message from the signed-in user; its recipient is set with setReceipt.
	 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, EMChatManager.getInstance().currentUser, null);
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
