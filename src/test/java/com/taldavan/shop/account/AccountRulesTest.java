package com.taldavan.shop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.JobTest;
import com.taldavan.shop.Media;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.ApplyActivity;
import com.taldavan.shop.activity.ForgetPwdActivity;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.RegisterActivity;
import com.taldavan.shop.widget.img.ImageGridActivity;
import com.taldavan.shop.widget.img.Picture;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the sign-in, registration, reset and application screens check, and how they take the
 * server's refusals, the picture code, the voice code and a picture from the album.
 */
public class AccountRulesTest extends JobTest {

	@Test
	public void anEmptyFieldIsNamed() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		// Focused first; the clear button is expected to show once the field has text.
		login.findViewById(R.id.account).requestFocus();
		type(login, R.id.account, SHOP);
		View clear = login.findViewById(R.id.account_clear);
		assertEquals(View.VISIBLE, clear.getVisibility());
		// Empties the account, so the empty account is named first.
		clear.performClick();
		tap(login, "登录");
		assertEquals("账号不能为空！", toast());

		type(login, R.id.account, SHOP);
		tap(login, "登录");
		assertEquals("密码不能为空！", toast());
	}

	@Test
	public void afterThreeFailuresThePictureCodeIsAsked() {
		// The unknown account counts as the first of three failures.
		LoginActivity login = signInAs("13800000009", PASSWORD);
		assertEquals("用户名不存在！", toast());
		type(login, R.id.account, SHOP);
		type(login, R.id.password, "000000");
		tap(login, "登录");
		assertEquals("用户名和密码不匹配！", toast());
		tap(login, "登录");
		assertEquals("用户名和密码不匹配！", toast());
		// Failed sign-ins start no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The fourth try is answered with the picture code, which the screen shows.
		tap(login, "登录");
		View codeLayout = login.findViewById(R.id.codeLayout);
		waitFor(() -> codeLayout.getVisibility() == View.VISIBLE);
		ImageView picture = (ImageView) login.findViewById(R.id.safeImage);
		waitFor(() -> picture.getDrawable() != null);
		tap(login, "登录");
		assertEquals("请输入验证码！", toast());
		// A code that surely differs from the server's: 1111 only when it is 0000.
		type(login, R.id.code, "0000".equals(server.pictureCode()) ? "1111" : "0000");
		tap(login, "登录");
		assertEquals("验证码错误！", toast());

		String shown = server.pictureCode();
		tap(login, "换一张");
		// The old picture goes at once; the new one, for a new code, loads after.
		assertNull(picture.getDrawable());
		waitFor(() -> picture.getDrawable() != null);
		assertNotEquals(shown, server.pictureCode());
		type(login, R.id.code, server.pictureCode());
		type(login, R.id.password, PASSWORD);
		tap(login, "登录");
		assertEquals(MainActivity.class.getName(), nextScreen(login).getComponent().getClassName());
	}

	@Test
	public void registrationRefusesABadOrTakenPhoneAndAWrongCodeThenRegisters() {
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		// Ten digits are refused as a phone number; the seeded shop's number is refused as taken.
		type(register, R.id.phone, "1390000000");
		tap(register, "下一步");
		assertEquals("请输入正确的手机号码！", toast());
		type(register, R.id.phone, SHOP);
		tap(register, "下一步");
		assertEquals("亲，您的手机号已经注册过啦！", toast());

		type(register, R.id.phone, "13900000007");
		tap(register, "下一步");
		Activity verify = open(nextScreen(register));
		// The same choice: a code surely unlike the one sent.
		AccountJobsTest.fill(verify, server.code("13900000007").equals("000000") ? "111111" : "000000", "abc123");
		verify.findViewById(R.id.register).performClick();
		assertEquals("短信验证码不正确！", toast());

		// The right code registers, also when the earlier screens are gone, as after the process
		// was recreated.
		RegisterActivity.instance = null;
		LoginActivity.instance = null;
		AccountJobsTest.fill(verify, server.code("13900000007"), "abc123");
		verify.findViewById(R.id.register).performClick();
		assertEquals(ApplyActivity.class.getName(), nextScreen(verify).getComponent().getClassName());
	}

	@Test
	public void aVoiceCodeAfterSixtySecondsReplacesTheSmsCode() {
		ForgetPwdActivity forget = open(ForgetPwdActivity.class, new Intent());
		type(forget, R.id.account, SHOP);
		tap(forget, "下一步");
		Activity verify = open(nextScreen(forget));
		Button resend = (Button) verify.findViewById(R.id.resend);
		// A minute on the looper's clock ends the SMS countdown and offers the voice code.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("语音验证", resend.getText().toString());

		resend.performClick();
		assertEquals("语音验证发送成功，请注意接听电话！", toast());
		// The countdown starts again (a screen left by an earlier test may move the clock on).
		assertTrue(resend.getText().toString().matches("\\d+"));
		AccountJobsTest.fill(verify, server.code(SHOP), "newpass1");
		// As after the process was recreated, the first screen is gone.
		ForgetPwdActivity.instance = null;
		tap(verify, "确定");
		assertEquals("密码修改成功！", toast());
		// The server keeps the new password under pwd.
		assertEquals("newpass1", stored("accounts", "username", SHOP).get("pwd").getAsString());
	}

	@Test
	public void theLicenceCanComeFromAnAlbum() throws Exception {
		// The phone's pictures: two in Camera, then a newer one in Screenshots.
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/";
		// c.jpg is newest, as DATE_ADDED follows the order given.
		Media.pictures("Camera", dir + "a.jpg", "Camera", dir + "b.jpg", "Screenshots", dir + "c.jpg");
		ApplyActivity apply = open(nextScreen(signInAs("13800000002", PASSWORD)));
		ImageView pic = (ImageView) apply.findViewById(R.id.pic);
		// Kept to see the picture change after the pick.
		Drawable blank = pic.getDrawable();
		pic.performClick();
		tap(dialog(), "从相册选择");
		ImageGridActivity grid;
		TextView folder;
		// The list of albums is opened and closed again before the scan has ended.
		synchronized (Media.class) {
			// Holding Media's lock blocks the scan's query, so the album list closes before any
			// row is read.
			grid = open(nextScreen(apply));
			folder = (TextView) grid.findViewById(R.id.folder);
			folder.performClick();
			dialog();
			ShadowDialog.getLatestDialog().dismiss();
		}

		// The newest album shows first; another is picked from the list of albums.
		waitFor(() -> "Screenshots".equals(folder.getText().toString()));
		folder.performClick();
		tapRow(dialog(), "Camera");
		GridView cells = (GridView) grid.findViewById(R.id.gridView);
		// Lays out the grid's cells.
		idle();
		// Only the Camera album's two pictures.
		assertEquals(2, cells.getChildCount());
		cells.getChildAt(0).findViewById(R.id.img).performClick();
		cells.getChildAt(1).findViewById(R.id.img).performClick();
		// One picture at most: the result holds b.jpg, the first cell, so cells run newest first
		// and the second tap adds nothing.
		tap(grid, "完成(1/1)");
		Picture picked = (Picture) shadowOf(grid).getResultIntent().getParcelableArrayListExtra("pics").get(0);
		assertTrue(picked.path.endsWith("b.jpg"));
		back(apply, grid);
		waitFor(() -> pic.getDrawable() != blank);
		// Every cursor is closed, also the one from the scan that ran under the dismissed dialog.
		assertTrue(Media.allClosed());
	}
}
