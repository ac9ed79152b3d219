/*
 * Checks the validation messages of the goods add, spec and low-stock screens, each opened
 * directly with an intent. Each test fixes one field at a time and re-taps the same button, so the
 * assertions follow the order in which a screen checks its fields: a later message only shows once
 * every earlier check passes. `stockChecks` also covers the sign-in screen that the low-stock
 * screen opens when there is no session.
 */
package com.taldavan.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.GoodsAddActivity;
import com.taldavan.shop.activity.GoodsSpecActivity;
import com.taldavan.shop.activity.LoginActivity;
import com.taldavan.shop.activity.StoreAlertActivity;
import com.taldavan.shop.model.Spec;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the goods jobs rest on: the publish checks in their order, the specification checks
 * and the stock checks.
 */
public class GoodsRulesTest extends JobTest {

	@Test
	public void publishChecksComeInOrder() {
		GoodsAddActivity add = open(GoodsAddActivity.class, new Intent());
		tap(add, "发布");
		assertEquals("请输入商品名称！", toast());
		type(add, R.id.goods, "苹果");
		tap(add, "发布");
		// An empty price is refused before the market price is looked at.
		assertEquals("商品价格必须是大于 0 的数值！", toast());
		type(add, R.id.price, "10");
		// A market price below the price is refused. An equal one passes, as shown below.
		type(add, R.id.market, "9");
		tap(add, "发布");
		assertEquals("市场价必须大于现价！", toast());

		// An equal market price passes; a service needs its date.
		type(add, R.id.market, "10");
		tap(add, "服务");
		tap(add, "发布");
		assertEquals("请输入有效期！", toast());
		pickDate(add, R.id.to, 2030, 0, 15);
		tap(add, "发布");
		assertEquals("请指定商品规格！", toast());
		// A plain count of 5 is enough to pass the spec check.
		GoodsJobsTest.specs(add, "5");
		tap(add, "发布");
		// With every other field set, the service stops at the picture check.
		assertEquals("请上传至少一张图片！", toast());

		// Real goods need a freight template, which a service doesn't.
		tap(add, "实物");
		tap(add, "发布");
		// Real goods still have no picture, yet the toast is about freight, so for real goods the
		// freight check comes before the picture check.
		assertEquals("请选择物流！", toast());
	}

	@Test
	public void specificationChecks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsSpecActivity.class);
		// Opened with a count extra of 8, the plain count field shows it.
		GoodsSpecActivity screen = open(intent.putExtra("count", "8"));
		assertEquals("8", text(screen, R.id.count));
		type(screen, R.id.count, "0");
		tap(screen, "确定");
		assertEquals("库存必须是大于 0 的整数！", toast());

		// Adding a row hides the plain count; the stock then comes from the rows.
		tap(screen, "添加规格");
		assertEquals(View.GONE, screen.findViewById(R.id.count_layout).getVisibility());
		waitFor(() -> ((ListView) screen.findViewById(R.id.listView)).getChildCount() == 1);
		View row = ((ListView) screen.findViewById(R.id.listView)).getChildAt(0);
		tap(screen, "确定");
		assertEquals("未输入规格！", toast());
		((TextView) row.findViewById(R.id.spec)).setText("大果");
		((TextView) row.findViewById(R.id.price)).setText("0");
		tap(screen, "确定");
		assertEquals("价格必须大于 0 ！", toast());
		((TextView) row.findViewById(R.id.price)).setText("12");
		tap(screen, "确定");
		assertEquals("库存必须大于 0 ！", toast());
		((TextView) row.findViewById(R.id.count)).setText("3");
		tap(screen, "确定");
		// The price typed as 12 comes back as the string 12.0. The count extra carries 3, the
		// single row's count.
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("3", result.getStringExtra("count"));
		ArrayList<Spec> specs = result.getParcelableArrayListExtra("specs");
		assertEquals("12.0", specs.get(0).price);

		// Opened again with the list: removing the last row brings back the plain count.
		GoodsSpecActivity again = open(intent.putParcelableArrayListExtra("specs", specs));
		assertEquals(View.GONE, again.findViewById(R.id.count_layout).getVisibility());
		waitFor(() -> ((ListView) again.findViewById(R.id.listView)).getChildCount() == 1);
		((ListView) again.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.count_layout).getVisibility());
		type(again, R.id.count, "6");
		tap(again, "确定");
		assertEquals("6", shadowOf(again).getResultIntent().getStringExtra("count"));
		// With the rows gone, the result has the plain count and no specs extra.
		assertTrue(shadowOf(again).getResultIntent().getParcelableArrayListExtra("specs") == null);
	}

	@Test
	public void stockChecks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreAlertActivity.class);
		intent.putExtra("id", "1").putExtra("name", "红富士苹果");
		// With no session the screen sends the shop to sign in.
		assertEquals(LoginActivity.class.getName(), nextScreen(open(intent)).getComponent().getClassName());
		// Once signed in, the same intent opens the stock editor itself.
		signIn();
		StoreAlertActivity alert = open(intent);
		ListView list = alert.findViewById(R.id.listView);
		// The apple goods have two specs, so two rows are awaited.
		waitFor(() -> list.getChildCount() == 2);
		tap(alert, "确定");
		// Saving with no edit is refused.
		assertEquals("亲，您没有做任何修改哦！", toast());

		TextView first = list.getChildAt(0).findViewById(R.id.store_num);
		// The format is checked on each edit: clearing the field warns at once, and saving then
		// names the empty value.
		first.setText("");
		assertEquals("库存格式不正确！", toast());
		tap(alert, "确定");
		assertEquals("亲，库存值不能为空哦！", toast());
		// A leading zero is refused both while typing and on save, while a single 0 is accepted
		// below.
		first.setText("07");
		assertEquals("库存格式不正确！", toast());
		tap(alert, "确定");
		assertEquals("库存格式不正确！", toast());

		// 0 is a valid stock. With the second row at 40, the save goes through and both counts are
		// stored in spec order.
		first.setText("0");
		((TextView) list.getChildAt(1).findViewById(R.id.store_num)).setText("40");
		tap(alert, "确定");
		assertEquals("保存成功！", toast());
		JsonArray specs = stored("goods", "name", "红富士苹果").getAsJsonArray("speclist");
		assertEquals("0", specs.get(0).getAsJsonObject().get("count").getAsString());
		assertEquals("40", specs.get(1).getAsJsonObject().get("count").getAsString());
	}
}
