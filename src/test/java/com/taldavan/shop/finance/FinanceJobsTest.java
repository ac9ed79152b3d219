/*
 * Drives the shop's finance screens end to end against the test server and checks both what the
 * screens show and what `server.state()` holds afterwards. Helpers reach each screen from a fresh
 * sign-in. `finance()` waits for the figures to load. `withdrawScreen()` builds the withdrawal
 * screen under a controller, and `pickCard()` uses that to pause and resume it after choosing a
 * card. Balances, withdrawal records and cards are then read straight from the server's JSON
 * state, so a figure like the available balance is checked on the server and not only on screen.
 */
package com.taldavan.shop.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.BankCardActivity;
import com.taldavan.shop.activity.FinanceActivity;
import com.taldavan.shop.activity.FinanceDetailActivity;
import com.taldavan.shop.activity.FinanceWithdrawActivity;
import com.taldavan.shop.activity.FinanceWithdrawHisActivity;
import com.taldavan.shop.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Finance (J30-J35): the figures, the records by tab, withdrawals and their history, bank cards.
 */
public class FinanceJobsTest extends JobTest {

	/** Signs in and opens 财务 from the main screen, once its figures are shown. */
	FinanceActivity finance() {
		MainActivity main = signIn();
		tap(main, "财务");
		FinanceActivity finance = open(nextScreen(main));
		// The figures load after the screen opens; a non-empty total is taken as the sign that
		// loading is done, so callers can read any figure at once.
		waitFor(() -> !text(finance, R.id.total).isEmpty());
		return finance;
	}

	/**
	 * Builds the screen through a controller, not `open()`, so that `pickCard` can pause and
	 * resume it later.
	 */
	ActivityController<FinanceWithdrawActivity> withdrawScreen() {
		FinanceActivity finance = finance();
		tap(finance, "提现 >");
		return Robolectric.buildActivity(FinanceWithdrawActivity.class, nextScreen(finance)).setup();
	}

	/** Picks the seeded card in the card list opened from the withdrawal. */
	static FinanceWithdrawActivity pickCard(ActivityController<FinanceWithdrawActivity> screen) {
		// The bank row opens the card list, from which the next screen is taken.
		screen.get().findViewById(R.id.bank_layout).performClick();
		BankCardActivity cards = open(nextScreen(screen.get()));
		tapRow(cards.findViewById(R.id.listView), "6222021234567890123");
		tap(cards, "确定");
		assertTrue(cards.isFinishing());
		// Pausing and resuming stands for coming back from the card list. The card number is only
		// checked on the withdrawal screen after this.
		screen.pause().resume();
		assertEquals("6222021234567890123", text(screen.get(), R.id.bank_card));
		return screen.get();
	}

	BankCardActivity cards() {
		FinanceActivity finance = finance();
		tap(finance, "银行卡 >");
		return open(nextScreen(finance));
	}

	String available() {
		// Read as a string, so the two-decimal form (for example "2800.00") is compared exactly.
		return server.state().getAsJsonObject("finance").get("available").getAsString();
	}

	@Test
	public void showsTheFiguresAndLeadsOn() {
		FinanceActivity finance = finance();
		assertEquals("120.00", text(finance, R.id.yesterday));
		assertEquals("3200.00", text(finance, R.id.remaind));
		assertEquals("2800.00", text(finance, R.id.available));
		assertEquals("560.00", text(finance, R.id.week));
		assertEquals("2300.00", text(finance, R.id.month));
		assertEquals("1800.00", text(finance, R.id.rate));
		assertEquals("12800.00", text(finance, R.id.total));

		// The withdrawal screen shows the same available figure, 2800.00, as its total balance.
		tap(finance, "提现 >");
		assertEquals("2800.00", text(open(nextScreen(finance)), R.id.total_balance));
		tap(finance, "银行卡 >");
		Intent cards = nextScreen(finance);
		assertEquals(BankCardActivity.class.getName(), cards.getComponent().getClassName());
		// Opened from the finance screen, the card list is not in withdrawal mode. The default is
		// false, so this also holds when the extra is absent.
		assertFalse(cards.getBooleanExtra("isWithdraw", false));
		tap(finance, "收支明细 >");
		assertEquals(FinanceDetailActivity.class.getName(), nextScreen(finance).getComponent().getClassName());
	}

	@Test
	public void listsRecordsByTab() {
		FinanceActivity finance = finance();
		tap(finance, "收支明细 >");
		FinanceDetailActivity detail = open(nextScreen(finance));
		// From the checks below, page 0 holds every record, page 1 only incoming ones and page 2
		// only outgoing ones.
		View[] tabs = { page(detail, 0), page(detail, 1), page(detail, 2) };
		// All three pages load on their own, so the wait covers one known row on each before any
		// page is checked.
		waitFor(() -> find(tabs[0], "订单收入 WJ2405030004") != null && find(tabs[1], "订单收入 WJ2405030004") != null
				&& find(tabs[2], "提现到中国工商银行") != null);
		assertNotNull(find(tabs[0], "￥-500.00"));
		assertNull(find(tabs[1], "提现到中国工商银行"));
		assertNotNull(find(tabs[1], "￥90.00"));
		assertNull(find(tabs[2], "订单收入 WJ2405030004"));
		// money going out is green, money coming in takes the header colour
		TextView out = (TextView) find(tabs[2], "￥-500.00");
		TextView in = (TextView) find(tabs[1], "￥88.00");
		assertEquals(detail.getResources().getColor(R.color.text_green), out.getCurrentTextColor());
		assertEquals(detail.getResources().getColor(R.color.color_header), in.getCurrentTextColor());
	}

