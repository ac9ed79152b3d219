/*
 * Walks the goods screens from the home entry against the test server: listing and search, putting
 * goods on and off sale, publishing real and service goods, editing, and raising a low stock. Each
 * test starts from `goodsScreen()`, which waits for the seeded orange row on the first page.
 * Results are checked through `stored()`, which the tests use to read a goods record by name from
 * the server's state. `specs()` is shared with `GoodsRulesTest`: it fills the spec screen and
 * returns to the add screen.
 */
package com.taldavan.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.Media;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.GoodsActivity;
import com.taldavan.shop.activity.GoodsAddActivity;
import com.taldavan.shop.activity.GoodsSpecActivity;
import com.taldavan.shop.activity.StoreAlertActivity;
import com.taldavan.shop.widget.img.ImageGridActivity;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;

/**
 * The goods jobs from the home entry "商品": the list and its search, on and off sale, adding real
 * and service goods, editing, and raising a low stock.
 */
public class GoodsJobsTest extends JobTest {

	GoodsActivity goodsScreen() {
		GoodsActivity goods = open(home("商品"));
		waitFor(() -> find(page(goods, 0), "赣南脐橙") != null);
		return goods;
	}

	/** Sets the stock through the spec screen: a plain count, or one {name, price, count} a row. */
	static void specs(GoodsAddActivity add, String count, String[]... specs) {
		// The spec row on the add screen opens the spec screen as its next screen.
		add.findViewById(R.id.spec_layout).performClick();
		GoodsSpecActivity screen = open(nextScreen(add));
		type(screen, R.id.count, count);
		// All empty rows are added before any is filled. Then `idle` lets the list lay out every
		// row that `getChildAt` reads below.
		for (int i = 0; i < specs.length; i++) {
			tap(screen, "添加规格");
		}
		idle();
		ListView list = screen.findViewById(R.id.listView);
		for (int i = 0; i < specs.length; i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			((TextView) row.findViewById(R.id.spec)).setText(specs[i][0]);
			((TextView) row.findViewById(R.id.price)).setText(specs[i][1]);
			((TextView) row.findViewById(R.id.count)).setText(specs[i][2]);
		}
		tap(screen, "确定");
		// Returns to the add screen. In the tests its spec label reads 已设置规格 afterwards.
		back(add, screen);
	}

	@Test
	public void listsGoodsAndSearches() {
		GoodsActivity goods = goodsScreen();
		View row = row(page(goods, 0), "赣南脐橙");
		assertNotNull(find(row, "￥45.00"));
		assertNotNull(find(row, "12"));
		// The keyword search keeps only goods whose names match, so the tinned peaches drop out.
		type(goods, R.id.keyword, "橙");
		goods.findViewById(R.id.search_info).performClick();
		waitFor(() -> find(page(goods, 0), "黄桃罐头") == null);
		assertNotNull(find(page(goods, 0), "赣南脐橙"));

		// The low-stock tab has neither the search nor the add icon.
		tap(goods, "库存告警");
		assertEquals(View.GONE, goods.findViewById(R.id.search_layout).getVisibility());
		assertEquals(View.GONE, goods.findViewById(R.id.icon).getVisibility());
	}

	@Test
	public void takesGoodsOffSaleAndPutsThemBack() {
		GoodsActivity goods = goodsScreen();
		// The tinned peaches start off sale, since their row offers 上架. The server's status
		// becomes 1 when they are listed and 0 when they are taken off again.
		tap(row(page(goods, 0), "黄桃罐头"), "上架");
		assertEquals("上架成功！", toast());
		assertEquals("1", stored("goods", "name", "黄桃罐头").get("status").getAsString());

		tap(row(page(goods, 0), "黄桃罐头"), "下架");
		assertEquals("下架成功！", toast());
		assertEquals("0", stored("goods", "name", "黄桃罐头").get("status").getAsString());
		// Once taken off sale, the row offers 上架 again.
		assertNotNull(find(row(page(goods, 0), "黄桃罐头"), "上架"));
	}

