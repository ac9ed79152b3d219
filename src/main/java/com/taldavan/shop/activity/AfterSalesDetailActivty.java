/*
 * Shows one refund or return request and lets the store agree to or refuse it with its operation
 * password. onCreate reads the refund id from the intent, binds the views and requests the detail;
 * both that reply and the later submit reply arrive in one callback, which tells them apart by the
 * tag each request returned. The detail reply fills the views and uses the request type and status
 * to pick an operation code, and the operate section is shown only when a code is picked.
 * Submitting posts the code, the choice, the password and the reason, and on success sets the
 * shared change flag so the list screen refreshes.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.GoodsAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.PicturePreviewDialog;
import com.taldavan.shop.model.RefundsDetail;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.AppConstants;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;
import newx.widget.NoScrollListView;

public class AfterSalesDetailActivty extends BaseActivity implements View.OnClickListener {

    private LinearLayout showLayout;
    private LinearLayout operateLayout;
    private LinearLayout chooseWayLayout;
    private EditText operPwdInput;
    private EditText refuseReasonInput;

    private NoScrollListView goodsList;
    private GoodsAdapter goodsAdapter;

    private TextView statusView;
    private TextView applyTimeView;
    private TextView buyerNameView;
    private TextView orderSnView;
    private TextView reasonView;
    private TextView orderMoneyView;
    private TextView refundMoneyView;
    private TextView agreeButton;
    private TextView refuseButton;
    private Button confirmButton;
    /**
     * Four fixed slots, filled in order with only the non-empty image URLs.
     */
    private ImageView[] photoViews = new ImageView[4];

    private String refundId;
    private String detailTag;
    /**
     * Operation code sent as type on submit; it stays null unless the detail's type and status
     * match a handled pair, e.g. type 1 with status 1 gives 10, and type 2 with status 1 gives 20.
     */
    private String refundCode;
    private String submitTag;
    /**
     * One instance serves both the detail and the submit request.
     */
    private LoginConflictListener detailCallback = new DetailCallback();

    class DetailCallback extends LoginConflictListener {
        /**
         * Collects the non-empty img fields into a list, then loads each into the slot with the
         * same index and makes it open one shared preview dialog on tap; e.g. if only img1 and
         * img3 are set, they go to slots 0 and 1, and slots 2 and 3 are not touched.
         */
        private void showPhotos(RefundsDetail refundsDetail) {
            List<String> images = new ArrayList<>();
            addIfNotEmpty(images, refundsDetail.img1);
            addIfNotEmpty(images, refundsDetail.img2);
            addIfNotEmpty(images, refundsDetail.img3);
            addIfNotEmpty(images, refundsDetail.img4);
            PicturePreviewDialog dialog = new PicturePreviewDialog(AfterSalesDetailActivty.this);
            for (int i = 0; i < images.size(); i++) {
                String imageUrl = images.get(i);
                CommonUtils.loadImage(imageUrl, photoViews[i]);
                photoViews[i].setOnClickListener(new PicturePreviewClickListener(this, dialog, imageUrl));
            }
        }

        private void addIfNotEmpty(List<String> images, String image) {
            if (!Utils.isEmpty(image)) {
                images.add(image);
            }
        }

        @Override
        public void onRequestFinish(Result res) {
            // The superclass handles the reply first; the reply is then routed by comparing its
            // tag with the tags saved when each request was sent.
            super.onRequestFinish(res);

            if (res.tag.equals(detailTag)) {
                RefundsDetail detail = (RefundsDetail) res.data;
                if (detail.retcode == 0) {
                    showPhotos(detail);
                    applyTimeView.setText(CommonUtils.formatTimeString(detail.applytime, "yyyy-MM-dd HH:mm"));
                    buyerNameView.setText(detail.buyername);
                    orderSnView.setText(detail.ordersn);
                    reasonView.setText(detail.reason);
                    orderMoneyView.setText("￥" + detail.ordermoney);
                    refundMoneyView.setText("￥" + detail.money);
                    goodsAdapter.setGoods(detail.goodslist);

                    // An unmapped status yields empty text, so the label reads with empty brackets
                    // rather than showing null.
                    String status = AppConstants.afterSalesStatusMap.get(detail.status);
                    if (Utils.isEmpty(status)) {
                        status = "";
                    }

                    if (1 == detail.type) {
                        statusView.setText("退货(" + status + ")");
                        if (detail.status == 1) {
                            refundCode = "10";
                        } else if (detail.status == 5) {
                            refundCode = "11"; // 确认收货并退款
                            chooseWayLayout.setVisibility(View.GONE);
                            confirmButton.setText("确认收货并退款");
                        }
                    } else if (2 == detail.type) {
                        statusView.setText("退款(" + status + ")");
                        if (1 == detail.status) {
                            refundCode = "20";
                        }
                    }

                    // The operate section is made visible only when one of the handled type and
                    // status pairs set a code.
                    if (!Utils.isEmpty(refundCode)) {
                        operateLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (res.tag.equals(submitTag)) {
                SimpleModel ret = (SimpleModel) res.data;
                if (ret.retcode == 0) {
                    Toast.makeText(AfterSalesDetailActivty.this, "操作成功！", Toast.LENGTH_LONG).show();
                    // Closing here returns to AfterSalesActivity, whose onResume sees the flag and
                    // re-runs its search.
                    AfterSalesDetailActivty.this.finish();
                    UserSession.afterSalesChanged = true;
                } else if (ret.retcode == 1) {
                    Toast.makeText(AfterSalesDetailActivty.this, "亲， 您的操作密码错误！", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Without a logged-in user the login screen opens instead, and with no refund id nothing is
     * requested; the returned tag is what DetailCallback matches the reply against.
     */
    private void loadDetail() {
        if (UserSession.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (!Utils.isEmpty(refundId)) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", "api_store");
            params.put("vs_act", "refunddetail");
            params.put("account", UserSession.user.username);
            params.put("uuid", UserSession.user.uuid);
            params.put("id", refundId);
            detailTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, RefundsDetail.class, detailCallback, false);
        }
    }

    // 1 = agree, 2 = refuse
    private int decision = 1;

    /**
     * Records the choice and switches the radio icons so exactly one shows as on; e.g. op 2 turns
     * refuse on and agree off and shows showLayout, while op 1 hides it.
     */
    private void selectDecision(int op) {
        decision = op;
        refuseButton.setCompoundDrawablesWithIntrinsicBounds(op == 1 ? R.drawable.radio_off : R.drawable.radio_on, 0, 0, 0);
        agreeButton.setCompoundDrawablesWithIntrinsicBounds(op != 1 ? R.drawable.radio_off : R.drawable.radio_on, 0, 0, 0);
        showLayout.setVisibility(op == 1 ? View.GONE : View.VISIBLE);
    }

    private void bindViews() {
        goodsList = (NoScrollListView) findViewById(R.id.goods_listview);
        goodsAdapter = new GoodsAdapter(this);
        goodsList.setAdapter(goodsAdapter);

        chooseWayLayout = (LinearLayout) findViewById(R.id.choose_way);
        showLayout = (LinearLayout) findViewById(R.id.show_layout);
        operateLayout = (LinearLayout) findViewById(R.id.operate_layout);
        statusView = (TextView) findViewById(R.id.status);
        agreeButton = (TextView) findViewById(R.id.agree);
        agreeButton.setOnClickListener(this);
        refuseButton = (TextView) findViewById(R.id.refuse);
        refuseButton.setOnClickListener(this);
        photoViews[0] = (ImageView) findViewById(R.id.photo1);
        photoViews[1] = (ImageView) findViewById(R.id.photo2);
        photoViews[2] = (ImageView) findViewById(R.id.photo3);
        photoViews[3] = (ImageView) findViewById(R.id.photo4);
        operPwdInput = (EditText) findViewById(R.id.oper_pwd);
        refuseReasonInput = (EditText) findViewById(R.id.refuse_reason);
        applyTimeView = (TextView) findViewById(R.id.apply_time);
        buyerNameView = (TextView) findViewById(R.id.buyer_name);
        orderSnView = (TextView) findViewById(R.id.order_sn);
        reasonView = (TextView) findViewById(R.id.reason);
        orderMoneyView = (TextView) findViewById(R.id.order_money);
        refundMoneyView = (TextView) findViewById(R.id.refund_money);
        confirmButton = (Button) findViewById(R.id.do_sure);
        confirmButton.setOnClickListener(this);
    }

    /**
     * A password is always required, and a refusal also needs a reason; an agreement sends
     * whatever is in the reason box.
     */
    private void confirmDecision() {
        String pwd = operPwdInput.getText().toString();
        String reason = refuseReasonInput.getText().toString();
        if (Utils.isEmpty(pwd)) {
            Toast.makeText(this, "亲，请输入操作密码哦！", Toast.LENGTH_LONG).show();
        } else if (decision == 1) {
            submitDecision();
        } else if (decision == 2) {
            if (Utils.isEmpty(reason)) {
                Toast.makeText(this, "亲，请填写拒绝原因哦！", Toast.LENGTH_LONG).show();
            } else {
                submitDecision();
            }
        }
    }

    private void submitDecision() {
        // Nothing is sent until the detail reply has picked a code, so a tap before that reply
        // arrives has no effect.
        if (!Utils.isEmpty(refundId) && !Utils.isEmpty(refundCode)) {
            Map<String, Object> params = new HashMap<>();
            params.put("app", "api_store");
            params.put("vs_act", "refund");
            params.put("account", UserSession.user.username);
            params.put("uuid", UserSession.user.uuid);
            params.put("id", refundId);
            params.put("type", refundCode);
            // The decision is sent as text, "1" to agree or "2" to refuse.
            params.put("isagree", "" + decision);
            params.put("pwd", operPwdInput.getText().toString());
            params.put("reason", refuseReasonInput.getText().toString());
            submitTag = HttpRequest.getInstance().post(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, detailCallback, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.agree:
            selectDecision(1);
            break;
        case R.id.refuse:
            selectDecision(2);
            break;
        case R.id.do_sure:
            confirmDecision();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.after_sales_detail);

        // The refund id and the bound views must both be ready before loadDetail, so this order
        // matters.
        refundId = getIntent().getStringExtra("refund_id");
        bindViews();
        loadDetail();
    }

}
