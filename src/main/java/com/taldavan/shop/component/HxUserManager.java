/*
 * Caches chat-user profiles and handles chat-account tasks for the shop app. A singleton keeps
 * HxUser records by hxid and fetches missing ones from the server's getuserpn action, either one
 * at a time for a name and avatar view or in comma-joined batches for conversations and contacts.
 * Every fetch answers through one UserInfoRequestListener. It tells batch replies from single ones
 * by comparing the request tag with the two stored batch tags, and it sends single replies to the
 * views waiting in pendingViews under their tag. The class also registers the new-message
 * receiver, starts friend requests and logs in to the chat server.
 */
package com.taldavan.shop.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.receiver.NewMessageBroadcastReceiver;
import com.easemob.util.HanziToPinyin;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.im.MessageActivity;
import com.taldavan.shop.model.HxUser;
import com.taldavan.shop.model.HxUserList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.Config;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class HxUserManager {
	private boolean appInited;
	/**
	 * Keyed by hxid; this class only adds entries, so a record stays cached for the life of the
	 * singleton.
	 */
	private Map<String, HxUser> userCache = new HashMap<String, HxUser>();
	/**
	 * One listener instance serves every fetch; its superclass first checks each reply for the
	 * login-conflict retcode.
	 */
	private LoginConflictListener requestListener = new UserInfoRequestListener();
	/**
	 * Keyed by the tag that HttpRequest.get returns, so a reply can find the views that asked for
	 * it.
	 */
	private Map<String, PendingUserView> pendingViews = new HashMap<String, PendingUserView>();
	/**
	 * Only the latest batch tag of each kind is kept. A reply to an older batch whose tag was
	 * overwritten falls into the single-user branch, finds no pending view, and is dropped without
	 * being cached.
	 */
	private String conversationRequestTag;
	private String contactRequestTag;
	/**
	 * Each new batch fetch replaces these callbacks, and only the callback for the latest batch of
	 * a kind can be called.
	 */
	private UsersLoadedCallback conversationCallback;
	private UsersLoadedCallback contactCallback;

	private HxUserManager() {
	}

	private class PendingUserView {
		public String hxid;
		public TextView nameView;
		public ImageView avatarView;

		public PendingUserView(String hxid, TextView nameView, ImageView avatarView) {
			this.hxid = hxid;
			this.nameView = nameView;
			this.avatarView = avatarView;
		}
	}

	class UserInfoRequestListener extends LoginConflictListener {

		@Override
		public void onNoResponse(String message) {
			super.onNoResponse(message);
			// A single-user fetch that failed lets go of its views.
			pendingViews.remove(message);
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			if (result.tag.equals(conversationRequestTag) || result.tag.equals(contactRequestTag)) {
				HxUserList lst = (HxUserList) result.data;
				// A failed, null or empty list caches nothing and does not call the batch
				// callback.
				if (lst.retcode == 0 && lst.list != null && !lst.list.isEmpty()) {
					for (HxUser u : lst.list) {
						userCache.put(u.hxid, u);
					}
					if (result.tag.equals(conversationRequestTag) && conversationCallback != null) {
						conversationCallback.onUsersLoaded();
					}
					if (result.tag.equals(contactRequestTag) && contactCallback != null) {
						contactCallback.onUsersLoaded();
					}
				}
			} else {
				// update user profile view
				PendingUserView pv = pendingViews.remove(result.tag);
				// A reply that has no waiting views, because its tag is unknown or was already
				// answered, stops here.
				if (pv == null)
					return;
				HxUserList lst = (HxUserList) result.data;
				if (lst.retcode == 0 && lst.list != null && !lst.list.isEmpty()) {
					for (HxUser u : lst.list) {
						userCache.put(u.hxid, u);
					}
					// Looks up the requested hxid after caching everything that came back; if the
					// server did not return that user, the views are left unchanged.
					HxUser u = userCache.get(pv.hxid);
					if (u != null) {
						if (pv.nameView != null)
							pv.nameView.setText(Utils.isEmpty(u.nickname) ? "微逛用户" : u.nickname);
						CommonUtils.loadImage(u.pic, pv.avatarView);
					}
				}
			}
		}
	}

	public interface UsersLoadedCallback {
		public void onUsersLoaded();
	}

	public static HxUserManager getInstance() {
		return HxManagerHolder.INSTANCE;
	}

	/**
	 * set hearder letter according to user's name
	 * 
	 * @param username
	 *            name
	 * @param user
	 *            user
	 */
	void assignHeaderLetter(String username, User user) {
		// The header comes from the nick if there is one, otherwise from the username. Examples:
		// "Amy" gives "A", "9lives" gives "#", and a first letter that is not a-z after conversion
		// also gives "#".
		String headerLetter;
		if (!TextUtils.isEmpty(user.getNick())) {
			// 设置昵称首字母
			headerLetter = user.getNick();
		} else {
			headerLetter = user.getUsername();
		}
		// The new-friends entry gets an empty header whatever its name is.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerLetter.charAt(0))) {
			user.setHeader("#");
		} else {
			// Takes the first character's pinyin target, keeps its first letter and upper-cases
			// it.
			user.setHeader(HanziToPinyin.getInstance().get(headerLetter.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	public void registerMessageReceiver(Context context, NewMessageBroadcastReceiver receiver) {
		// 注册广播接收者，接收消息
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// An ordered broadcast reaches receivers with higher priority first, so this receiver runs
		// ahead of receivers with lower priority.
		intentFilter.setPriority(3);
		context.registerReceiver(receiver, intentFilter);
		// Tells the SDK once per singleton that the app is ready; the receiver itself is
		// registered again on every call.
		if (!appInited) {
			// 设置应用已初始化完成
			EMChat.getInstance().setAppInited();
			appInited = true;
		}
	}

	public void showUserInfo(final String hxid, TextView nameView, ImageView avatarView, boolean updateSelf) {
		// A cached user fills the views at once and no request is made.
		HxUser u = userCache.get(hxid);
		if (u != null) {
			if (nameView != null)
				nameView.setText(Utils.isEmpty(u.nickname) ? "微逛用户" : u.nickname);
			CommonUtils.loadImage(u.pic, avatarView);
		} else {
			// Without updateSelf, an uncached user gets the placeholder name, no fetch is made and
			// the avatar view is not touched.
			if (updateSelf) {
				PendingUserView v = new PendingUserView(hxid, nameView, avatarView);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("app", "api_user");
				params.put("vs_act", "getuserpn");
				params.put("hxid", hxid);
				String tag = HttpRequest.getInstance().get(Config.getAppContext(), ServerUrls.getIndexUrl(), params, HxUserList.class,
						requestListener, true);
				// The views wait under the request's tag until the listener removes them on a
				// reply or on no response.
				pendingViews.put(tag, v);
			} else {
				if (nameView != null)
					nameView.setText("微逛用户");
			}
		}
	}

	/**
	 * The cached name of a user, null until it is fetched.
	 */
	public String getNickname(String hxid) {
		HxUser u = userCache.get(hxid);
		return u == null ? null : u.nickname;
	}

	public void fetchUsersForConversations(final List<EMConversation> conversations, final UsersLoadedCallback callback) {
		if (conversations == null || conversations.isEmpty())
			return;
		// Joins only uncached ids, e.g. conversations a, b, c with b cached give ",a,c", which
		// becomes "a,c". If every id is cached, the string stays empty, no request is sent and the
		// callback is not called.
		String hxids = "";
		for (EMConversation u : conversations) {
			if (!userCache.containsKey(u.getUserName()))
				hxids += "," + u.getUserName();
		}
		if (hxids.startsWith(",")) {
			// Strips only the leading comma; a comma is a plain character in a regex, so
			// replaceFirst matches it literally.
			hxids = hxids.replaceFirst(",", "");
			conversationCallback = callback;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("app", "api_user");
			params.put("vs_act", "getuserpn");
			params.put("hxid", hxids);
			conversationRequestTag = HttpRequest.getInstance().get(Config.getAppContext(), ServerUrls.getIndexUrl(), params, HxUserList.class,
					requestListener, true);
		}
	}

	public void fetchUsersForContacts(final List<User> contacts, final UsersLoadedCallback callback) {
		if (contacts == null || contacts.isEmpty())
			return;
		String hxids = "";
		for (User u : contacts) {
			// Works like the conversation fetch, but keys on each contact's username and uses the
			// contact tag and callback.
			if (!userCache.containsKey(u.getUsername()))
				hxids += "," + u.getUsername();
		}
		if (hxids.startsWith(",")) {
			hxids = hxids.replaceFirst(",", "");
			contactCallback = callback;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("app", "api_user");
			params.put("vs_act", "getuserpn");
			params.put("hxid", hxids);
			contactRequestTag = HttpRequest.getInstance().get(Config.getAppContext(), ServerUrls.getIndexUrl(), params, HxUserList.class,
					requestListener, true);
		}
	}

	public void addContact(final Activity activity, final String userName) {
		// Refuses the user's own id and anyone already in the app's contact list, and shows the
		// reason through MessageActivity instead of sending a request.
		if (ShopApp.getInstance().getHxId().equals(userName)) {
			activity.startActivity(new Intent(activity, MessageActivity.class).putExtra("msg", "不能添加自己"));
			return;
		}

		if (ShopApp.getInstance().getContactList().containsKey(userName)) {
			// 提示已在好友列表中
			activity.startActivity(new Intent(activity, MessageActivity.class).putExtra("msg", "此用户已是你的好友"));
			return;
		}
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage("正在发送请求...");
		// The dialog ignores touches outside it; the runnables that AddContactTask posts dismiss
		// it.
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Each friend request runs on its own new thread, because the SDK call blocks.
		new Thread(new AddContactTask(this, userName, activity, pd)).start();
	}

	public void loginChat() {
		// Login is skipped unless the session holds both the hxid and the password; LoginCallback
		// handles the result.
		if (Utils.isEmpty(UserSession.user.hxid) || Utils.isEmpty(UserSession.user.hxpwd))
			return;
		EMChatManager.getInstance().login(UserSession.user.hxid, UserSession.user.hxpwd, new LoginCallback(this));
	}

	private static class HxManagerHolder {
		private static HxUserManager INSTANCE = new HxUserManager();
	}
}
