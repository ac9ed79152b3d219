package com.taldavan.shop.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taldavan.shop.JobTest;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.GoodsActivity;
import com.taldavan.shop.activity.GoodsAddActivity;
import com.taldavan.shop.activity.GoodsSpecActivity;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.activity.StoreAlertActivity;
import com.taldavan.shop.widget.img.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The goods jobs from the home entry "商品": the list and its search, on and off sale, adding real
 * and service goods, editing, and raising a low stock.
 */
public class GoodsJobsTest extends JobTest {

	/** The device's photo album: one picture of more than 10 KB in the bucket "Camera". */
	public static class Album extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? path
						: columns[i].equals(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? "Camera" : 20000L;
			}
			cursor.addRow(row);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void jpeg(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	GoodsActivity goodsScreen() {
		MainActivity main = signIn();
		tapRow(main.getWindow().getDecorView(), "商品");
		GoodsActivity goods = open(nextScreen(main));
		waitFor(() -> find(page(goods, 0), "赣南脐橙") != null);
		return goods;
	}

	static View page(GoodsActivity goods, int tab) {
		return goods.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
	}

	static View row(View list, String text) {
		View row = find(list, text);
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static JsonObject goods(JsonObject state, String name) {
		for (JsonElement g : state.getAsJsonArray("goods")) {
			if (name.equals(g.getAsJsonObject().get("name").getAsString())) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/** Sets the stock through the spec screen: a plain count, or one {name, price, count} a row. */
	static void specs(GoodsAddActivity add, String count, String[]... specs) {
		add.findViewById(R.id.spec_layout).performClick();
		Intent intent = nextScreen(add);
		GoodsSpecActivity screen = open(intent);
		type(screen, R.id.count, count);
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
		shadowOf(add).receiveResult(intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	@Test
	public void listsGoodsAndSearches() {
		GoodsActivity goods = goodsScreen();
		View row = row(page(goods, 0), "赣南脐橙");
		assertNotNull(find(row, "￥45.00"));
		assertNotNull(find(row, "12"));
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
		tap(row(page(goods, 0), "黄桃罐头"), "上架");
		assertEquals("上架成功！", toast());
		assertEquals("1", goods(server.state(), "黄桃罐头").get("status").getAsString());

		tap(row(page(goods, 0), "黄桃罐头"), "下架");
		assertEquals("下架成功！", toast());
		assertEquals("0", goods(server.state(), "黄桃罐头").get("status").getAsString());
		assertNotNull(find(row(page(goods, 0), "黄桃罐头"), "上架"));
	}

	@Test
	public void addsRealGoodsWithPictureSpecsAndFreight() throws IOException {
		GoodsActivity goods = goodsScreen();
		goods.findViewById(R.id.icon).performClick();
		Intent addIntent = nextScreen(goods);
		GoodsAddActivity add = open(addIntent);
		assertEquals("商品发布", text(add, R.id.text));
		type(add, R.id.goods, "猕猴桃");
		type(add, R.id.tag, "水果");
		type(add, R.id.price, "10");
		type(add, R.id.market, "12");
		specs(add, "", new String[] { "大果", "10", "3" }, new String[] { "小果", "8", "4" });
		assertEquals("已设置规格", text(add, R.id.spec));

		add.findViewById(R.id.flow_layout).performClick();
		View flows = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		waitFor(() -> find(flows, "韵达快递") != null);
		tapRow(flows, "韵达快递");
		assertEquals("韵达快递", text(add, R.id.flow));

		// A picture from the album.
		Album.path = add.getFilesDir() + "/kiwi.jpg";
		jpeg(Album.path);
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		((GridView) add.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.pic).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		Intent albumIntent = nextScreen(add);
		ImageGridActivity album = open(albumIntent);
		GridView grid = album.findViewById(R.id.gridView);
		waitFor(() -> grid.getChildCount() == 1);
		grid.getChildAt(0).findViewById(R.id.img).performClick();
		tap(album, "完成(1/12)");
		shadowOf(add).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());

		tap(add, "发布");
		waitFor(add::isFinishing);
		JsonObject kiwi = goods(server.state(), "猕猴桃");
		assertEquals("real", kiwi.get("type").getAsString());
		assertEquals("2", kiwi.get("flowid").getAsString());
		assertEquals("12.00", kiwi.get("market_price").getAsString());
		JsonArray specs = kiwi.getAsJsonArray("speclist");
		assertEquals("小果", specs.get(1).getAsJsonObject().get("spec1").getAsString());
		assertEquals("4", specs.get(1).getAsJsonObject().get("count").getAsString());
		assertTrue(kiwi.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString().matches("/Upload/\\d+\\.jpg"));

		shadowOf(goods).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> find(page(goods, 0), "猕猴桃") != null);
		assertNotNull(find(row(page(goods, 0), "猕猴桃"), "7"));
	}

	@Test
	public void editsGoods() {
		GoodsActivity goods = goodsScreen();
		tapRow(page(goods, 0), "赣南脐橙");
		Intent editIntent = nextScreen(goods);
		GoodsAddActivity edit = open(editIntent);
		waitFor(() -> "赣南脐橙".equals(text(edit, R.id.goods)));
		assertEquals("商品修改", text(edit, R.id.text));
		assertEquals("卖家包邮", text(edit, R.id.flow));
		assertEquals("已设置规格", text(edit, R.id.spec));
		type(edit, R.id.price, "40");
		tap(edit, "发布");
		waitFor(edit::isFinishing);
		JsonObject orange = goods(server.state(), "赣南脐橙");
		assertEquals("40.00", orange.get("price").getAsString());
		assertEquals("1", orange.get("flowid").getAsString());
		assertEquals("/Upload/seed/orange.png", orange.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString());

		shadowOf(goods).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor(() -> find(row(page(goods, 0), "赣南脐橙"), "￥40.00") != null);
	}

	@Test
	public void addsServiceGoodsWithItsDate() throws IOException {
		GoodsActivity goods = goodsScreen();
		goods.findViewById(R.id.icon).performClick();
		GoodsAddActivity add = open(nextScreen(goods));
		type(add, R.id.goods, "插花课");
		type(add, R.id.price, "50");
		type(add, R.id.market, "60");
		tap(add, "服务");
		assertEquals(View.GONE, add.findViewById(R.id.flow_layout).getVisibility());
		add.findViewById(R.id.to).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2030, 0, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2030-01-15", text(add, R.id.to));
		specs(add, "9");

		// A photo from the camera, written where the app asked.
		((GridView) add.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.pic).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent camera = nextScreen(add);
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

		tap(add, "发布");
		waitFor(add::isFinishing);
		JsonObject course = goods(server.state(), "插花课");
		assertEquals("service", course.get("type").getAsString());
		assertEquals("", course.get("flowid").getAsString());
		assertEquals(LocalDate.of(2030, 1, 15).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(),
				course.get("service_expire").getAsLong());
		assertTrue(course.getAsJsonArray("imglist").get(0).getAsJsonObject().get("pic").getAsString().matches("/Upload/\\d+\\.jpg"));
	}

	@Test
	public void raisesLowStock() {
		GoodsActivity goods = goodsScreen();
		tap(goods, "库存告警");
		waitFor(() -> find(page(goods, 1), "黄桃罐头") != null);
		tapRow(page(goods, 1), "黄桃罐头");
		StoreAlertActivity alert = open(nextScreen(goods));
		ListView list = alert.findViewById(R.id.listView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("黄桃罐头", text(alert, R.id.goods_name));
		assertEquals("5", text(alert, R.id.alert_num));
		assertEquals("单罐    ", ((TextView) list.getChildAt(0).findViewById(R.id.feature)).getText().toString());
		TextView count = list.getChildAt(0).findViewById(R.id.store_num);
		assertEquals("2", count.getText().toString());
		count.setText("50");
		tap(alert, "确定");
		assertEquals("保存成功！", toast());
		assertEquals("50", goods(server.state(), "黄桃罐头").getAsJsonArray("speclist").get(0).getAsJsonObject().get("count").getAsString());
	}
}