	@Test
	public void addsRealGoodsWithPictureSpecsAndFreight() throws IOException {
		GoodsActivity goods = goodsScreen();
		goods.findViewById(R.id.icon).performClick();
		GoodsAddActivity add = open(nextScreen(goods));
		assertEquals("商品发布", text(add, R.id.text));
		type(add, R.id.goods, "猕猴桃");
		type(add, R.id.tag, "水果");
		type(add, R.id.price, "10");
		type(add, R.id.market, "12");
		// An empty plain count with two rows means the stock is carried by the rows, 3 plus 4.
		// That gives the 7 the list shows for the new goods at the end.
		specs(add, "", new String[] { "大果", "10", "3" }, new String[] { "小果", "8", "4" });
		assertEquals("已设置规格", text(add, R.id.spec));

		add.findViewById(R.id.flow_layout).performClick();
		// The freight dialog's choice is stored later as flowid 2.
		tapRow(dialog(), "韵达快递");
		assertEquals("韵达快递", text(add, R.id.flow));

		// A picture from the album.
		Media.pictures("Camera", add.getFilesDir() + "/kiwi.jpg");
		((GridView) add.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.pic).performClick();
		tap(dialog(), "从相册选择");
		ImageGridActivity album = open(nextScreen(add));
		GridView grid = album.findViewById(R.id.gridView);
		waitFor(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		// The done label counts the picked pictures against a limit of 12.
		tap(album, "完成(1/12)");
		back(add, album);

		tap(add, "发布");
		back(goods, add);
		JsonObject kiwi = stored("goods", "name", "猕猴桃");
		assertEquals("real", kiwi.get("type").getAsString());
		assertEquals("2", kiwi.get("flowid").getAsString());
		assertEquals("12.00", kiwi.get("market_price").getAsString());
		JsonArray specs = kiwi.getAsJsonArray("speclist");
		assertEquals("小果", specs.get(1).getAsJsonObject().get("spec1").getAsString());
		assertEquals("4", specs.get(1).getAsJsonObject().get("count").getAsString());
		// The uploaded picture is stored under a numbered name, not the local file name.
		assertTrue(kiwi.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString().matches("/Upload/\\d+\\.jpg"));
		// The new row shows 7, the sum of the two rows' counts.
		assertNotNull(find(row(page(goods, 0), "猕猴桃"), "7"));
	}

	@Test
	public void editsGoods() {
		GoodsActivity goods = goodsScreen();
		tapRow(page(goods, 0), "赣南脐橙");
		GoodsAddActivity edit = open(nextScreen(goods));
		// The editor fills its fields after opening, so the name is awaited before the other
		// checks.
		waitFor(() -> "赣南脐橙".equals(text(edit, R.id.goods)));
		assertEquals("商品修改", text(edit, R.id.text));
		assertEquals("卖家包邮", text(edit, R.id.flow));
		assertEquals("已设置规格", text(edit, R.id.spec));
		type(edit, R.id.price, "40");
		tap(edit, "发布");
		back(goods, edit);
		JsonObject orange = stored("goods", "name", "赣南脐橙");
		assertEquals("40.00", orange.get("price").getAsString());
		// Only the price was changed, so the freight id 1 and the seeded picture path are kept.
		assertEquals("1", orange.get("flowid").getAsString());
		assertEquals("/Upload/seed/orange.png", orange.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString());
		// The list reloads after the edit, so the new price is awaited on the row.
		waitFor(() -> find(row(page(goods, 0), "赣南脐橙"), "￥40.00") != null);

		// A service item's stock is in its one spec.
		tapRow(page(goods, 0), "水果拼盘体验课");
		GoodsAddActivity course = open(nextScreen(goods));
		waitFor(() -> "水果拼盘体验课".equals(text(course, R.id.goods)));
		assertEquals("已设置规格", text(course, R.id.spec));
	}

	@Test
	public void addsServiceGoodsWithItsDate() throws IOException {
		GoodsActivity goods = goodsScreen();
		goods.findViewById(R.id.icon).performClick();
		GoodsAddActivity add = open(nextScreen(goods));
		type(add, R.id.goods, "插花课");
		type(add, R.id.price, "50");
		type(add, R.id.market, "60");
		// Switching to a service hides the freight row. A service is stored with an empty flowid.
		tap(add, "服务");
		assertEquals(View.GONE, add.findViewById(R.id.flow_layout).getVisibility());
		// The month is passed zero-based, as Android's date picker takes it: 0 means January,
		// which gives 2030-01-15 on screen.
		pickDate(add, R.id.to, 2030, 0, 15);
		assertEquals("2030-01-15", text(add, R.id.to));
		// The service gets a plain count of 9 and no spec rows.
		specs(add, "9");

		// A photo from the camera, written where the app asked.
		((GridView) add.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.pic).performClick();
		takePhoto(add);

		tap(add, "发布");
		// The screen finishing marks the end of publishing, so the server is read only after it.
		waitFor(add::isFinishing);
		JsonObject course = stored("goods", "name", "插花课");
		assertEquals("service", course.get("type").getAsString());
		assertEquals("", course.get("flowid").getAsString());
		// service_expire holds the epoch seconds of midnight on the picked day, in the device's
		// time zone.
		assertEquals(LocalDate.of(2030, 1, 15).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
				course.get("service_expire").getAsLong());
		assertTrue(course.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString().matches("/Upload/\\d+\\.jpg"));
	}

	@Test
	public void raisesLowStock() {
		GoodsActivity goods = goodsScreen();
		tap(goods, "库存告警");
		// Page 1 is the low-stock tab, and tapping a row opens its stock editor.
		tapRow(page(goods, 1), "黄桃罐头");
		StoreAlertActivity alert = open(nextScreen(goods));
		ListView list = alert.findViewById(R.id.listView);
		// The tinned peaches have one spec, so the alert lists one row, with threshold 5 and stock
		// 2.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("黄桃罐头", text(alert, R.id.goods_name));
		assertEquals("5", text(alert, R.id.alert_num));
		// The feature label is the spec name followed by four spaces, matched exactly.
		assertEquals("单罐    ", ((TextView) list.getChildAt(0).findViewById(R.id.feature)).getText().toString());
		TextView count = list.getChildAt(0).findViewById(R.id.store_num);
		assertEquals("2", count.getText().toString());
		count.setText("50");
		tap(alert, "确定");
		assertEquals("保存成功！", toast());
		// The new count lands in the first spec of the stored record.
		assertEquals("50", stored("goods", "name", "黄桃罐头").getAsJsonArray("speclist").get(0).getAsJsonObject().get("count").getAsString());
	}
}
