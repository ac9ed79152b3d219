/*
 * Exercises the shop's chat features. The receive, group and call methods of `EMChatManager` and
 * `EMGroupManager` deliver events as if from buyers, and conversations are read back through the
 * same manager. Screens opened with `show()` are kept in `opened` and destroyed after each test,
 * so that a chat screen does not react to later tests' messages. Tests reach a chat through
 * `CommonUtils.openChat`, an order row, the conversation page on the main screen, or a direct
 * intent. They then check both what the screen lists and what is stored.
 */
package com.taldavan.shop.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.Media;
import com.taldavan.shop.R;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.OrderActivity;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.model.Order;
import com.taldavan.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Chat with buyers: the chat screen opened from the app's entry points, what it sends, the
 * message menu, the conversation page with the unread label, groups, calls and contacts.
 */
public class ChatJobsTest extends JobTest {
	/**
	 * Every screen shown during the test, destroyed in `closeScreens` after it.
	 */
	private final List<Activity> opened = new ArrayList<>();

	@After
	public void closeScreens() {
		for (Activity screen : opened) {
			// Runs each screen's destroy step before the next test sends any messages.
			new Instrumentation().callActivityOnDestroy(screen);
		}
	}

	/**
	 * Opens a screen that is closed after the test, so that it hears no later test's chats.
	 */
	private <T extends Activity> T show(Intent intent) {
		T screen = open(intent);
		opened.add(screen);
		return screen;
	}

	/**
	 * Signed in, the chat with a user opened as a fan's or an order's row opens it.
	 */
	private ChatActivity chatWith(String hxid) {
		MainActivity main = signIn();
		// The main screen is paused as it would be when the chat covers it.
		new Instrumentation().callActivityOnPause(main);
		CommonUtils.openChat(main, hxid);
		return show(nextScreen(main));
	}

	/**
	 * The text of the chat's message at the position, as its list shows it.
	 */
	private static String message(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// `getView` with no convert view builds a fresh row for the position, so this works even
		// for rows not laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText().toString();
	}

