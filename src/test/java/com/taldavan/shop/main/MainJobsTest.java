/*
 * Drives the signed-in main screen through whole user scenarios under Robolectric, and each test
 * starts from a fresh signIn(). Each check reads one of three things: what the screen shows, the
 * intent or service the app started (through nextScreen and the shadow application), or what the
 * fake server state holds afterwards. Dialogs and toasts are read with dialog() and toast() right
 * after the tap that raises them, so the order of steps matters. Effects that arrive later, such
 * as tab switches, list loads and image cache fills, are polled with waitFor instead of being
 * asserted at once.
 */
package com.taldavan.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.SysMsgActivity;
import com.taldavan.shop.im.ChatActivity;
import com.taldavan.shop.service.NotificationService;
import com.taldavan.shop.util.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen: home, the me page and system messages.
 */
public class MainJobsTest extends JobTest {
	@Test
	public void mainScreenAfterSignInStartsNoticesAndOffersANewVersion() {
		// Raises the version field of the versions entry "2" in the server state before signing
		// in, because the update prompt must appear with no user action as the main screen opens.
		server.state().getAsJsonObject("versions").getAsJsonObject("2").addProperty("version", "1.1");
		MainActivity main = signIn();
		assertEquals("小明鲜果铺", text(main, R.id.name));
		// getNextStartedService pops the oldest recorded service start, so this reads the start
		// made during sign-in, and it is read before anything else can start a service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// The end of the notice window reaches the service as an HH:mm string extra.
		assertEquals("23:59", service.getStringExtra("notice_to"));

		// The update dialog is read as it stands, without any tap, which shows that it opened on
		// its own. Its confirm button then starts an intent whose data is the download URL.
		assertEquals("修复了一些问题。", ((TextView) dialog().findViewById(R.id.message)).getText().toString());
		tap(dialog(), "立即更新");
		assertEquals("http://www.shop-server.example/download/shop.apk", nextScreen(main).getData().toString());

		main.findViewById(R.id.tab_message).performClick();
		// Switching tabs shows the query view and hides the home grid, and both conditions are
		// polled together because the switch does not finish at once.
		waitFor(() -> main.findViewById(R.id.query).isShown() && !main.findViewById(R.id.gridView).isShown());
		tap(main, "财务");
		assertEquals("com.taldavan.shop.activity.FinanceActivity", nextScreen(main).getComponent().getClassName());
	}

