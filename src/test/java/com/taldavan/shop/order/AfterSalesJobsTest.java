/*
 * Drives the after-sales screens through JobTest's helpers and OrderJobsTest's row readers. The
 * list is reached from the orders screen's header, and a request's detail is opened either from a
 * list row or directly by refund_id. decide types the operation password and presses the confirm
 * button. Each decision is judged by its toast, by whether the detail finishes, and by the refunds
 * row kept in the server state, not by the screen alone.
 */
package com.taldavan.shop.order;

import static com.taldavan.shop.order.OrderJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.AfterSalesActivity;
import com.taldavan.shop.activity.AfterSalesDetailActivty;
import com.taldavan.shop.dialog.PicturePreviewDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * After-sales: the requests by tab and their search, and the decision on one with the operation
 * password.
 */
public class AfterSalesJobsTest extends JobTest {
	/** Signs in and opens 售后 from 订单管理's header. */
	Intent afterSalesFromOrders() {
		// Tapping 售后 starts the after-sales list; nextScreen hands back that intent, and each
		// caller opens it in its own way.
		Activity orders = open(home("订单"));
		tap(orders, "售后");
		return nextScreen(orders);
	}

	/** Opens a request's detail as its row does, once signed in. */
	AfterSalesDetailActivty detail(String id) {
		// The detail is opened directly rather than through home, so the sign-in is done here
		// first.
		signIn();
		Intent intent = new Intent().setClassName("com.taldavan.shop", AfterSalesDetailActivty.class.getName());
		AfterSalesDetailActivty detail = open(intent.putExtra("refund_id", id));
		// The status text fills only once the request's data has arrived, so callers would
		// otherwise read empty texts.
		waitFor(() -> !text(detail, R.id.status).isEmpty());
		return detail;
	}

	/**
	 * Submits whichever decision the screen holds at that moment, so a refusal needs 拒绝 tapped
	 * before this call.
	 */
	static void decide(Activity detail, String pwd) {
		type(detail, R.id.oper_pwd, pwd);
		detail.findViewById(R.id.do_sure).performClick();
	}

	@Test
	public void returnAgreedFromTheList() {
		// A controller is used instead of open so the list can be stopped while the detail is in
		// front and restarted afterwards, which the last check relies on.
		ActivityController<AfterSalesActivity> controller = Robolectric.buildActivity(AfterSalesActivity.class,
				afterSalesFromOrders()).setup();
		AfterSalesActivity list = controller.get();
		// Rows load asynchronously, so waiting on the request number keeps the assertion from
		// seeing only the pull header.
		waitFor(() -> rows(list, 0).contains("TK2405030001"));
		assertTrue(rows(list, 0).containsAll(List.of("退货(等待卖家回复)", "李四", "WJ2405020003", "￥32.00", "￥22.00")));
		// Row 1 is the first request under the pull header; its refund_id 1 is the id the stored
		// check reads later.
		Intent intent = OrderJobsTest.openRow(list, 0, 1);
		assertEquals("1", intent.getStringExtra("refund_id"));
		// Stopping the list puts it in the background while the detail runs, so resuming it later
		// exercises its reload.
		controller.pause().stop();

		AfterSalesDetailActivty detail = open(intent);
		waitFor(() -> text(detail, R.id.status).equals("退货(等待卖家回复)"));
		assertEquals("苹果有磕碰", text(detail, R.id.reason));
		assertEquals("￥22.00", text(detail, R.id.refund_money));
		assertTrue(text(detail, R.id.apply_time).startsWith("2024-05-0"));
		assertTrue(texts(detail.findViewById(R.id.goods_listview)).containsAll(List.of("红富士苹果", "10斤装", "￥22.00")));
		// The buyer's photos open full screen.
		detail.findViewById(R.id.photo2).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PicturePreviewDialog);
		// The preview is dismissed so the decision below runs on the detail alone.
		ShadowDialog.getLatestDialog().dismiss();