	private static String text(EMMessage message) {
		// Only for text messages: any other body fails the cast.
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	private static List<EMMessage> messages(String name) {
		return EMChatManager.getInstance().getConversation(name).getAllMessages();
	}

	@Test
	public void chatFromOrderRowSendsText() {
		signIn();
		OrderActivity orders = open(OrderActivity.class, new Intent());
		ListView list = (ListView) orders.findViewById(R.id.listView);
		// The scan below starts at row 1 and reads rows as Order, so the wait needs at least two
		// rows.
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The first tab lists every order; the chat icon of 李四's newest one.
		int row = 1;
		// Stops at the first matching buyer. With no such order, it runs past the end and the
		// adapter throws.
		while (!"李四".equals(((Order) list.getAdapter().getItem(row)).buyername)) {
			row++;
		}
		list.getAdapter().getView(row, null, list).findViewById(R.id.chat).performClick();
		ChatActivity chat = show(nextScreen(orders));
		waitFor(() -> "李四".equals(text(chat, R.id.name)));

		type(chat, R.id.et_sendmessage, "您好，订单已收到");
		tap(chat, "发送");
		// The message is stored in the conversation keyed by the buyer's chat id, and the input is
		// cleared after sending.
		assertEquals("您好，订单已收到", text(messages("buyer518").get(0)));
		assertEquals("您好，订单已收到", message(chat, 0));
		assertEquals("", text(chat, R.id.et_sendmessage));
	}

	@Test
	public void buyerMessageWhileChatOpenAndNot() {
		ChatActivity chat = chatWith("buyer518");
		EMChatManager.getInstance().receiveMessage("buyer518", "在吗");
		// With this buyer's chat open, the message is listed, counted as read and raises no
		// notification.
		waitFor(() -> ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount() == 1);
		assertEquals("在吗", message(chat, 0));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		NotificationManager manager = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// Another buyer's message is not this chat's: it is notified.
		EMChatManager.getInstance().receiveMessage("buyer519", "有货吗");
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("你的好友发来了一条消息哦", notification.tickerText.toString());
		// The content counts senders and messages: one of each here.
		assertEquals("1个好友，发来了1条消息", shadowOf(notification).getContentText().toString());
		assertEquals("王小明", shadowOf(notification).getContentTitle().toString());
		// The open chat's list is unchanged by the other buyer's message.
		assertEquals(1, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void locationSentAndOpened() {
		ChatActivity chat = chatWith("buyer518");
		tap(chat, "位置");
		BaiduMapActivity map = show(nextScreen(chat));
		// The send button appears only once the map has located; the address must also be resolved
		// before sending.
		waitFor(() -> map.findViewById(R.id.btn_location_send).getVisibility() == View.VISIBLE && map.selectedPosition.address != null);
		tap(map, "发送");
		back(chat, map);
		String address = map.selectedPosition.address;
		// A location message is listed as a prefix plus the resolved address.
		assertEquals("[位置] " + address, message(chat, 0));
		assertEquals(EMMessage.Type.LOCATION, messages("buyer518").get(0).getType());

		ListView list = (ListView) chat.findViewById(R.id.list);
		// Tapping the location message opens the map for viewing: there is no send button, and it
		// is centred on the sent point.
		list.performItemClick(null, 0, 0);
		BaiduMapActivity view = show(nextScreen(chat));
		assertEquals(View.GONE, view.findViewById(R.id.btn_location_send).getVisibility());
		MapView mapView = (MapView) view.findViewById(R.id.bmapView);
		// `MapView` gives latitude in millionths of a degree, so the sent latitude is scaled by
		// 1E6 and truncated. For example, 30.25 becomes 30250000.
		assertEquals((int) (map.selectedPosition.lat * 1E6), mapView.getMapCenter().getLatitudeE6());
	}

	@Test
	public void videoSent() {
		// One video row for the picker: its path, a 12000 ms duration and its display name.
		Media.put(new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME },
				new Object[] { "/sdcard/DCIM/apple.mp4", 12000, "apple.mp4" });
		ChatActivity chat = chatWith("buyer518");
		tap(chat, "视频");
		Activity grid = show(nextScreen(chat));
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		// The 12000 ms duration shows as 12 seconds under the name.
		assertEquals("apple.mp4\n12秒", gridView.getAdapter().getItem(0));
		gridView.performItemClick(null, 0, 0);
		back(chat, grid);
		assertEquals("[视频] apple.mp4 12秒", message(chat, 0));
		assertEquals(EMMessage.Type.VIDEO, messages("buyer518").get(0).getType());
	}

	@Test
	public void goodsItemSent() {
		ChatActivity chat = chatWith("buyer518");
		tap(chat, "商品");
		Activity picker = show(nextScreen(chat));
		ListView list = (ListView) picker.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// Picks the item at position 1 once more than one row has loaded. Its name and price form
		// the text sent.
		list.performItemClick(null, 1, 0);
		back(chat, picker);
		assertEquals("商品：黄桃罐头，价格：￥8.00", text(messages("buyer518").get(0)));
	}

	/**
	 * A long press opens the message's menu; its result comes back to the chat.
	 */
	private Activity menuOf(ChatActivity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The long-press listener is called directly, with no view and the position used as the
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Intent intent = nextScreen(chat);
		// The menu gets the message type as the enum ordinal. This helper checks for TXT, so it
		// only suits text messages.
		assertEquals(EMMessage.Type.TXT.ordinal(), intent.getIntExtra("type", -1));
		return show(intent);
	}

	@Test
	public void copyAndDeleteFromMenu() {
		ChatActivity chat = chatWith("buyer518");
		EMChatManager.getInstance().receiveMessage("buyer518", "苹果还有吗");
		// Idling between the two messages keeps the first at position 0.
		idle();
		EMChatManager.getInstance().receiveMessage("buyer518", "要两斤");
		Activity menu = menuOf(chat, 0);
		tap(menu, "复制");
		back(chat, menu);
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("苹果还有吗", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu = menuOf(chat, 0);
		tap(menu, "删除");
		back(chat, menu);
		// Deleting removes the message from the stored conversation as well as from the list.
		assertEquals(1, messages("buyer518").size());
		assertEquals("要两斤", message(chat, 0));
	}

	@Test
	public void forward() {
		ChatActivity chat = chatWith("buyer518");
		// Receiving from buyer519 first creates a second conversation. The forward dialog offers
		// it as its only target, so the current chat is not listed.
		EMChatManager.getInstance().receiveMessage("buyer519", "你好");
		idle();
		EMChatManager.getInstance().receiveMessage("buyer518", "五马街18号");
		Activity menu = menuOf(chat, 0);
		tap(menu, "转发");
		back(chat, menu);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		dialog.getListView().performItemClick(null, 0, 0);
		assertEquals("已转发", toast());
		// The copy is appended after buyer519's own message and addressed to it. The original
		// stays in buyer518's chat.
		EMMessage copy = messages("buyer519").get(1);
		assertEquals("五马街18号", text(copy));
		assertEquals("buyer519", copy.getTo());
		assertEquals(1, messages("buyer518").size());
	}

	private static ListView conversationList(MainActivity main) {
		// The list is found through the search box's grandparent, the view that holds both the
		// query field and the list.
		return (ListView) ((View) main.findViewById(R.id.query).getParent().getParent()).findViewById(R.id.list);
	}

	private static String conversationRow(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_name)).getText().toString();
	}

	@Test
	public void unreadLabelAndPageFollowNewMessages() {
		MainActivity main = signIn();
		TextView label = (TextView) main.findViewById(R.id.unread_msg_number);
		// With no unread messages, the label is hidden.
		assertEquals(View.INVISIBLE, label.getVisibility());
		EMChatManager.getInstance().receiveMessage("buyer518", "在吗");
		idle();
		EMChatManager.getInstance().receiveMessage("buyer518", "我要买苹果");
		idle();
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals("2", label.getText().toString());
		ListView list = conversationList(main);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我要买苹果", ((TextView) row.findViewById(R.id.chat_message)).getText().toString());
		// The row shows the latest message and the unread count, 2.
		assertEquals("2", ((TextView) row.findViewById(R.id.chat_unread)).getText().toString());
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the main screen is shown, incoming messages raise no notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// Read in the chat, the count is gone when the main screen shows again.
		main.findViewById(R.id.tab_message).performClick();
		// Opening the chat pauses the main screen, and the label is checked after it resumes.
		list.performItemClick(null, 0, 0);
		new Instrumentation().callActivityOnPause(main);
		show(nextScreen(main));
		new Instrumentation().callActivityOnResume(main);
		assertEquals(View.INVISIBLE, label.getVisibility());
	}

	@Test
	public void conversationListSearchOpenAndDelete() throws InterruptedException {
		MainActivity main = signIn();
		EMChatManager.getInstance().receiveMessage("buyer518", "在吗");
		idle();
		// The 5 ms pause gives the second message a later time, so buyer519's conversation sorts
		// first, as the wait below expects.
		Thread.sleep(5);
		EMChatManager.getInstance().receiveMessage("buyer519", "有货吗");
		idle();
		main.findViewById(R.id.tab_message).performClick();
		ListView list = conversationList(main);
		waitFor(() -> "张敏".equals(conversationRow(list, 0)) && "李四".equals(conversationRow(list, 1)));

		type(main, R.id.query, "李");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("李四", conversationRow(list, 0));
		View clear = main.findViewById(R.id.search_clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Clearing the search brings back both conversations.
		clear.performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());

		list.performItemClick(null, 1, 1);
		// The row opens a chat with that buyer's id as `userId`.
		assertEquals("buyer518", nextScreen(main).getStringExtra("userId"));

		// 删除该聊天 from the first row's menu.
		main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.delete_message) {
			public ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		});
		assertTrue(EMChatManager.getInstance().getConversation("buyer519").getAllMessages().isEmpty());
		assertEquals(1, list.getAdapter().getCount());
		// The two unread messages were one per buyer, so deleting one conversation leaves the
		// label at 1.
		assertEquals("1", ((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());
	}

	@Test
	public void ownAndGroupConversationsOpen() throws InterruptedException {
		MainActivity main = signIn();
		String me = ShopApp.getInstance().getHxId();
		EMGroupManager.getInstance().joinGroup("g-open", "水果团购群", Arrays.asList(me, "buyer518"));
		ChatActivity.sendMessage(EMMessage.Type.TXT, new TextMessageBody("备忘"), me, false);
		// The pause makes the group message later, so the group conversation sorts first.
		Thread.sleep(5);
		ChatActivity.sendMessage(EMMessage.Type.TXT, new TextMessageBody("大家好"), "g-open", true);
		main.findViewById(R.id.tab_message).performClick();
		idle();
		ListView list = conversationList(main);
		// The group row shows the group's name, not its id.
		assertEquals("g-open", ((EMConversation) list.getAdapter().getItem(0)).getUserName());
		assertEquals("水果团购群", conversationRow(list, 0));
		type(main, R.id.query, "团购");
		idle();
		assertEquals(1, list.getAdapter().getCount());
		main.findViewById(R.id.search_clear).performClick();
		idle();
		list.performItemClick(null, 1, 1);
		// Row 1 is the shop's own conversation, and opening it is refused.
		assertEquals("不能和自己聊天", toast());
		list.performItemClick(null, 0, 0);
		Intent group = nextScreen(main);
		// A group conversation opens with `chatType` 2 and the group id instead of a user id.
		assertEquals(2, group.getIntExtra("chatType", 0));
		assertEquals("g-open", group.getStringExtra("groupId"));
	}

	@Test
	public void groupChatClosedWhenDissolved() {
		MainActivity main = signIn();
		String me = ShopApp.getInstance().getHxId();
		EMGroupManager.getInstance().joinGroup("g-end", "水果团购群", Arrays.asList(me, "buyer518", "buyer519"));
		EMGroupManager.getInstance().joinGroup("g-other", "周末拼单", Arrays.asList(me, "buyer520"));
		// The group chat is opened directly with `chatType` 2 and the group id.
		ChatActivity chat = show(new Intent(main, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", "g-end"));
		assertEquals("水果团购群", text(chat, R.id.name));
		tap(chat, "群详情");
		GroupDetailsActivity details = show(nextScreen(chat));
		ListView members = (ListView) details.findViewById(R.id.list);
		assertEquals(3, members.getAdapter().getCount());
		// The shop's own entry is listed first and shown as 我.
		assertEquals("我", ((TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.name)).getText().toString());

		// A member's message shows in its group's chat; another group's is counted on the main screen.
		EMChatManager.getInstance().receiveGroupMessage("g-end", "buyer518", "几点发货");
		waitFor(() -> ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount() == 1);
		assertEquals("几点发货", message(chat, 0));
		EMChatManager.getInstance().receiveGroupMessage("g-other", "buyer520", "周末见");
		// The other group's message is counted on the main screen's unread label.
		waitFor(() -> "1".equals(text(main, R.id.unread_msg_number)));

		// Another group's end leaves this chat open.
		EMGroupManager.getInstance().destroyGroup("g-other");
		idle();
		assertFalse(chat.isFinishing());

		// Dissolving this chat's group shows a toast and finishes both the details and the chat.
		EMGroupManager.getInstance().destroyGroup("g-end");
		assertEquals("当前群聊已被群创建者解散", toast());
		assertTrue(details.isFinishing());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void removedFromGroupClosesItsChat() {
		MainActivity main = signIn();
		EMGroupManager.getInstance().joinGroup("g-out", "水果团购群", Arrays.asList(ShopApp.getInstance().getHxId(), "buyer518"));
		ChatActivity chat = show(new Intent(main, ChatActivity.class).putExtra("chatType", 2).putExtra("groupId", "g-out"));
		// Removal from the group also closes its open chat.
		EMGroupManager.getInstance().removeUser("g-out");
		assertEquals("你被群创建者从此群中移除", toast());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void incomingCallAnsweredAndHungUp() {
		EMChatManager.getInstance().receiveVoiceCall("buyer518");
		idle();
		// The ringing screen is started from the application, so its intent is read from the
		// application's started activities.
		Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("buyer518", ringing.getStringExtra("username"));
		VoiceCallActivity call = show(ringing);
		waitFor(() -> "李四".equals(text(call, R.id.name)));
		tap(call, "接听");
		assertEquals("通话中...", text(call, R.id.call_state));
		tap(call, "挂断");
		assertTrue(call.isFinishing());
		// After hang-up there is no call left to answer.
		assertFalse(EMChatManager.getInstance().answerCall());
	}

	@Test
	public void addingContactWhoAlreadyIsOne() throws InterruptedException {
		ChatActivity chat = chatWith("buyer518");
		// The buyer becomes a contact, and signing in to chat again reloads the app's contact
		// list.
		EMContactManager.getInstance().addContact("buyer518", "");
		HxUserManager.getInstance().loginChat();
		// The contacts' header letters come from ICU's pinyin, whose data loads slowly at first.
		for (int i = 0; i < 5 && !ShopApp.getInstance().getContactList().containsKey("buyer518"); i++) {
			Thread.sleep(5000);
		}
		tap(chat, "加好友");
		assertEquals("此用户已是你的好友", text(show(nextScreen(chat)), R.id.msg));

		// A chat with the shop's own id refuses adding itself as a friend.
		ChatActivity self = show(new Intent(chat, ChatActivity.class).putExtra("userId", ShopApp.getInstance().getHxId()));
		tap(self, "加好友");
		assertEquals("不能添加自己", text(show(nextScreen(self)), R.id.msg));
	}
}
