package com.taldavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.server.ShopServer;
import com.taldavan.shop.util.UserSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the server stand-in, reseeded before each test, and the steps a user
 * takes on any screen (sign in, type, tap a text or a list row, wait for a reply, pick a date,
 * take a photo) with what they read back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/**
	 * The seeded shop's account and password; signing in with them makes "shop" followed by the
	 * account the chat id.
	 */
	public static final String SHOP = "13800000001";
	public static final String PASSWORD = "123456";

	protected ShopServer server;

	/**
	 * Reseeds the server and clears what earlier tests leave in statics: the session with the
	 * values that screens hand each other through it, the chat sign-in and the chats.
	 */
	@Before
	public void seedServer() {
		server = ShopServer.start();
		// Brings back the seed before every test, so a new password or a registered phone from one
		// test never reaches the next.
		server.reset();
		UserSession.clearSession();
		UserSession.afterSalesChanged = false;
		UserSession.changedPrice = "";
		UserSession.trendsChanged = false;
		UserSession.bankCard = null;
		// Signing out of chat here means the chat id that signIn waits for comes from this test's
		// own sign-in.
		ShopApp.getInstance().logout(null);
		for (EMConversation chat : EMChatManager.getInstance().getAllConversations().values()) {
			EMChatManager.getInstance().deleteConversation(chat.getUserName(), chat.isGroup());
		}
	}

	/**
	 * No password of the job went in a URL, which the server's log keeps.
	 */
	@After
	public void noPasswordInAQuery() {
		for (String query : server.queries()) {
			// Runs after every test; the failure message is the query itself, and null queries are
			// skipped.
			assertFalse(query, query != null && query.contains("pwd="));
		}
	}

	/**
	 * Runs the main looper until the condition holds, as replies arrive from other threads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds; the condition is checked before the deadline, so one that
		// holds at the last idle still passes.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs what other threads posted to the main looper, so their replies land before the
			// check.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the next screen the activity starts and returns its intent.
	 */
	public static Intent nextScreen(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off Robolectric's queue, so a second call waits
		// for the screen after it. The array lets the lambda keep what it found.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Waits for a screen opened for a result to close, and hands its result to the screen that
	 * opened it.
	 */
	public static void back(Activity opener, Activity screen) {
		waitFor(screen::isFinishing);
		// The screen must have been opened with the intent the opener started, as
		// open(nextScreen(opener)) does, for the result to reach that request.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Waits for a toast and returns its text.
	 */
	public static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Without this, the next toast() would return this same toast at once.
		ShadowToast.reset();
		return text;
	}

	/**
	 * The view of the last dialog, once it shows.
	 */
	public static View dialog() {
		// The latest dialog may be one already dismissed, so it must also be showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Opens the screen an intent names, as the app started it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Taps the first shown view whose text is the given one, once it shows.
	 */
	public static void tap(View root, String text) {
		shown(root, text).performClick();
	}

	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Taps the shown text, or the list row that shows it when the text itself takes no tap.
	 */
	public static void tapRow(View root, String text) {
		View view = shown(root, text);
		// Climbs until a view takes clicks or sits directly in a list; the text has to be under
		// one of them.
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// Clicks the row with its position and id, as a tap on the row would.
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
	}

	public static void tapRow(Activity activity, String text) {
		tapRow(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Picks a date in the dialog that the screen's view opens.
	 */
	public static void pickDate(Activity screen, int id, int year, int month, int day) {
		screen.findViewById(id).performClick();
		// The click must open a DatePickerDialog as the latest dialog; the month counts from 0.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !picker.isShowing());
	}

	/**
	 * Takes 拍照 in the screen's picture dialog: the camera writes a photo where the screen asked.
	 */
	public static void takePhoto(Activity screen) throws IOException {
		tap(dialog(), "拍照");
		Intent camera = nextScreen(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo must be at the screen's EXTRA_OUTPUT path before the result arrives, since the
		// result carries no data.
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Writes a small JPEG picture.
	 */
	public static void jpeg(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		// 60×40 pixels, all black; RGB without alpha, which the JPEG writer of ImageIO takes.
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
	}

	public static View find(View view, String text) {
		// Invisible and gone views are skipped with all their children; the whole text must match,
		// and the first match in child order wins.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits for a view under the root to show the text and returns it.
	 */
	public static View shown(View root, String text) {
		View[] view = new View[1];
		waitFor(() -> (view[0] = find(root, text)) != null);
		return view[0];
	}

	/**
	 * The row of a list that shows the text, once it shows.
	 */
	public static View row(View list, String text) {
		View row = shown(list, text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/**
	 * The shown texts under a view, in order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			// A TextView adds its text, even when empty; a group adds its children's texts in
			// child order.
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The view of a tab's page, on a screen whose pager takes its pages from fragments.
	 */
	public static View page(FragmentActivity screen, int tab) {
		// The tag FragmentPagerAdapter gives its pages: pager id and position, tab 0 being the
		// first. Only pages the pager has created are found.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
	}

	/**
	 * The item of a list in the server's state whose key has the value, or null.
	 */
	public JsonObject stored(String list, String key, String value) {
		for (JsonElement item : server.state().getAsJsonArray(list)) {
			// Compares as strings, so every item must have the key; the first match is returned.
			if (value.equals(item.getAsJsonObject().get(key).getAsString())) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Types the account and password into a new sign-in screen and taps 登录.
	 */
	public static LoginActivity signInAs(String account, String password) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.account, account);
		type(login, R.id.password, password);
		tap(login, "登录");
		return login;
	}

	/**
	 * Signs in as the seeded shop through the sign-in screen and opens the main screen, once the
	 * chat has signed in too.
	 */
	public MainActivity signIn() {
		Intent next = nextScreen(signInAs(SHOP, PASSWORD));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = open(next);
		// The main screen starts before the chat has signed in, so this waits for the chat id too.
		waitFor(() -> ShopApp.getInstance().getHxId() != null);
		return main;
	}

	/**
	 * Signs in and taps the home page's entry with the label; returns the screen it starts.
	 */
	public Intent home(String label) {
		MainActivity main = signIn();
		tapRow(main, label);
		return nextScreen(main);
	}
}
