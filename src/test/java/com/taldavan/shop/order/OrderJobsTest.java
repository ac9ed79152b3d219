package com.taldavan.shop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.LogisticsViewActivity;
import com.taldavan.shop.activity.OrderActivity;
import com.taldavan.shop.activity.OrderDetailActivity;
import com.taldavan.shop.im.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Orders: the tabs of 订单管理, its search, an order's detail with its price change and the
 * shipment's trace.
 */
public class OrderJobsTest extends JobTest {
	/** The texts of every row of a tab's list, as scrolling through it shows them. */
	static List<String> rows(FragmentActivity screen, int tab) {
		// Each tab has its own page and list, so a tab can be read without being shown.
		ListView list = page(screen, tab).findViewById(R.id.listView);
		List<String> texts = new ArrayList<String>();
		// The adapter counts the pull header too, so its 下拉刷新 comes first in the texts.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building every row fresh, rather than reading the laid-out children, also gives rows
			// off screen.
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** Taps the row (1 is the first under the pull header) of a tab's list, as the user does. */
	static Intent openRow(FragmentActivity screen, int tab, int row) {
		ListView list = page(screen, tab).findViewById(R.id.listView);
		// Only laid-out rows are children, so this waits until the wanted row is on screen.
		waitFor(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, 0);
		return nextScreen(screen);
	}

	static Intent detailOf(String id, String buyerId, String buyerName) {
		return new Intent().setClassName("com.taldavan.shop", OrderDetailActivity.class.getName())
				.putExtra("order_id", id).putExtra("buyer_id", buyerId).putExtra("buyer_name", buyerName);
	}

	@Test
	public void ordersByTabWithTheEmptyTabMarked() {
		// Set before the screen opens, so its first load already sees the change.
		stored("orders", "id", "4").addProperty("status", 40);
		OrderActivity orders = open(home("订单"));
		waitFor(() -> rows(orders, 4).contains("暂无数据") && rows(orders, 5).contains("WJ2404100006"));
		// A tab with orders has a red star; marking the empty one takes it away.
		assertEquals("[全部*, 待付款*, 待发货*, 待收取*, 待消费, 已完成*]", texts((View) orders.findViewById(R.id.all).getParent().getParent()).toString());
		assertTrue(rows(orders, 0).containsAll(List.of("WJ2405030004", "WJ2405010001", "WJ2404100006", "待付款", "待收取")));
		// The whole tab: header text, then the one order's row.
		assertEquals(List.of("下拉刷新", "订单号：", "WJ2405010002", "待发货", "赣南脐橙", "1件商品", "￥45.00", "联系"),
				rows(orders, 2));
		assertEquals(3, rows(orders, 5).stream().filter(t -> t.equals("已完成")).count());
	}

	@Test
	public void searchFindsOrdersOfABuyerInAll() {
		OrderActivity orders = open(home("订单"));
		waitFor(() -> rows(orders, 0).contains("WJ2404100006"));
		// The spaces round the name don't stop the match.
		type(orders, R.id.keyword, " 张敏 ");
		orders.findViewById(R.id.search_info).performClick();
		waitFor(() -> !rows(orders, 0).contains("WJ2405010001"));
		List<String> shown = rows(orders, 0);
		assertTrue(shown.contains("WJ2405010002") && shown.contains("WJ2404200005"));
		// Just the two order numbers, so no other order is left in 全部.
		assertEquals(2, shown.stream().filter(t -> t.startsWith("WJ")).count());

		// Nothing found leaves 全部 empty and unmarked; the other tabs keep their orders.
		type(orders, R.id.keyword, "无此订单");
		orders.findViewById(R.id.search_info).performClick();
		waitFor(() -> rows(orders, 0).contains("暂无数据"));
		// An empty result also drops 全部's star.
		assertEquals("全部", text(orders, R.id.all));
		assertTrue(rows(orders, 1).contains("WJ2405010001"));

		// The search serves 全部 alone, so its box shows on that tab only.
		orders.findViewById(R.id.unshipped).performClick();
		assertEquals(View.GONE, orders.findViewById(R.id.search_layout).getVisibility());
	}

	@Test
	public void detailOfAShippedOrder() {
		OrderActivity orders = open(home("订单"));
		// Tab 3 is 待收取; row 1 is its first order under the header.
		Intent intent = openRow(orders, 3, 1);
		assertEquals("3", intent.getStringExtra("order_id"));
		assertEquals("518", intent.getStringExtra("buyer_id"));
		OrderDetailActivity detail = open(intent);
		waitFor(() -> text(detail, R.id.order_sn).equals("WJ2405020003"));
		assertEquals("待收取", text(detail, R.id.status));
		assertEquals("李四", text(detail, R.id.buyer_name));
		// Two spaces part the receiver's name from the phone number.
		assertEquals("李四  13900000518", text(detail, R.id.receiver));
		assertEquals("浙江 温州 鹿城区 人民路 1 号", text(detail, R.id.address));
		assertEquals("￥10.00", text(detail, R.id.fee));
		assertEquals("￥32.00", text(detail, R.id.total));
		assertTrue(texts(detail.findViewById(R.id.goods_listview)).containsAll(List.of("红富士苹果", "10斤装", "￥22.00")));
		// A paid order's price stays; a shipped one can be tracked.
		assertEquals(View.GONE, detail.findViewById(R.id.modify_price).getVisibility());

		tap(detail, "联系买家");
		Intent chat = nextScreen(detail);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat's user id is "buyer" followed by buyer_id.
		assertEquals("buyer518", chat.getStringExtra("userId"));
		tap(detail, "查看物流");
		Intent trace = nextScreen(detail);
		assertEquals(LogisticsViewActivity.class.getName(), trace.getComponent().getClassName());
		assertEquals("3", trace.getStringExtra("order_id"));
	}

	@Test
	public void shipmentTrace() {
		signIn();
		OrderDetailActivity detail = open(detailOf("3", "518", "李四"));
		// The trace button shows once the detail has loaded a shipped order.
		waitFor(() -> detail.findViewById(R.id.logistics).getVisibility() == View.VISIBLE);
		tap(detail, "查看物流");
		Activity trace = open(nextScreen(detail));
		waitFor(() -> text(trace, R.id.flow_name).equals("韵达快递"));
		assertEquals("运单号码: 1200000000031", text(trace, R.id.flow_sn));
		ListView steps = (ListView) trace.findViewById(R.id.listView);
		// Three laid-out rows, one per step of the trace.
		waitFor(() -> steps.getChildCount() == 3);
		assertEquals(List.of("温州市鹿城区公司 派件中", "2024-05-03 08:12:00"), texts(steps.getChildAt(0)));
		// The latest step is green and starts the line; the oldest ends it.
		TextView latest = (TextView) steps.getChildAt(0).findViewById(R.id.content);
		assertEquals(trace.getResources().getColor(R.color.text_green), latest.getCurrentTextColor());
		assertEquals(View.INVISIBLE, steps.getChildAt(0).findViewById(R.id.top_line).getVisibility());
		assertEquals(View.INVISIBLE, steps.getChildAt(2).findViewById(R.id.bottom_line).getVisibility());
		assertEquals(List.of("卖家已发货，韵达快递已揽收", "2024-05-02 19:50:00"), texts(steps.getChildAt(2)));
		// A row reused for the middle step, from the first or the last, takes that step's look.
		View middle = steps.getAdapter().getView(1, steps.getChildAt(0), steps);
		assertEquals(View.VISIBLE, middle.findViewById(R.id.top_line).getVisibility());
		// latest is the same TextView that was just reused, so its colour shows the green was
		// taken off.
		assertEquals(trace.getResources().getColor(R.color.text_default), latest.getCurrentTextColor());
		middle = steps.getAdapter().getView(1, steps.getChildAt(2), steps);
		assertEquals(View.VISIBLE, middle.findViewById(R.id.bottom_line).getVisibility());
	}

	/** Opens the price dialog of an unpaid order's detail and types a price in it. */
	static Dialog priceDialog(OrderDetailActivity detail, String price) {
		// The price button shows for an unpaid order only.
		waitFor(() -> detail.findViewById(R.id.modify_price).getVisibility() == View.VISIBLE);
		tap(detail, "修改价格");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The box starts with the current total, written as a double: 34.00 gives "34.0".
		assertEquals("34.0", ((EditText) dialog.findViewById(R.id.price)).getText().toString());
		((EditText) dialog.findViewById(R.id.price)).setText(price);
		tap(dialog(), "确定");
		return dialog;
	}

	@Test
	public void priceChangeShowsOnTheOpenedRow() {
		ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, home("订单")).setup();
		OrderActivity orders = controller.get();
		waitFor(() -> rows(orders, 0).contains("WJ2404100006"));
		// openRow taps a laid-out row, so 待付款 is shown first.
		orders.findViewById(R.id.unpaid).performClick();
		Intent intent = openRow(orders, 1, 1);
		controller.pause().stop();
		OrderDetailActivity detail = open(intent);
		Dialog dialog = priceDialog(detail, "30");
		assertFalse(dialog.isShowing());
		assertEquals("价格修改成功！", toast());
		assertEquals("30.00", stored("orders", "id", "1").get("totalmoney").getAsString());
		// The detail shows the price as typed, without the two decimals the server keeps.
		assertEquals("￥30", text(detail, R.id.total));
		detail.finish();
		controller.restart().resume();

		assertTrue(rows(orders, 1).contains("￥30"));
		// 全部, which resumes first, keeps its rows as they were.
		assertTrue(rows(orders, 0).containsAll(List.of("￥88.00", "￥34.00")));
	}

	@Test
	public void priceOutsideTheLimitIsRefused() {
		signIn();
		// Set before opening, so the detail's lower limit is 6.60.
		stored("orders", "id", "1").addProperty("fee", "6.60");
		OrderDetailActivity detail = open(detailOf("1", "518", "李四"));
		// The freight (6.60 of 34.00) stays: the price may not go under it, nor above the old one,
		// nor be left empty.
		for (String price : new String[] { "6.5", "34.5", "" }) {
			Dialog dialog = priceDialog(detail, price);
			assertEquals("新价格只能比原价格低，并且不能低于6.60元！", toast());
			// A refused price keeps the dialog open for another try.
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		// Nothing refused reaches the server or the shown total.
		assertEquals("34.00", stored("orders", "id", "1").get("totalmoney").getAsString());
		assertEquals("￥34.00", text(detail, R.id.total));
	}
}
