/*
 * Shows system messages in a list that loads ten at a time. onCreate sets up the list and requests
 * the first page. Further pages are left to the SysMsgLoadListener attached to the list, and every
 * request shares one response listener and keeps only the latest tag. Each matching reply also
 * stamps announcement_time in the weijiesp prefs with the current time.
 */
package com.taldavan.shop.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.SysMsgAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SysMsgList;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;

public class SysMsgActivity extends BaseActivity {

  private WjListView listView;
  private SysMsgAdapter adapter;

  private String requestTag;
  private int start;
  private SharedPreferences prefs;

  private LoginConflictListener responseListener = new SysMsgResponseListener();

  /**
   * start is stored before the request, so the reply handler can tell a later page (start > 0)
   * from the first.
   */
  final void loadMessages(boolean nextPage, int start) {
    this.start = start;
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("app", "api_store");
    params.put("vs_act", "sysmsg");
    params.put("account", UserSession.user.username);
    params.put("uuid", UserSession.user.uuid);
    params.put("start", start + "");
    params.put("count", "10");
    // Only the newest tag is kept, so a reply to an earlier request no longer matches and is
    // ignored.
    requestTag = HttpRequest.getInstance().get(SysMsgActivity.this,
      ServerUrls.getIndexUrl(), params, SysMsgList.class,
      responseListener, true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.msg);
    HeaderWidget header = (HeaderWidget) findViewById(R.id.header);
    header.setTitle("系统消息");
    prefs = getSharedPreferences("weijiesp", Activity.MODE_PRIVATE);
    listView = (WjListView) findViewById(R.id.listView);
    listView.setDividerHeight(0);
    adapter = new SysMsgAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnLoadListener(new SysMsgLoadListener(this));
    loadMessages(false, 0);
  }

  class SysMsgResponseListener extends LoginConflictListener {

    @Override
    public void onNoResponse(String tag) {
      super.onNoResponse(tag);

      // When there is no response, the list's loading ends with false, the same value passed when
      // less than a full page comes back.
      if (tag.equals(requestTag)) {
        listView.loadComplete(false);
      }

    }

    @Override
    public void onRequestFinish(Result result) {
      super.onRequestFinish(result);
      if (result.tag.equals(requestTag)) {
        SysMsgList list = (SysMsgList) result.data;
        // The second argument is true for later pages (start > 0) and false for the first page.
        adapter.setItems(list.list, start > 0);
        // Only a full page of 10 passes true. Seven items or a null list pass false.
        listView.loadComplete(list.list == null ? false
          : (list.list.size() == 10));

        SharedPreferences.Editor editor = prefs.edit();
        // The stamp is the current time in milliseconds since the epoch, written on every matching
        // reply.
        editor.putLong("announcement_time", System.currentTimeMillis());
        editor.commit();
      }
    }
  }

}
