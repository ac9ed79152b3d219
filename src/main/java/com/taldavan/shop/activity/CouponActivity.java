/*
 * Shows the store's coupons in a paged list driven by ListActivity. prepareReq builds the
 * listcoupon request for a given start value with ten per page, and requestFinish pulls the list
 * out of the parsed CouponList. The header's plus icon and item clicks go to separate listeners.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.CouponListAdapter;
import com.taldavan.shop.model.Coupon;
import com.taldavan.shop.model.CouponList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.widget.HeaderWidget;
import com.taldavan.shop.widget.WjListView;

import java.util.List;
import java.util.Map;

import newx.app.ListActivity;

public class CouponActivity extends ListActivity<Coupon> {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1 with RESULT_OK reloads the list through request(); other
        // results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            request();
        }
    }

    @Override protected ReqObj prepareReq (final int start) {

        Map<String, Object> params = CommonUtils.buildAuthParams();
        params.put("vs_act", "listcoupon");
        params.put("start", "" + start);
        // Ten coupons per request; start is passed through unchanged from ListActivity.
        params.put("count", "10");

        return new ReqObj(ServerUrls.getIndexUrl(), "get", params, CouponList.class);
    }

    @Override
    protected List<Coupon> requestFinish (Object result) {
        CouponList r = (CouponList) result;
        return r.list;
    }

    CouponListAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
        header.setTitle("优惠券");
        header.setRightIcon(R.drawable.ic_header_plus, new CouponAddClickListener(this));

        WjListView lv = (WjListView) findViewById(R.id.listView);

        couponAdapter = new CouponListAdapter(this);

        initListView(lv, couponAdapter, true);

        lv.setOnItemClickListener(new CouponItemClickListener(this));
    }
}