	@Test
	public void withdrawsAndSeesItInTheHistory() {
		// A card must be picked first, or the no-card check refuses the withdrawal.
		FinanceWithdrawActivity withdraw = pickCard(withdrawScreen());
		type(withdraw, R.id.get_balance, "100");
		type(withdraw, R.id.pay_pwd, "666666");
		tap(withdraw, "确认提现");
		assertEquals("亲，您的提现操作已申请，橙果正在处理！", toast());
		assertTrue(withdraw.isFinishing());
		// A 100 withdrawal with the right password lowers the server's available balance from
		// 2800.00 to 2700.00.
		assertEquals("2700.00", available());

		// The history entry is tapped on the finishing screen; its intent is still recorded as the
		// next screen.
		tap(withdraw, "提现记录");
		Intent next = nextScreen(withdraw);
		assertEquals(FinanceWithdrawHisActivity.class.getName(), next.getComponent().getClassName());
		AdapterView<?> history = (AdapterView<?>) open(next).findViewById(R.id.listView);
		View row = row(history, "￥100.00");
		// The history row names the bank with the last four digits of the card, masked.
		assertNotNull(find(row, "中国工商银行  ****0123"));
		assertNotNull(find(row, "待审核"));
		// A failed record is listed alongside the new pending one.
		assertNotNull(find(history, "失败"));
	}

	@Test
	public void withdrawalChecks() {
		ActivityController<FinanceWithdrawActivity> screen = withdrawScreen();
		FinanceWithdrawActivity withdraw = screen.get();
		// With a card picked, the server refuses a wrong payment password, and the screen an amount
		// above the balance it shows.
		String[][] steps = { { "1.5", "666666", "亲，提现金额必须是正整数哦！" }, { "100", "", "亲，请输入支付密码哦！" },
				{ "100", "666666", "亲，请选择提现的银行卡哦！" }, { "100", "123456", "亲，您输入的支付密码错误！" },
				{ "2801", "666666", "亲，您的余额只有“2800.00”元哦！" } };
		// Each step types an amount and a password, taps confirm and expects one toast. The order
		// matters, because each step passes the checks the earlier ones failed. The sequence is a
		// non-integer amount, an empty password, no card, a wrong password, and then 2801, one
		// over the shown 2800.00.
		for (int i = 0; i < steps.length; i++) {
			// The card is picked only before the fourth step, so the third step still meets the
			// no-card check.
			if (i == 3) {
				pickCard(screen);
			}
			type(withdraw, R.id.get_balance, steps[i][0]);
			type(withdraw, R.id.pay_pwd, steps[i][1]);
			tap(withdraw, "确认提现");
			assertEquals(steps[i][2], toast());
		}
		// None of the refused attempts finished the screen, moved the balance or added a
		// withdrawal record. The server still has the two records it started with.
		assertFalse(withdraw.isFinishing());
		assertEquals("2800.00", available());
		assertEquals(2, server.state().getAsJsonArray("withdraws").size());

		// the shown balance is older than the server's: the server refuses
		server.state().getAsJsonObject("finance").addProperty("available", "50.00");
		// The screen still shows 2800.00, so 100 passes its own balance check and reaches the
		// server, which compares it against 50.00.
		type(withdraw, R.id.get_balance, "100");
		type(withdraw, R.id.pay_pwd, "666666");
		tap(withdraw, "确认提现");
		assertEquals("亲，您的余额不足哦！", toast());
	}

	@Test
	public void addsACardWithBankAndRegionThenEditsAndUnbindsIt() {
		BankCardActivity cards = cards();
		AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.listView);
		// Waits until the seeded card's row is listed before adding another.
		waitFor(() -> find(list, "王小明") != null);

		// The add icon opens an empty card editor.
		cards.findViewById(R.id.icon).performClick();
		Activity detail = open(nextScreen(cards));
		type(detail, R.id.name, "李四");
		type(detail, R.id.number, "6225881234567890123");
		type(detail, R.id.address, "文三路支行");
		detail.findViewById(R.id.bank).performClick();
		tapRow(dialog(), "招商银行");
		assertEquals("招商银行", text(detail, R.id.bank));
		detail.findViewById(R.id.region).performClick();
		// The region picker is a single dialog walked in three levels: province row, then city,
		// then district. After the district it closes itself, and the three names are joined with
		// single spaces.
		View regions = dialog();
		tapRow(regions, "浙江省");
		tap(regions, "杭州");
		tap(regions, "西湖区");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("浙江省 杭州 西湖区", text(detail, R.id.region));
		tap(detail, "保存");
		assertEquals("保存成功！", toast());
		// The editor reports success back to the card list through its result code.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The new card is appended after the seeded one, at index 1. The bank chosen in the dialog
		// is stored by its id.
		JsonObject card = server.state().getAsJsonArray("cards").get(1).getAsJsonObject();
		assertEquals("5", card.get("bank_type_id").getAsString());
		assertEquals("浙江省 杭州 西湖区", card.get("region").getAsString());

