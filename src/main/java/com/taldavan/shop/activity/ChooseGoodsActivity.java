/*
 * Lists goods for the logged-in store as a paged, searchable list. loadGoods sends a goodslist
 * request for one page of ten items filtered by the keyword field. GoodsResultHandler passes the
 * items to the adapter, flagged by whether the page is past 0, and then tells the list view
 * whether another page may follow. Both the initial load and each search start again at page 0.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.StoreListAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.Store;
import com.taldavan.shop.model.StoreList;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;

public class ChooseGoodsActivity extends BaseActivity implements View.OnClickListener {

    private TextView keywordView;

    private ImageView searchButton;

    private WjListView listView;

    StoreListAdapter adapter;

    private String requestTag;

    /**
     * Page of the latest request; the handler reads it when the response arrives, so it is set
     * before the request is sent.
     */
    private int page = 1;

    private LoginConflictListener callback = new GoodsResultHandler();

    private void initViews() {
        keywordView = (TextView) findViewById(R.id.keyword);

        searchButton = (ImageView) findViewById(R.id.search_info);
        searchButton.setOnClickListener(this);

        listView = (WjListView) findViewById(R.id.listView);
        adapter = new StoreListAdapter(this);
        // Hides the per-item action controls of the store adapter on this screen.
        adapter.setHideActions(true);
        listView.setAdapter(adapter);

        listView.setOnLoadListener(new GoodsLoadListener(this));
        listView.setOnItemClickListener(new GoodsItemClickListener(this));
    }

    /**
     * Without a user this opens LoginActivity and leaves page and the list unchanged. isNew is
     * passed straight to HttpRequest.
     */
    final void loadGoods(int page, boolean isNew) {
        if (UserSession.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            this.page = page;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("app", "api_store");
            params.put("vs_act", "goodslist");
            params.put("account", UserSession.user.username);
            params.put("uuid", UserSession.user.uuid);
            // start is sent as the page number stored above.
            params.put("start", "" + this.page);
            params.put("count", "10");
            params.put("keyword", keywordView.getText().toString());

            requestTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, StoreList.class, callback, isNew);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_info: {
                loadGoods(0, false);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_goods);
        initViews();
        loadGoods(0, false);
    }

    class GoodsResultHandler extends LoginConflictListener
    {
        @Override
        public void onNoResponse(String tag)
        {
            super.onNoResponse(tag);
            // A request with no response ends the loading state and reports that no further page
            // follows.
            listView.loadComplete(false);
        }

        @Override
        public void onRequestFinish(Result result)
        {
            super.onRequestFinish(result);
            if (result.tag.equals(requestTag))
            {
                StoreList rt = (StoreList) result.data;
                List<Store> goodsList = rt.list;

                if (rt.retcode == 0) {
                    // The second argument is true only for pages after 0, so the first load or a
                    // search is told apart from loading further pages.
                    adapter.setItems(goodsList, page > 0);
                }

                // Exactly ten items means a full page, so more may exist; fewer items or a null
                // list ends paging, and this runs even when retcode is nonzero.
                listView.loadComplete(goodsList != null && goodsList.size() == 10);
            }

        }
    }
}
