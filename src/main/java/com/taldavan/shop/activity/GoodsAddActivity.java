/*
 * Edits a goods item, either creating a new one or changing an existing one when an "id" extra is
 * passed; in that case the detail is fetched first and used to fill the form. Publishing validates
 * the form, uploads each local picture, and counts the uploads still pending. Each successful
 * upload reply stores its URL and lowers the count, and the last one triggers the final add or
 * edit request. Upload tags and URLs are stored at the same index as the picture list, so replies
 * map back to picture positions. Request codes 1 and 2 bring in pictures, and 10 brings in stock
 * and specs from the spec editor.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.LogisticsDialog;
import com.taldavan.shop.model.GoodsDetail;
import com.taldavan.shop.model.Pic;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Spec;
import com.taldavan.shop.model.Upload;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;
import com.taldavan.shop.widget.img.ImgAddWidget;
import com.taldavan.shop.widget.img.Picture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.app.Config;
import newx.component.image.ImageManager;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.UIUtils;
import newx.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsAddActivity extends BaseActivity implements View.OnClickListener {
	public GoodsAddActivity() {
		// The callback is created here so it exists before any request is sent.
		callback = new GoodsRequestCallback();
	}

	private EditText nameEdit, tagsEdit, priceEdit, marketEdit;
	private TextView specView;
	private View flowLine, expireLine;
	private LinearLayout flowLayout, expireLayout;
	private TextView realRadio, serviceRadio, expireView;
	String freightId;
	private String stock;
	private ImgAddWidget imgAddWidget;
	private String goodsName;
	private String marketPrice;
	private String tags;
	private ArrayList<Spec> specs;
	private List<Picture> pictures;
	/**
	 * Indexed by picture position, with the 12 slots matching maxImages; uploadUrls[i] holds the
	 * uploaded URL for pictures.get(i).
	 */
	private String uploadTags[] = new String[12];
	private String uploadUrls[] = new String[12];
	private String publishTag, detailTag;
	/**
	 * Number of uploads sent in the current publish whose success reply has not yet arrived;
	 * submitGoods runs when it reaches zero.
	 */
	private int pendingUploads;
	private LoginConflictListener callback;
	/**
	 * Physical goods are sent as type "1" and service goods as "2".
	 */
	private final int realType = 1, serviceType = 2, maxImages = 12;
	private int goodsType = realType;
	private String price, goodsId, dateFormat = "yyyy-MM-dd";
	private String expireDate;

	TextView flowView;
	String photoPath;

	private void showFlowPicker() {
		LogisticsDialog dlg = new LogisticsDialog(this,
				new GoodsLogisticsCallback(this));
		dlg.show();
	}

	private void setGoodsType(int type) {
		// Views change only when the type really changes, so calling this with the current type
		// leaves everything untouched. Physical goods show the logistics row; service goods show
		// the expiry-date row instead.
		if (goodsType != type) {
			goodsType = type;
			realRadio.setCompoundDrawablesWithIntrinsicBounds(
					goodsType == realType ? R.drawable.radio_on
							: R.drawable.radio_off, 0, 0, 0);
			serviceRadio.setCompoundDrawablesWithIntrinsicBounds(
					goodsType == serviceType ? R.drawable.radio_on
							: R.drawable.radio_off, 0, 0, 0);
			flowLayout.setVisibility(goodsType == realType ? View.VISIBLE
					: View.GONE);
			flowLine.setVisibility(goodsType == realType ? View.VISIBLE
					: View.GONE);
			expireLayout.setVisibility(goodsType == realType ? View.GONE
					: View.VISIBLE);
			expireLine.setVisibility(goodsType == realType ? View.GONE
					: View.VISIBLE);
		}
	}

	private void fillForm(GoodsDetail goods) {
		nameEdit.setText(goods.name);
		tagsEdit.setText(goods.tags);
		setGoodsType("service".equals(goods.type) ? serviceType : realType);
		priceEdit.setText(goods.price);
		marketEdit.setText(goods.market_price);
		if ("service".equals(goods.type)) { // 服务类型
			setGoodsType(serviceType);
			// Service goods take their stock from the first spec entry only and keep no spec list.
			stock = goods.speclist.get(0).count;
			expireView.setText(CommonUtils.formatTimeString(
					goods.service_expire, dateFormat));
			specs = null;
		} else { // 实物类型
			setGoodsType(realType);
			specs = goods.speclist;
			int count = 0;
			for (Spec spec : goods.speclist) {
				// For physical goods, stock is the sum of all spec counts; counts "3" and "5" give
				// "8".
				count += Integer.parseInt(spec.count);
			}
			stock = count + "";
		}
		// The label shows only when stock is non-empty or a spec list exists.
		specView.setText(Utils.isEmpty(stock)
				&& (specs == null || specs.isEmpty()) ? "" : "已设置规格");
		flowView.setText(goods.flowid.name);
		freightId = goods.flowid.freight_id;
		List<Picture> pics = new ArrayList<Picture>();
		if (goods.imglist != null && !goods.imglist.isEmpty()) {
			for (Pic pic : goods.imglist) {
				// Pictures from the server are marked non-local, so publish does not upload them
				// again and submitGoods sends their paths as they are.
				pics.add(new Picture(pic.pic, false));
			}
		}
		imgAddWidget.addPictures(pics);
	}

	private void initViews() {
		HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
		header.setTitle(Utils.isEmpty(goodsId) ? "商品发布" : "商品修改");
		nameEdit = (EditText) findViewById(R.id.goods);
		CommonUtils.bindClearButton(nameEdit,
				(ImageView) findViewById(R.id.goods_clear));
		tagsEdit = (EditText) findViewById(R.id.tag);
		CommonUtils.bindClearButton(tagsEdit,
				(ImageView) findViewById(R.id.tag_clear));
		priceEdit = (EditText) findViewById(R.id.price);
		marketEdit = (EditText) findViewById(R.id.market);
		realRadio = (TextView) findViewById(R.id.real);
		realRadio.setOnClickListener(this);
		serviceRadio = (TextView) findViewById(R.id.service);
		serviceRadio.setOnClickListener(this);
		findViewById(R.id.spec_layout).setOnClickListener(this);
		specView = (TextView) findViewById(R.id.spec);
		flowLayout = (LinearLayout) findViewById(R.id.flow_layout);
		flowLayout.setOnClickListener(this);
		flowView = (TextView) findViewById(R.id.flow);
		flowLine = findViewById(R.id.flow_line);
		expireView = (TextView) findViewById(R.id.to);
		expireView.setOnClickListener(this);
		expireLayout = (LinearLayout) findViewById(R.id.to_layout);
		expireLine = findViewById(R.id.to_line);
		findViewById(R.id.publish).setOnClickListener(this);
		imgAddWidget = (ImgAddWidget) findViewById(R.id.imgAdd);
		// Allows at most maxImages pictures, the same size as the upload arrays.
		imgAddWidget.setPictures(maxImages, null, new GoodsPictureCallback(this));
	}

	private void loadGoodsDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "goodsdetail");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("goods_id", goodsId);
		detailTag = HttpRequest.getInstance().get(this,
				ServerUrls.getIndexUrl(), params, GoodsDetail.class, callback,
				false);
	}

	private void publish() {
		String errorStr = validateForm();
		if (!Utils.isEmpty(errorStr)) {
			Toast.makeText(this, errorStr, Toast.LENGTH_LONG).show();
			return;
		}

		// The count is reset on every publish. Only pictures that are local and have a path get
		// uploaded and counted.
		pendingUploads = 0;
		Picture pic;
		Bitmap bitmap;
		for (int i = 0; i < pictures.size(); i++) {
			pic = pictures.get(i);
			if (pic.local && !Utils.isEmpty(pic.path)) { // 需要上传本地图片
				bitmap = ImageManager.scaleImage(pic.path, 600, 600);
				// One failed scale aborts the whole publish. The tags of uploads already started in
				// this loop are dropped, so their replies count for nothing.
				if (bitmap == null) {
					Toast.makeText(this, "图片压缩失败！", Toast.LENGTH_LONG).show();
					Arrays.fill(uploadTags, null);
					return;
				}
				// The tag is stored at the picture's index so the matching reply can put its URL
				// in the same slot.
				uploadTags[i] = HttpRequest.getInstance().postByteStream(this,
						ServerUrls.getUploadUrl(),
						ImageManager.Bitmap2Bytes(bitmap, Config.IMAGE_QUALITY),
						Upload.class, callback, false);
				pendingUploads++;
			}
		}

		// With nothing to upload, the goods are submitted at once; otherwise the last upload reply
		// triggers submission.
		if (pendingUploads == 0) {
			submitGoods();
		}
	}

	/**
	 * Returns the first failing message, or an empty string when all checks pass. As it goes, it
	 * stores the trimmed values that submitGoods later sends, so it must run before submission.
	 */
	private String validateForm() {
		goodsName = nameEdit.getText().toString().trim();
		if (Utils.isEmpty(goodsName)) {
			return "请输入商品名称！";
		}
		tags = tagsEdit.getText().toString().trim();
		price = priceEdit.getText().toString().trim();
		float priceValue = CommonUtils.parseFloatSafe(price);
		if (priceValue <= 0) {
			return "商品价格必须是大于 0 的数值！";
		} else {
			// The parsed float replaces the text, so "12" is sent as "12.0".
			price = priceValue + "";
		}
		marketPrice = marketEdit.getText().toString().trim();
		float marketPriceValue = CommonUtils.parseFloatSafe(marketPrice);
		// A market price equal to the price passes; only a lower one is rejected.
		if (marketPriceValue < priceValue) {
			return "市场价必须大于现价！";
		} else {
			marketPrice = marketPriceValue + "";
		}

		expireDate = expireView.getText().toString();
		if (goodsType == serviceType && Utils.isEmpty(expireDate)) {
			return "请输入有效期！";
		}
		// Stock is set only by fillForm or a spec-editor result, so a new item needs a visit to
		// the spec screen first.
		if (Utils.isEmpty(stock)) {
			return "请指定商品规格！";
		}
		if (goodsType == realType && Utils.isEmpty(freightId)) {
			return "请选择物流！";
		}
		pictures = imgAddWidget.getImages();
		if (pictures == null || pictures.isEmpty()) {
			return "请上传至少一张图片！";
		}

		return "";
	}

	private void submitGoods() {
		String pics = "";
		Picture pic;
		String picString;
		for (int i = 0; i < pictures.size(); i++) {
			pic = pictures.get(i);
			// Local pictures use the URL their upload returned, and others use their path. Empty
			// entries are skipped, so a remote "a.jpg" and an uploaded "u1" join as "a.jpg,u1"
			// once the trailing comma is cut.
			picString = pic.local ? uploadUrls[i] : pic.path;
			pics += Utils.isEmpty(picString) ? "" : picString + ",";
		}
		if (pics.endsWith(",")) {
			pics = pics.substring(0, pics.length() - 1);
		}

		JSONObject json = new JSONObject();
		try {
			if (!Utils.isEmpty(goodsId)) {
				json.put("goods_id", goodsId);
			}
			json.put("name", goodsName);
			json.put("market", marketPrice);
			json.put("price", price);
			json.put("stock", stock);
			json.put("type", goodsType == realType ? "1" : "2");
			// Each type sends only its own field: logistics id for physical goods, expiry date for
			// service goods, and an empty string for the other.
			json.put("flowid", goodsType == realType ? freightId : "");
			json.put("to", goodsType == serviceType ? expireDate : "");
			json.put("tags", tags);
			json.put("pic", pics);

			// Without specs an empty string is sent; otherwise each spec becomes an object whose
			// count goes out under the key "stock".
			if (specs == null || specs.isEmpty()) {
				json.put("speclist", "");
			} else {
				JSONArray specArray = new JSONArray();
				JSONObject specObj;
				for (Spec spec : specs) {
					specObj = new JSONObject();
					specObj.put("spec1", spec.spec1);
					specObj.put("price", spec.price);
					specObj.put("stock", spec.count);
					specArray.put(specObj);
				}
				json.put("speclist", specArray);
			}
		} catch (Exception e) {
			// If building the JSON fails, nothing is sent and no message is shown.
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		// The presence of goodsId decides between the add and edit actions.
		params.put("vs_act", Utils.isEmpty(goodsId) ? "addgoods"
				: "editgoods");
		params.put("account", UserSession.user.username);
		params.put("uuid", UserSession.user.uuid);
		params.put("param", json.toString());
		publishTag = HttpRequest.getInstance().post(this,
				ServerUrls.getIndexUrl(), params, SimpleModel.class, callback,
				false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 adds the photo at photoPath as one local picture, code 2 adds a list of pictures
		// from the result, and code 10 takes stock and specs back from the spec editor.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				List<Picture> pics = new ArrayList<Picture>();
				pics.add(new Picture(photoPath, true));
				imgAddWidget.addPictures(pics);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				List<Picture> pics = data
						.getParcelableArrayListExtra("pics");
				imgAddWidget.addPictures(pics);
			}
		} else if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
				stock = data.getStringExtra("count");
				specs = data.getParcelableArrayListExtra("specs");
				specView.setText(Utils.isEmpty(stock)
						&& (specs == null || specs.isEmpty()) ? "" : "已设置规格");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.real:
			setGoodsType(realType);
			break;

		case R.id.service:
			setGoodsType(serviceType);
			break;

		case R.id.spec_layout:
			Intent intent = new Intent(this, GoodsSpecActivity.class);
			intent.putExtra("count", stock);
			if (specs != null) {
				intent.putParcelableArrayListExtra("specs", specs);
			}
			startActivityForResult(intent, 10);
			break;

		case R.id.flow_layout:
			showFlowPicker();
			break;

		case R.id.to:
			UIUtils.chooseDate(this, expireView, dateFormat);
			break;

		case R.id.publish:
			publish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_add);

		goodsId = getIntent().getStringExtra("id");
		initViews();
		if (!Utils.isEmpty(goodsId)) {
			loadGoodsDetail();
		}
	}

	class GoodsRequestCallback extends LoginConflictListener {

		@Override
		public void onNoResponse(String tag) {
			super.onNoResponse(tag);
			// If loading an existing item gets no response, the screen closes because the form
			// cannot be filled.
			if (tag.equals(detailTag)) {
				Utils.showToast(GoodsAddActivity.this, "读取商品信息失败！");
				finish();
			}
		}

		@Override
		public void onRequestFinish(Result res) {
			super.onRequestFinish(res);

			if (res.tag.equals(detailTag)) {
				GoodsDetail detail = (GoodsDetail) res.data;
				// A nonzero retcode leaves the form as it is, with no message.
				if (detail.retcode == 0) {
					fillForm(detail);
				}
			} else if (res.tag.equals(publishTag)) {
				SimpleModel model = (SimpleModel) res.data;
				if (model.retcode == 0) {
					Intent intent = new Intent();
					// Returns the saved item's id to the caller with RESULT_OK.
					intent.putExtra("id", model.id);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(GoodsAddActivity.this, "发布失败！",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Every slot is checked against the reply's tag. Slots that are empty, including
				// those cleared after a failed scale, never match.
				for (int i = 0; i < uploadTags.length; i++) {
					if (!Utils.isEmpty(uploadTags[i])
							&& uploadTags[i].equals(res.tag)) {
						Upload upload = (Upload) res.data;
						if (upload.retcode == 0) {
							uploadUrls[i] = upload.url;
							pendingUploads--;
						} else {
							Toast.makeText(GoodsAddActivity.this, "图片上传失败！",
									Toast.LENGTH_LONG).show();
							// A failed upload returns before the count check, so the count stays
							// above zero and this reply does not submit the goods.
							return;
						}
					}
				}

				// Reached for every reply that matches no stored request too; the submission goes
				// out only when the last pending upload has succeeded.
				if (pendingUploads == 0) {
					submitGoods();
				}
			}
		}
	}
}