		back(cards, detail);
		tapRow(list, "李四");
		// 修改 acts on the row tapped just before it and opens the same editor, filled from that
		// card.
		tap(cards, "修改");
		Activity editor = open(nextScreen(cards));
		// The editor's fields are filled after it opens, so the test waits for the name before
		// reading the others.
		waitFor(() -> text(editor, R.id.name).equals("李四"));
		assertEquals("修改银行卡", text(editor, R.id.text));
		assertEquals("招商银行", text(editor, R.id.bank));
		type(editor, R.id.address, "西溪支行");
		tap(editor, "保存");
		assertEquals("保存成功！", toast());
		// `card` is the JsonObject fetched before the edit, so this passes only if the server
		// updates that card's object in place. The bank id is unchanged, because only the address
		// was edited.
		assertEquals("西溪支行", card.get("address").getAsString());
		assertEquals("5", card.get("bank_type_id").getAsString());

		back(cards, editor);
		// The row joins the region and the address with no separator.
		waitFor(() -> find(list, "浙江省 杭州 西湖区西溪支行") != null);
		tap(cards, "取消绑定");
		// The confirm label has spaces inside it and is matched exactly.
		tap(dialog(), "确    定");
		assertEquals("银行卡解绑成功！", toast());
		// Unbinding removes the card from the server, leaving only the seeded one.
		assertEquals(1, server.state().getAsJsonArray("cards").size());
		waitFor(() -> find(list, "李四") == null);
	}

	@Test
	public void cardChecks() {
		BankCardActivity cards = cards();
		cards.findViewById(R.id.icon).performClick();
		Activity detail = open(nextScreen(cards));
		String[][] steps = { { "", "", "", "亲，请填写姓名！" }, { "李四", "", "", "亲，请选择银行名称！" },
				{ "李四", "6225 8812", "", "亲，请填写正确的银行卡卡号！" }, { "李四", "6225881234567890", "", "亲，请选择区域！" },
				{ "李四", "6225881234567890", "北京市 北京 东城区", "亲，请填写详细地址！" } };
		// Each step fills the name, number and region text, taps save and expects the first
		// failing check: name, bank, number format, region, then address. A bank is picked before
		// step 2, so the later steps get past the bank check. The spaced short number fails the
		// format check, and the 16-digit one passes it.
		for (int i = 0; i < steps.length; i++) {
			if (i == 2) {
				detail.findViewById(R.id.bank).performClick();
				tapRow(dialog(), "中国银行");
			}
			type(detail, R.id.name, steps[i][0]);
			type(detail, R.id.number, steps[i][1]);
			// the region text as the region picker leaves it
			((TextView) detail.findViewById(R.id.region)).setText(steps[i][2]);
			tap(detail, "保存");
			assertEquals(steps[i][3], toast());
		}
		// None of the refused saves reached the server, which still has only its seeded card.
		assertEquals(1, server.state().getAsJsonArray("cards").size());
	}

	@Test
	public void cardListRules() {
		// Two copies of the seeded card, with ids 7 and 8 and their own numbers, give the shop
		// three cards before the list opens.
		JsonArray seeded = server.state().getAsJsonArray("cards");
		for (String id : new String[] { "7", "8" }) {
			// `deepCopy` keeps the new id and number off the seeded card itself.
			JsonObject card = seeded.get(0).getAsJsonObject().deepCopy();
			card.addProperty("id", id);
			card.addProperty("bankcard", "62220000" + id);
			seeded.add(card);
		}
		BankCardActivity cards = cards();
		AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.listView);
		// No row is selected yet, so 修改 refuses.
		tap(cards, "修改");
		assertEquals("请选择银行卡！", toast());
		// three cards: no more can be added
		waitFor(() -> find(list, "622200008") != null);
		View add = cards.findViewById(R.id.icon);
		// Three cards is where the list hides its add icon.
		assertEquals(View.GONE, add.getVisibility());

		tapRow(list, "622200007");
		tap(cards, "取消绑定");
		tap(dialog(), "确    定");
		assertEquals("银行卡解绑成功！", toast());
		// Unbinding one of the three brings the count below three, and the add icon shows again.
		assertEquals(View.VISIBLE, add.getVisibility());
		// the unbound card is no longer selected, and no row shows it as selected
		waitFor(() -> find(list, "622200007") == null);
		// Every remaining row's radio must show the off drawable.
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView radio = (ImageView) list.getChildAt(i).findViewById(R.id.radio);
			assertEquals(R.drawable.radio_off, shadowOf(radio.getDrawable()).getCreatedFromResId());
		}
		// With no selection left, unbinding refuses.
		tap(cards, "取消绑定");
		assertEquals("请选择取消绑定的银行卡！", toast());
	}
}
