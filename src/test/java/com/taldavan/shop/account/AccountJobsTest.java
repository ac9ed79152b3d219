package com.taldavan.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.ShopApp;
import com.taldavan.shop.activity.ApplyActivity;
import com.taldavan.shop.activity.ApplyStatusActivity;
import com.taldavan.shop.activity.ForgetPwdActivity;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.RegisterActivity;
import com.taldavan.shop.activity.RegisterVerifyActivity;
import com.taldavan.shop.activity.ShopLocationActivity;

import org.junit.Test;

/**
 * The jobs that start on the sign-in screen: sign in, register, reset a password, apply for a shop.
 */
public class AccountJobsTest extends JobTest {

	/**
	 * The class name of the screen an intent starts, for comparison with an expected screen's
	 * class name.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Types the code and the new password twice on the code screen. */
	static void fill(Activity verify, String code, String password) {
		// Both password fields get the same value so that the repeat check passes; the rules tests
		// call this too.
		type(verify, R.id.code, code);
		type(verify, R.id.pwd, password);
		type(verify, R.id.pwd_repeat, password);
	}

	@Test
	public void signInOpensTheMainScreenSignsInToChatAndRemembers() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.account, SHOP);
		type(login, R.id.password, PASSWORD);
		tap(login, "记住密码");
		tap(login, "登录");
		assertEquals(MainActivity.class.getName(), screen(nextScreen(login)));
		assertTrue(login.isFinishing());
		// The chat id is the account with "shop" in front, so here shop13800000001; waiting on it
		// shows that the chat signed in after the main screen was started.
		waitFor(() -> "shop13800000001".equals(ShopApp.getInstance().getHxId()));

		// The next start fills in the remembered account and password.
		LoginActivity again = open(LoginActivity.class, new Intent());
		assertEquals(SHOP, text(again, R.id.account));
		assertEquals(PASSWORD, text(again, R.id.password));
	}

	@Test
	public void registerANewPhoneWithTheCodeTheServerSent() {
		String phone = "13900000009";
		LoginActivity login = open(LoginActivity.class, new Intent());
		tap(login, "注册新账号");
		RegisterActivity register = open(nextScreen(login));
		type(register, R.id.phone, phone);
		tap(register, "下一步");
		RegisterVerifyActivity verify = open(nextScreen(register));
		assertEquals(phone, text(verify, R.id.phone));
		// server.code returns the code the server sent to that phone, so the typed code matches
		// it.
		fill(verify, server.code(phone), "abc123");
		verify.findViewById(R.id.register).performClick();
		assertEquals(ApplyActivity.class.getName(), screen(nextScreen(verify)));
		// Registering finishes every earlier screen of the job, the sign-in screen included.
		assertTrue(verify.isFinishing() && register.isFinishing() && login.isFinishing());
		waitFor(() -> ("shop" + phone).equals(ShopApp.getInstance().getHxId()));
		// A newly registered account has no shop yet, so signing in with it leads to the
		// application screen again.
		assertEquals(ApplyActivity.class.getName(), screen(nextScreen(signInAs(phone, "abc123"))));
	}

	@Test
	public void resetAPasswordAndSignInWithTheNewOne() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		tap(login, "忘记密码？");
		ForgetPwdActivity forget = open(nextScreen(login));
		type(forget, R.id.account, SHOP);
		tap(forget, "下一步");
		Activity verify = open(nextScreen(forget));
		fill(verify, server.code(SHOP), "newpass1");
		tap(verify, "确定");
		assertEquals("密码修改成功！", toast());
		// A successful reset closes both the code screen and the screen that asked for the
		// account.
		assertTrue(verify.isFinishing() && forget.isFinishing());

		LoginActivity again = signInAs(SHOP, "newpass1");
		assertEquals(MainActivity.class.getName(), screen(nextScreen(again)));
	}

	@Test
	public void applyForAShopAndSeeThePendingScreen() throws Exception {
		// This account is on the server but has no shop application yet, so signing in leads to
		// the application screen.
		LoginActivity login = signInAs("13800000002", PASSWORD);
		ApplyActivity apply = open(nextScreen(login));
		assertEquals("13800000002", text(apply, R.id.phone));
		type(apply, R.id.shop, "阿花小吃");

		apply.findViewById(R.id.category_layout).performClick();
		tapRow(dialog(), "休闲食品");
		assertEquals("休闲食品", text(apply, R.id.category));

		// The address: a district from the region picker, the street typed in, the map centre.
		apply.findViewById(R.id.address_layout).performClick();
		ShopLocationActivity map = open(nextScreen(apply));
		map.findViewById(R.id.loction_area).performClick();
		View regions = dialog();
		tapRow(regions, "浙江省");
		tapRow(regions, "杭州");
		tapRow(regions, "西湖区");
		// Lets the picker close and write its choice back before the area text is read.
		idle();
		assertEquals("浙江省 杭州 西湖区", text(map, R.id.loction_area));
		type(map, R.id.detail_address, "文三路 90 号");
		tap(map, "确定");
		back(apply, map);
		// The address joins the picked area and the typed street with two spaces between them.
		assertEquals("浙江省 杭州 西湖区  文三路 90 号", text(apply, R.id.address));

		// The licence, taken with the camera; a cancelled photo leaves none.
		type(apply, R.id.pwd, "112233");
		type(apply, R.id.repeat, "112233");
		apply.findViewById(R.id.pic).performClick();
		tap(dialog(), "拍照");
		// Answers the camera with RESULT_CANCELED and no data, so no licence is set and the next
		// submit is refused.
		shadowOf(apply).receiveResult(nextScreen(apply), Activity.RESULT_CANCELED, null);
		tap(apply, "提交申请");
		assertEquals("请上传营业执照！", toast());
		apply.findViewById(R.id.pic).performClick();
		takePhoto(apply);

		tap(apply, "提交申请");
		ApplyStatusActivity status = open(nextScreen(apply));
		assertTrue(find(status.getWindow().getDecorView(), "您的商户申请已提交，正在审核中，请耐心等待。") != null);
		JsonObject account = stored("accounts", "username", "13800000002");
		assertEquals("review", account.get("state").getAsString());
		assertEquals("阿花小吃", account.get("shopname").getAsString());
		// The region id follows from the picked district and the latitude from the map centre;
		// both are stored with the application.
		assertEquals("330106", account.get("regionid").getAsString());
		assertEquals("30.2795", account.get("lat").getAsString());

		// Signing in again shows the pending screen.
		assertEquals(ApplyStatusActivity.class.getName(), screen(nextScreen(signInAs("13800000002", PASSWORD))));
	}
}
