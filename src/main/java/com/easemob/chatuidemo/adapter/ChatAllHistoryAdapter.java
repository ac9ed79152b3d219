package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldavan.shop.R;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the conversation list: name, last message, its time and the unread count. Works on the
 * very list it is given, so the caller can refill it and call notifyDataSetChanged; a filter only
 * narrows what is shown, to the conversations whose user name or shown name contains the typed
 * text. A group's row shows the group's name.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
	private final List<EMConversation> conversationList;
	private final LayoutInflater inflater;
	/**
	 * The last filter text. A null or empty query shows every conversation.
	 */
	private CharSequence query;
	/**
	 * The rows matching query; null while there is none.
	 */
	private List<EMConversation> shown;
	private Filter filter;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		// The list is not copied. Without a query, getCount and getItem follow the caller's list
		// directly.
		super(context, textViewResourceId, objects);
		conversationList = objects;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// While a query is set, positions index the matching rows, not the whole list.
		return shown == null ? super.getCount() : shown.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return shown == null ? super.getItem(position) : shown.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		// Matching is redone on every change, so a refilled list is filtered again with the same
		// query.
		shown = null;
		if (!TextUtils.isEmpty(query)) {
			shown = new ArrayList<EMConversation>();
			for (EMConversation conversation : conversationList) {
				// A group conversation is matched by its group name, and any other by the nickname
				// the user manager has. Either name may be null.
				String nickname = groupName(conversation);
				if (nickname == null) {
					nickname = HxUserManager.getInstance().getNickname(conversation.getUserName());
				}
				// String.contains is case-sensitive, so "Ab" does not match "ab".
				if (conversation.getUserName().contains(query) || (nickname != null && nickname.contains(query))) {
					shown.add(conversation);
				}
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new HistoryHolder();
			holder.name = (TextView) convertView.findViewById(R.id.chat_name);
			holder.message = (TextView) convertView.findViewById(R.id.chat_message);
			holder.time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.unread = (TextView) convertView.findViewById(R.id.chat_unread);
			convertView.setTag(holder);
		} else {
			holder = (HistoryHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String groupName = groupName(conversation);
		if (groupName != null) {
			holder.name.setText(groupName);
		} else {
			HxUserManager.getInstance().showUserInfo(conversation.getUserName(), holder.name, null, false);
		}
		EMMessage last = conversation.getLastMessage();
		// A conversation with no messages leaves the message and time views as they are.
		if (last != null) {
			holder.message.setText(summary(last));
			// Message times are in milliseconds, formatTimestamp takes seconds.
			holder.time.setText(CommonUtils.formatTimestamp(last.getMsgTime() / 1000, "yyyy-MM-dd HH:mm"));
		}
		if (conversation.getUnreadMsgCount() > 0) {
			holder.unread.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the badge's space, so rows line up whatever the count.
			holder.unread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * The name of the conversation's group; null for a chat with a user.
	 */
	private static String groupName(EMConversation conversation) {
		// A group chat's conversation user name is the group id. When no group is found, the chat
		// is with a user.
		EMGroup group = EMGroupManager.getInstance().getGroup(conversation.getUserName());
		return group == null ? null : group.getGroupName();
	}

	private String summary(EMMessage message) {
		switch (message.getType()) {
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		// Every other type, text included, is read as a text body.
		default:
			return ((TextMessageBody) message.getBody()).getMessage();
		}
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so every caller drives the same query.
		if (filter == null) {
			filter = new HistoryFilter();
		}
		return filter;
	}

	/**
	 * Matches on the main thread, in notifyDataSetChanged, so the list is never read while the
	 * caller refills it.
	 */
	class HistoryFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// performFiltering runs off the main thread, so it only passes the text on unchanged.
			results.values = constraint;
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// publishResults runs on the main thread. The query takes effect through
			// notifyDataSetChanged.
			query = (CharSequence) results.values;
			notifyDataSetChanged();
		}
	}

	static class HistoryHolder {
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}
}
