/*
 * Lists trend objects from the trendsobject request, ten per page, through the ListActivity base
 * class. Item clicks go to TrendsAddItemClickListener.
 */
package com.taldavan.shop.activity;

import android.os.Bundle;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.TrendsAddAdapter;
import com.taldavan.shop.model.TrendsObj;
import com.taldavan.shop.model.TrendsObjList;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.ListActivity;

public class TrendsAddActivity extends ListActivity<TrendsObj> {

  private WjListView listView;
  TrendsAddAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list);
    HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
    header.setTitle("发布动态");
    listView = (WjListView) findViewById(R.id.listView);
    adapter = new TrendsAddAdapter(this, true);
    initListView(listView, adapter);
    listView.setOnItemClickListener(new TrendsAddItemClickListener(this));
  }

  @Override
  protected ReqObj prepareReq(int start) {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("app", "api_store");
    params.put("vs_act", "trendsobject");
    params.put("account", UserSession.user.username);
    params.put("uuid", UserSession.user.uuid);
    params.put("start", start + "");
    params.put("count", "10");
    params.put("type", "1");
    return new ReqObj(ServerUrls.getIndexUrl(), "GET", params,
      TrendsObjList.class);
  }

  @Override
  protected List<TrendsObj> requestFinish(Object data) {
    TrendsObjList objList = (TrendsObjList) data;
    return objList.list;
  }
  
}
