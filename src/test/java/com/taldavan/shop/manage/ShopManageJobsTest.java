/*
 * Walks the shop owner's management screens: posts, freight templates, the stock alert, coupons
 * and code checks. Screens are opened with home(label) from the home grid, or built straight from
 * an Intent after signIn(). The tests fill forms with type, press buttons with tap, and return
 * with back(list, form) so the list reloads. Rows are found by a text they contain and compared as
 * the ordered list of their texts, so the view order inside a row matters. Each validation test
 * types a table of cases and asserts one toast per case, then confirms that the fake server's
 * record count did not change.
 */
package com.taldavan.shop.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.CheckDetailActivity;
import com.taldavan.shop.activity.CheckManageActivity;
import com.taldavan.shop.activity.CouponAddActivity;
import com.taldavan.shop.activity.LogisticsAddActivity;
import com.taldavan.shop.activity.ShopTrendsActivity;
import com.taldavan.shop.activity.TrendsAddActivity;
import com.taldavan.shop.util.UserSession;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shop posts, freight templates, the stock-alert threshold, coupons and code checks, as the shop
 * owner reaches them from the home page.
 */
public class ShopManageJobsTest extends JobTest {

	@Test
	public void publishesAPostSeesItInTheListAndDeletesIt() {
		// The seeded post was made at 15:05, which shows on a 24-hour clock.
		long time = LocalDateTime.of(2024, 4, 28, 15, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
		// The time is stored in epoch seconds computed in the system zone, so the row shows 15:05
		// whatever zone runs the test.
		stored("trends", "id", "1").addProperty("time", time);
		Activity manage = open(home("店铺"));
		tap(manage, "店铺动态 >");
		// Built with an ActivityController rather than open, so the test can later pause and
		// resume it to make the list reload.
		ActivityController<ShopTrendsActivity> screen = Robolectric.buildActivity(ShopTrendsActivity.class,
				nextScreen(manage)).setup();
		ShopTrendsActivity trends = screen.get();
		ListView list = (ListView) trends.findViewById(R.id.listView);
		// Row texts in view order: shop name, delete button, content, then the time as yyyy-MM-dd
		// HH:mm.
		assertEquals(List.of("小明鲜果铺", "删除", "新到一批红富士苹果，脆甜多汁！", "2024-04-28 15:05"),
				texts(row(list, "新到一批红富士苹果，脆甜多汁！")));

		tap(trends, "发布");
		Activity add = open(nextScreen(trends));
		assertEquals("发布动态", text(add, R.id.text));
		ListView objects = (ListView) add.findViewById(R.id.listView);
		assertEquals(List.of("黄桃罐头", "实物", "库存：2"), texts(row(objects, "黄桃罐头")));
		tapRow(objects, "黄桃罐头");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("黄桃罐头", ((EditText) dialog.findViewById(R.id.content)).getText().toString());
		// The counter shows how many of 120 characters are left. The prefilled name has 4
		// characters, giving 116; the 7-character text set next gives 113.
		assertEquals("116", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		((EditText) dialog.findViewById(R.id.content)).setText("黄桃罐头到货啦");
		assertEquals("113", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		dialog.findViewById(R.id.publish).performClick();
		assertEquals("发布成功！", toast());
		// A successful publish closes the dialog.
		assertFalse(dialog.isShowing());

		// Back on the list, which reloads with the new post first.
		screen.pause().resume();
		waitFor(() -> texts(list).contains("黄桃罐头到货啦"));
		// The new post is listed above the older one.
		assertTrue(texts(list).indexOf("黄桃罐头到货啦") < texts(list).indexOf("新到一批红富士苹果，脆甜多汁！"));
		row(list, "新到一批红富士苹果，脆甜多汁！").findViewById(R.id.delete).performClick();
		waitFor(() -> !texts(list).contains("新到一批红富士苹果，脆甜多汁！"));
		assertTrue(texts(list).contains("黄桃罐头到货啦"));
		// Deleting from the list also removes record id 1 from the server.
		assertNull(stored("trends", "id", "1"));
	}

	@Test
	public void aPostHasOneTo120Characters() {
		Activity add = open(new Intent(signIn(), TrendsAddActivity.class));
		ListView objects = (ListView) add.findViewById(R.id.listView);
		tapRow(objects, "黄桃罐头");
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText content = (EditText) dialog.findViewById(R.id.content);
		content.setText("");
		dialog.findViewById(R.id.publish).performClick();
		assertEquals("动态内容要在 1-120 字以内", toast());
		// Builds 130 copies of one character from a zero-filled char array. The field keeps only
		// 120 of them, so the counter reads 0.
		content.setText(new String(new char[130]).replace('\0', '好'));
		assertEquals(120, content.getText().length());
		assertEquals("0", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		// The server still has its one seeded post, so neither the empty text nor the capped text
		// was published.
		assertEquals(1, server.state().getAsJsonArray("trends").size());
	}

	@Test
	public void addsAndEditsAFreightTemplate() {
		Activity manage = open(home("店铺"));
		tap(manage, "运费模板 >");
		Activity templates = open(nextScreen(manage));
		ListView list = (ListView) templates.findViewById(R.id.listView);
		waitFor(() -> texts(list).contains("韵达快递"));
		// The fixed entry "1" shows no arrow and opens nothing.
		assertEquals(View.INVISIBLE, row(list, "卖家包邮").findViewById(R.id.arrow).getVisibility());
		tapRow(list, "卖家包邮");
		// The tap on the fixed entry starts no activity at all.
		assertNull(shadowOf(templates).getNextStartedActivity());

		templates.findViewById(R.id.icon).performClick();
		Activity add = open(nextScreen(templates));
		assertEquals("新增运费", text(add, R.id.text));
		// The padding spaces are dropped, since the row and the edit form later show the bare
		// name.
		type(add, R.id.name, " 顺丰快递 ");
		type(add, R.id.fnum, "2");
		type(add, R.id.fprice, "15");
		type(add, R.id.snum, "1");
		type(add, R.id.sprice, "5.5");
		tap(add, "保存");
		back(templates, add);
		// Row texts alternate labels and values: first count 2 at 15, then each further 1 at 5.5,
		// with the price kept as typed.
		assertEquals(List.of("顺丰快递", "起步：", "2", "件 ￥", "15", "，续：", "1", "件 ￥", "5.5"),
				texts(row(list, "顺丰快递")));

		tapRow(list, "顺丰快递");
		Activity edit = open(nextScreen(templates));
		assertEquals("修改运费", text(edit, R.id.text));
		assertEquals("顺丰快递", text(edit, R.id.name));
		type(edit, R.id.sprice, "6");
		tap(edit, "保存");
		back(templates, edit);
		List<String> edited = List.of("顺丰快递", "起步：", "2", "件 ￥", "15", "，续：", "1", "件 ￥", "6");
		waitFor(() -> texts(row(list, "顺丰快递")).equals(edited));
		// Two seeded templates plus the new one make 3, so the edit updated the record in place
		// instead of adding one.
		assertEquals(3, server.state().getAsJsonArray("freights").size());
		assertEquals("6", stored("freights", "name", "顺丰快递").get("sprice").getAsString());
	}

	@Test
	public void freightChecksRefuseBadInput() {
		Activity add = open(new Intent(signIn(), LogisticsAddActivity.class));
		// Columns are: name, first count, first price, further count, further price, and the
		// expected toast. In each row exactly one field is bad. A blank name counts as empty, and
		// 11 characters exceed the limit of 10.
		String[][] cases = {
				{ "  ", "1", "10", "1", "3", "请输入物流名称！" },
				{ "一二三四五六七八九十一", "1", "10", "1", "3", "物流名称长度不能大于 10 ！" },
				{ "韵达", "1.5", "10", "1", "3", "起步数量必须是整数！" },
				{ "韵达", "1", "十元", "1", "3", "请输入有效的起步价格！" },
				{ "韵达", "1", "10", "", "3", "后续数量必须是整数！" },
				{ "韵达", "1", "10", "1", "", "请输入有效的后续价格！" } };
		for (String[] c : cases) {
			type(add, R.id.name, c[0]);
			type(add, R.id.fnum, c[1]);
			type(add, R.id.fprice, c[2]);
			type(add, R.id.snum, c[3]);
			type(add, R.id.sprice, c[4]);
			tap(add, "保存");
			assertEquals(c[5], toast());
		}
		assertFalse(add.isFinishing());
		// The form stays open and the server keeps its 2 templates after every refusal.
		assertEquals(2, server.state().getAsJsonArray("freights").size());
	}

	@Test
	public void savesTheStockAlertThreshold() {
		Activity manage = open(home("店铺"));
		tap(manage, "库存告警 >");
		Activity alert = open(nextScreen(manage));
		// Waits for the stored threshold of 5 to load before typing over it.
		waitFor(() -> text(alert, R.id.count).equals("5"));
		type(alert, R.id.count, "0");
		tap(alert, "保存");
		// 0 is refused as not a positive integer.
		assertEquals("告警阀值必须是正整数！", toast());
		type(alert, R.id.count, "8");
		tap(alert, "保存");
		assertEquals("设置成功", toast());
		assertTrue(alert.isFinishing());
		// The new threshold is saved to the first account record and copied into the session user.
		assertEquals(8, server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("alertnum").getAsInt());
		assertEquals(8, UserSession.user.alertnum);
	}

	/**
	 * Reads, through the drawable's shadow, the resource the status image was created from. It is
	 * compared with R.drawable.wfb before publishing and R.drawable.yfb after.
	 */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void savesACouponThenPublishesItAndItIsReadOnly() {
		Activity coupons = open(home("优惠券"));
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		waitFor(() -> texts(list).contains("10元"));
		coupons.findViewById(R.id.icon).performClick();
		Activity form = open(nextScreen(coupons));
		assertEquals("新增优惠券", text(form, R.id.text));
		// The delete button is GONE when adding a coupon.
		assertEquals(View.GONE, form.findViewById(R.id.delete).getVisibility());
		type(form, R.id.name, "国庆特惠");
		type(form, R.id.value, "30");
		type(form, R.id.count, "20");
		type(form, R.id.min, "100");
		// The month given to pickDate is zero-based: 9 becomes October, shown as 2030-10-07.
		pickDate(form, R.id.from, 2030, 9, 1);
		pickDate(form, R.id.to, 2030, 9, 7);
		assertEquals("2030-10-07", text(form, R.id.to));
		tap(form, "保存");
		back(coupons, form);
		// A new coupon shows its remaining count equal to its total, and it is listed above the
		// older coupon.
		assertEquals(List.of("￥30", "满100元可用", "30元", "总数：20", "剩余：20", "2030-10-01 至 2030-10-07"),
				texts(row(list, "30元")));
		assertTrue(texts(list).indexOf("30元") < texts(list).indexOf("10元"));
		assertEquals(R.drawable.wfb, icon(row(list, "30元")));
		// Saving alone stores if_issue 0. Only the publish button sets it to 1.
		assertEquals(0, stored("coupons", "coupon_name", "国庆特惠").get("if_issue").getAsInt());

		tapRow(list, "30元");
		Activity edit = open(nextScreen(coupons));
		// An unpublished coupon opens prefilled, with save, publish and delete.
		assertEquals(List.of("修改优惠券", "名称", "国庆特惠", "面值", "30", "发放数量", "20", "最低消费", "100", "开始日期", "2030-10-01",
				"结束日期", "2030-10-07", "保存", "发布", "删除优惠券"), texts(edit.getWindow().getDecorView()));
		tap(edit, "发布");
		back(coupons, edit);
		waitFor(() -> icon(row(list, "30元")) == R.drawable.yfb);
		assertEquals(1, stored("coupons", "coupon_name", "国庆特惠").get("if_issue").getAsInt());

		tapRow(list, "30元");
		Activity view = open(nextScreen(coupons));
		// A published coupon opens with its operation area GONE and no publish action.
		assertEquals(View.GONE, view.findViewById(R.id.operation).getVisibility());
		assertFalse(texts(view.getWindow().getDecorView()).toString().contains("发布"));
	}

	@Test
	public void deletesACoupon() {
		// Amounts that come as whole numbers show as they are.
		stored("coupons", "coupon_id", "2").addProperty("coupon_value", "10");
		stored("coupons", "coupon_id", "2").addProperty("min_amount", "0");
		Activity coupons = open(home("优惠券"));
		ListView list = (ListView) coupons.findViewById(R.id.listView);
		waitFor(() -> texts(list).contains("10元"));
		// Whole-number values come out as "￥10" and "满0元可用", with no decimals.
		assertTrue(texts(row(list, "10元")).containsAll(List.of("￥10", "满0元可用")));
		tapRow(list, "10元");
		Activity form = open(nextScreen(coupons));
		assertEquals("新客立减10元", text(form, R.id.name));
		assertEquals("10", text(form, R.id.value));
		assertEquals("0", text(form, R.id.min));
		tap(form, "删除优惠券");
		back(coupons, form);
		waitFor(() -> !texts(list).contains("10元"));
		assertTrue(texts(list).contains("50元"));
		// Deleting from the form removes the record from the server and leaves the other coupons
		// in the list.
		assertNull(stored("coupons", "coupon_id", "2"));
	}

	@Test
	public void couponChecksRefuseBadInput() {
		Activity form = open(new Intent(signIn(), CouponAddActivity.class));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		// Yesterday is now minus 86,400,000 ms, one day, formatted as yyyy-MM-dd in the default
		// zone.
		String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
		// Columns are: name, count, minimum spend, value, start date, end date, and the expected
		// toast. The columns are typed in that order, which is not the order of the form's fields.
		// With a minimum of 50 a value of 60 is refused, but with a minimum of 0 the same value
		// passes on to the date checks.
		String[][] cases = {
				{ "", "20", "", "30", "", "", "请输入优惠名称！" },
				{ "特惠", "二十", "", "30", "", "", "数量必须是整数！" },
				{ "特惠", "20", "9.5", "30", "", "", "使用条件必须是整数！" },
				{ "特惠", "20", "", "0", "", "", "金额必须是大于 0 的整数！" },
				{ "特惠", "20", "50", "60", "", "", "金额不能超过使用条件！" },
				// A condition of 0 means none, so any amount goes.
				{ "特惠", "20", "0", "60", "", "", "请输入开始日期！" },
				{ "特惠", "20", "", "30", "2030-01-02", "", "请输入结束日期！" },
				{ "特惠", "20", "", "30", "2030-01-02", "2030-01-01", "结束日期不能早于开始日期！" },
				{ "特惠", "20", "", "30", "2020-01-01", yesterday, "结束日期不能早于当前日期！" } };
		for (String[] c : cases) {
			type(form, R.id.name, c[0]);
			type(form, R.id.count, c[1]);
			type(form, R.id.min, c[2]);
			type(form, R.id.value, c[3]);
			((TextView) form.findViewById(R.id.from)).setText(c[4]);
			((TextView) form.findViewById(R.id.to)).setText(c[5]);
			tap(form, "保存");
			assertEquals(c[6], toast());
		}
		// None of the refused cases reached the server, which keeps its 2 seeded coupons.
		assertEquals(2, server.state().getAsJsonArray("coupons").size());
		// A coupon may end today.
		((TextView) form.findViewById(R.id.to)).setText(today);
		tap(form, "保存");
		waitFor(form::isFinishing);
		// The whole value 30 is stored as "30.00".
		assertEquals("30.00", stored("coupons", "coupon_name", "特惠").get("coupon_value").getAsString());
	}

	@Test
	public void checksACode() {
		Activity check = open(home("验证"));
		type(check, R.id.code, "S1001");
		check.findViewById(R.id.ok).performClick();
		View dialog = dialog();
		assertTrue(texts(dialog).contains("验证成功！"));
		tap(dialog, "确定");
		assertTrue(check.isFinishing());
		// A valid code gets the success dialog, confirming it finishes the screen, and the code's
		// state becomes "used".
		assertEquals("used", stored("checkcodes", "code", "S1001").get("state").getAsString());
	}

	@Test
	public void refusesEachBadCode() {
		Activity check = open(new Intent(signIn(), CheckManageActivity.class));
		// Each code reaches a different refusal: empty, unknown, another shop's code, already
		// used, unpaid, and expired.
		String[][] cases = { { "", "请输入验证码！" }, { "S9999", "该验证码不存在！" }, { "X9001", "该验证码不属于您的店铺！" },
				{ "S1002", "该验证码已使用过了！" }, { "S1003", "该验证码还未付款！" }, { "S1004", "该验证码已过期！" } };
		for (String[] c : cases) {
			type(check, R.id.code, c[0]);
			check.findViewById(R.id.ok).performClick();
			assertEquals(c[1], toast());
		}
		// Every refusal is a toast only, so no dialog is ever shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void listsTheRecordsByTab() {
		Activity check = open(home("验证"));
		tap(check, "验证记录");
		CheckDetailActivity records = open(nextScreen(check));
		// The expected date is formatted from a fixed epoch-millisecond value in the default zone,
		// the same way a row shows its record date.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1714300000000L));
		View[] tabs = { page(records, 0), page(records, 1) };
		// Both tabs load separately, so the test polls until each holds its record.
		waitFor(() -> texts(tabs[0]).contains("S1002") && texts(tabs[1]).contains("Z2001"));
		assertEquals(List.of("验证码：", "S1002", day, "水果拼盘体验课", "￥88.00"), texts(row(tabs[0], "S1002")));
		// Each tab holds only its own kind of record.
		assertFalse(texts(tabs[0]).contains("S1001") || texts(tabs[0]).contains("Z2001"));
		assertFalse(texts(tabs[1]).toString().contains("S100"));
		tap(records, "自提验证");
		// Tapping the second tab label moves the pager to index 1.
		assertEquals(1, ((ViewPager) records.findViewById(R.id.viewPager)).getCurrentItem());
	}
}