		// With no choice tapped, the screen's default decision is submitted, and the list later
		// shows it as 卖家已同意.
		decide(detail, "888888");
		assertEquals("操作成功！", toast());
		assertTrue(detail.isFinishing());
		assertEquals(4, stored("refunds", "id", "1").get("status").getAsInt());

		// Restarting the list makes tab 0 reload and show the request's new state.
		controller.restart().resume();
		waitFor(() -> rows(list, 0).contains("退货(卖家已同意)"));
	}

	@Test
	public void refusalWithAWrongPasswordIsNotTaken() {
		AfterSalesDetailActivty detail = detail("3");
		assertEquals("退款(等待卖家回复)", text(detail, R.id.status));
		// Confirming with no password is stopped at once with a toast.
		tap(detail, "确定");
		assertEquals("亲，请输入操作密码哦！", toast());
		tap(detail, "拒绝");
		decide(detail, "000000");
		// The refusal reason is checked before the password, so the wrong password 000000 gets the
		// reason toast first.
		assertEquals("亲，请填写拒绝原因哦！", toast());
		type(detail, R.id.refuse_reason, "已发货");
		decide(detail, "000000");
		assertEquals("亲， 您的操作密码错误！", toast());
		// A wrong password leaves the detail open and the stored status unchanged at 1.
		assertFalse(detail.isFinishing());
		assertEquals(1, stored("refunds", "id", "3").get("status").getAsInt());

		decide(detail, "888888");
		assertEquals("操作成功！", toast());
		// The refusal stores status 3 together with the typed reason.
		assertEquals(3, stored("refunds", "id", "3").get("status").getAsInt());
		assertEquals("已发货", stored("refunds", "id", "3").get("refusereason").getAsString());
	}

	@Test
	public void returnedGoodsAreRefundedAndAClosedRequestTakesNoDecision() {
		AfterSalesDetailActivty detail = detail("2");
		assertEquals("退货(等待卖家收货)", text(detail, R.id.status));
		// A request waiting for the returned goods offers no choice between agreeing and refusing,
		// and its button reads differently.
		assertEquals(View.GONE, detail.findViewById(R.id.choose_way).getVisibility());
		assertEquals("确认收货并退款", text(detail, R.id.do_sure));
		decide(detail, "888888");
		assertEquals("操作成功！", toast());
		assertEquals(2, stored("refunds", "id", "2").get("status").getAsInt());
		// The refund also moves the shop's finance remainder in the server state to 3155.00.
		assertEquals("3155.00", server.state().getAsJsonObject("finance").get("remainder").getAsString());

		// Copying the detail's intent keeps its target class while refund_id 4 points it at a
		// closed request.
		AfterSalesDetailActivty closed = open(new Intent(detail.getIntent()).putExtra("refund_id", "4"));
		waitFor(() -> text(closed, R.id.status).equals("退款(已关闭)"));
		assertEquals(View.GONE, closed.findViewById(R.id.operate_layout).getVisibility());
	}

	@Test
	public void tabsAndSearch() {
		AfterSalesActivity list = open(afterSalesFromOrders());
		// Tabs 1 and 2 load independently, so the wait covers both.
		waitFor(() -> rows(list, 2).contains("TK2404120004") && rows(list, 1).contains("TK2405020003"));
		assertTrue(rows(list, 2).contains("退款(已关闭)"));
		// The closed request TK2404120004 shows only on tab 2, not on tab 1.
		assertFalse(rows(list, 1).contains("TK2404120004"));
		// The search serves the shown tab.
		type(list, R.id.keyword, "张敏");
		list.findViewById(R.id.search_info).performClick();
		// The search has applied once the request that does not match leaves tab 0.
		waitFor(() -> !rows(list, 0).contains("TK2405030001"));
		assertTrue(rows(list, 0).contains("TK2404250002"));
		assertTrue(rows(list, 1).contains("TK2405020003"));
	}
}
