package com.taldavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.server.ShopServer;
import com.taldavan.shop.util.UserSession;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the server stand-in, reseeded before each test, and the few steps a user
 * takes on any screen (sign in, type, tap a text, wait for a reply).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	public static final String SHOP = "13800000001";
	public static final String PASSWORD = "123456";

	protected ShopServer server;

	@Before
	public void seedServer() {
		server = ShopServer.start();
		server.reset();
		UserSession.clearSession();
	}

	/**
	 * Runs the main looper until the condition holds, as replies arrive from other threads.
	 */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * Waits for the next screen the activity starts and returns its intent.
	 */
	public static Intent nextScreen(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Waits for a toast and returns its text.
	 */
	public static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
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
	 * Taps the first shown view whose text is the given one.
	 */
	public static void tap(View root, String text) {
		View view = find(root, text);
		if (view == null) {
			fail("no view shows " + text);
		}
		view.performClick();
	}

	public static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Taps the shown text, or the list row that shows it when the text itself takes no tap.
	 */
	public static void tapRow(View root, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = find(root, text);
		if (view == null) {
			fail("no view shows " + text);
		}
		while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.hasOnClickListeners()) {
			view.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
	}

	public static View find(View view, String text) {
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
	 * Signs in as the seeded shop through the sign-in screen and opens the main screen.
	 */
	public MainActivity signIn() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.account, SHOP);
		type(login, R.id.password, PASSWORD);
		tap(login, "登录");
		Intent next = nextScreen(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return open(next);
	}
}
