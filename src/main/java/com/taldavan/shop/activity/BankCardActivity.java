/*
 * Lists the user's bound bank cards and acts on the selected one. onCreate reads the isWithdraw
 * extra, builds the list and loads the cards. In withdraw mode the bottom button stores the
 * selection in UserSession.bankCard and closes; otherwise it unbinds the selection after a confirm
 * dialog. Adding or editing opens BankCardDetailActivity for a result, and an OK result reloads
 * the list. CardCallback routes responses by comparing their tag with cardListTag and unbindTag.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.BankCardAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.model.BankCard;
import com.taldavan.shop.model.BankCardList;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;

/**
 * 银行卡列表
 *
 */
public class BankCardActivity extends BaseActivity implements View.OnClickListener {

    // 是否是提现模式，此时按钮用于确认选中的银行卡，而不是解绑
    private boolean withdrawMode;

    // UI
    BankCardAdapter adapter;
    /**
     * Current selection; null until a row is picked and again after its card is unbound. editCard,
     * delete and ok all refuse to go on while it is null.
     */
    BankCard selectedCard;
    private TextView bindButton;
    /**
     * Radio icon of the selected row, reset to off after a successful unbind.
     */
    ImageView selectedRadio;
    private HeaderWidget header;

    // 网络模块
    private String cardListTag;
    private String unbindTag;
    /**
     * Card sent in the pending unbind request, kept so the response removes that card even if the
     * selection changes while the request is in flight.
     */
    private BankCard unbindingCard;
    private LoginConflictListener cardCallback = new CardCallback();
    /**
     * Both request codes lead to the same reload in onActivityResult.
     */
    private final int addRequestCode = 1;
    private final int editRequestCode = 2;

    private void initViews() {
        header = (HeaderWidget) findViewById(R.id.header);
        findViewById(R.id.edit_card).setOnClickListener(this);
        bindButton = (TextView) findViewById(R.id.cancle_bind);
        bindButton.setText(withdrawMode ? "确定" : "取消绑定");
        bindButton.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new BankCardAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BankCardItemClickListener(this));
    }

    /**
     * 加载用户已经绑定的银行卡
     */
    private void loadCards() {
        // With no logged-in user, the login screen opens and no request is sent.
        if (UserSession.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("app", "api_store");
            body.put("vs_act", "getcardlist");
            body.put("account", UserSession.user.username);
            body.put("uuid", UserSession.user.uuid);
            cardListTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), body, BankCardList.class, cardCallback, false);
        }
    }

    /**
     * 进入修改银行卡页面
     */
    private void editCard() {
        if (selectedCard == null) {
            Toast.makeText(this, "请选择银行卡！", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, BankCardDetailActivity.class);
            // Only the card id is passed; add opens the same screen without it.
            intent.putExtra("card_id", selectedCard.id);
            startActivityForResult(intent, editRequestCode);
        }
    }

    /**
     * 执行解绑银行卡操作
     */
    final void unbindCard() {
        if (UserSession.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("app", "api_store");
            body.put("vs_act", "delcard");
            body.put("account", UserSession.user.username);
            body.put("uuid", UserSession.user.uuid);
            body.put("id", selectedCard.id);
            // Recorded before sending so that the unbind response knows which card to drop.
            unbindingCard = selectedCard;
            unbindTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), body, SimpleModel.class, cardCallback, false);
        }
    }

    /**
     * 删除银行卡
     */
    private void delete() {
        if (selectedCard == null) {
            Toast.makeText(this, "请选择取消绑定的银行卡！", Toast.LENGTH_LONG).show();
        } else {
            // No request is sent until the user confirms; the positive button's listener receives
            // this activity.
            new ConfirmDialog(this).setTitleText("是否解绑该银行卡？").setNegativeButton("取    消", null).setPositiveButton("确    定", new BankCardButtonListener(this)).show();
        }
    }

    /**
     * 确认选中的银行卡
     */
    private void ok() {
        if (selectedCard == null) {
            Toast.makeText(this, "请选择提现银行卡！", Toast.LENGTH_LONG).show();
        } else {
            // The choice goes into the session and the screen closes at once.
            UserSession.bankCard = selectedCard;
            finish();
        }
    }

    /**
     * Opens the detail screen without a card id, which is the add case; its result is matched by
     * addRequestCode.
     */
    public void add(View view) {
        Intent intent = new Intent(this, BankCardDetailActivity.class);
        startActivityForResult(intent, addRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == addRequestCode || requestCode == editRequestCode) {
            if (resultCode == RESULT_OK) {
                // 重新加载
                loadCards();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_card:
                editCard();
                break;
            case R.id.cancle_bind:
                // The same button's action depends on withdrawMode, matching the text set in
                // initViews.
                if (withdrawMode) {
                    ok();
                } else {
                    delete();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card);

        // Defaults to false, the unbind mode, when the extra is absent.
        withdrawMode = getIntent().getBooleanExtra("isWithdraw", false);
        initViews();
        loadCards();
    }

    /**
     * 网络获取接口
     *
     */
    class CardCallback extends LoginConflictListener {

        @Override
        public void onRequestFinish(Result result) {
            super.onRequestFinish(result);

            if (result.tag.equals(cardListTag)) {
                BankCardList bList = (BankCardList) result.data;
                if (bList.retcode == 0) {
                    // Each load replaces the adapter's cards with the new list.
                    adapter.setCards(bList.list);
                    // 已绑定三张及以上的卡，隐藏添加按钮
                    if (bList.list != null && bList.list.size() >= 3) {
                        // At three or more cards the header's right icon is hidden, for example
                        // after loading a list of 3.
                        header.setRightIconVisibility(View.GONE);
                    }
                }
            } else if (result.tag.equals(unbindTag)) {
                SimpleModel smodel = (SimpleModel) result.data;
                if (smodel.retcode == 0) {
                    Toast.makeText(BankCardActivity.this, "银行卡解绑成功！", Toast.LENGTH_LONG).show();
                    adapter.removeCard(unbindingCard);
                    // 解绑的卡不再选中，其单选图标所在的行会被其他卡复用
                    selectedCard = null;
                    selectedRadio.setImageResource(R.drawable.radio_off);
                    // The icon is shown again because the list is now one card shorter; the
                    // remaining cards are not recounted.
                    header.setRightIconVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(BankCardActivity.this, "银行卡解绑失败！", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
}