	@Test
	public void homeEntriesOpenTheirScreens() {
		MainActivity main = signIn();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Index i of this array must match child i of the grid, so reordering the home entries
		// breaks the loop.
		String[] screens = { "OrderActivity", "ShopManageActivity", "CheckManageActivity", "GoodsActivity", "CouponActivity" };
		for (int i = 0; i < screens.length; i++) {
			// performItemClick with the child view and its position stands in for a user tapping
			// that entry.
			grid.performItemClick(grid.getChildAt(i), i, 0);
			assertEquals("com.taldavan.shop.activity." + screens[i], nextScreen(main).getComponent().getClassName());
		}
		// Checks the label of the fifth entry, whose screen is last in the array above.
		assertEquals("优惠券", ((TextView) grid.getChildAt(4).findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void shareCodeShowsTheShopLink() throws Exception {
		MainActivity main = signIn();
		tap(main, "二维码");
		// The QR image is taken from the dialog's ImageView. Its ARGB pixels are copied into an
		// array of width × height ints and decoded with ZXing, so the test checks the encoded link
		// rather than the pixels.
		Bitmap code = ((BitmapDrawable) ((ImageView) dialog().findViewById(R.id.code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The shop id 7 in the link is the same value the logo test expects as the shop_id extra.
		assertEquals("http://www.shop-server.example/shop.php?id=7", link);
	}

	@Test
	public void logoOpensTheBuyerAppOrOffersItsDownload() {
		MainActivity main = signIn();
		// No activity on the device answers the buyer app's component yet, so the logo tap shows a
		// download prompt instead.
		main.findViewById(R.id.logo).performClick();
		View prompt = dialog();
		assertTrue(find(prompt, "你还没有安装悦购用户App，现在下载吗？") != null);
		tap(prompt, "是");
		assertEquals("http://www.shop-server.example/download/user.apk", nextScreen(main).getData().toString());

		// Registers a ResolveInfo for the explicit buyer-app component. The package manager then
		// resolves it, and the second logo tap launches that activity directly with the shop id.
		ResolveInfo buyerApp = new ResolveInfo();
		buyerApp.activityInfo = new ActivityInfo();
		buyerApp.activityInfo.packageName = "com.taldavan.user";
		buyerApp.activityInfo.name = "com.taldavan.user.activity.ShopActivity";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(
				new Intent().setClassName(buyerApp.activityInfo.packageName, buyerApp.activityInfo.name), buyerApp);
		main.findViewById(R.id.logo).performClick();
		Intent shop = nextScreen(main);
		assertEquals(buyerApp.activityInfo.name, shop.getComponent().getClassName());
		assertEquals("7", shop.getStringExtra("shop_id"));
	}

	@Test
	public void newLogoFromTheCameraIsUploadedAndShown() throws Exception {
		MainActivity main = signIn();
		tap(main, "我的");
		tap(main, "更换店标");
		// The text is searched in the whole decor view, so it can be found wherever it appears in
		// the window, before takePhoto feeds in a camera result.
		assertTrue(find(main.getWindow().getDecorView(), "水果生鲜") != null);
		takePhoto(main);
		assertEquals("头像修改成功！", toast());
		// After the upload, the account record holds a server path of the form
		// /Upload/<digits>.jpg, and the session user must carry the same path.
		String logo = stored("accounts", "username", SHOP).get("logo").getAsString();
		assertTrue(logo.matches("/Upload/\\d+\\.jpg"));
		assertEquals(logo, UserSession.user.logo);
		// Memory-cache keys are matched by prefix because each key begins with the full image URL.
		// The test waits until exactly two such keys exist.
		waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream()
				.filter(k -> k.startsWith("http://www.shop-server.example" + logo)).count() == 2);
	}

	@Test
	public void fansListOpensChatsAndSystemMessages() {
		MainActivity main = signIn();
		tap(main, "我的");
		tap(main, "粉丝");
		tapRow(main, "李四");
		// The fan row shows the buyer's latest message before the row's tap is read back as a chat
		// intent carrying the buyer's userId.
		assertTrue(find(main.getWindow().getDecorView(), "老板，苹果还有货吗？") != null);
		Intent chat = nextScreen(main);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("buyer518", chat.getStringExtra("userId"));
		// The system-messages row is in the same list as the fans and opens its own screen.
		tapRow(main, "系统消息");
		assertEquals(SysMsgActivity.class.getName(), nextScreen(main).getComponent().getClassName());
	}

	@Test
	public void systemMessagesAreListedAndTheirDotGoesOnceSeen() {
		MainActivity main = signIn();
		View dot = main.findViewById(R.id.unread);
		// The unread dot is visible straight after sign-in.
		assertEquals(View.VISIBLE, dot.getVisibility());
		main.findViewById(R.id.msg).performClick();
		SysMsgActivity messages = open(nextScreen(main));
		waitFor(() -> find(messages.getWindow().getDecorView(), "五一活动报名开始") != null);
		assertTrue(find(messages.getWindow().getDecorView(), "欢迎您入驻平台，祝生意兴隆！") != null);
		// Reading the message list stores a positive announcement_time in the weijiesp
		// preferences.
		assertTrue(messages.getSharedPreferences("weijiesp", 0).getLong("announcement_time", 0) > 0);
		// Pausing and resuming the main screen makes it check for unread messages again. The dot
		// then becomes INVISIBLE, not GONE.
		getInstrumentation().callActivityOnPause(main);
		getInstrumentation().callActivityOnResume(main);
		waitFor(() -> dot.getVisibility() == View.INVISIBLE);
	}
}
