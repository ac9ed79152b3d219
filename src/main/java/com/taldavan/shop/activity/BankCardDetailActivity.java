/*
 * Form for adding a bank card or, when the launching intent carries a card_id, editing an existing
 * one. In edit mode the card is loaded from the server and fills the fields. The bank picker
 * fetches bank types on first use and reopens itself once they arrive. Submitting validates the
 * fields in a fixed order, copies them into the pending-value fields, and sends addcard or
 * modifycard depending on cardId. All three requests share one CardResultHandler, which tells
 * responses apart by comparing each result's tag with the tag stored when that request was sent.
 */
package com.taldavan.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.BankPickerDialog;
import com.taldavan.shop.dialog.RegionDialog;
import com.taldavan.shop.model.BankCard;
import com.taldavan.shop.model.BankType;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.WjObj;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

import org.json.JSONObject;

/**
 * 添加银行卡
 *
 */
public class BankCardDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bank chosen in the picker on this screen; when null, validation falls back to the loaded
     * card's bank_type_id.
     */
    BankType selectedBankType;

    TextView regionView;

    TextView bankView;

    private EditText nameInput;

    private EditText numberInput;

    private EditText addressInput;

    private ImageView numberClear;

    private ImageView addressClear;

    /**
     * Id from the card_id intent extra; empty or null means add mode, otherwise edit mode.
     */
    private String cardId;

    /**
     * Tags returned by HttpRequest for the latest request of each kind; CardResultHandler matches
     * result.tag against them to route each response.
     */
    private String loadCardTag;

    private String saveTag;

    private String bankTypeTag;

    /**
     * Values captured by validateForm and read by submit; they are only meaningful after
     * validateForm has returned an empty message.
     */
    private String name;
    private String bankTypeId;
    private String bankcardNumber;
    private String region;
    private String address;

    private BankCard card;

    /**
     * Bank types parsed from the getbanktype response; null or empty means they still have to be
     * fetched.
     */
    private List<BankType> bankTypes;

    private RegionDialog regionDialog;

    private BankPickerDialog bankDialog;

    private LoginConflictListener callback = new CardResultHandler();

    /**
     * Requests getcardinfo for cardId; when nobody is logged in it opens LoginActivity instead and
     * the form stays blank.
     */
    private void loadCard () {
        if (UserSession.user == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("app", "api_store");
            params.put("vs_act", "getcardinfo");
            params.put("account", UserSession.user.username);
            params.put("uuid", UserSession.user.uuid);
            params.put("id", cardId);

            loadCardTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, BankCard.class, callback, false);
        }
    }

    private void showRegionDialog()
    {
        regionDialog = new RegionDialog(this, new BankCardRegionCallback(this));

        regionDialog.show();
    }

    private void showBankDialog ()
    {
        // A call with no types only sends the getbanktype request and returns; the handler calls
        // this method again once the list is filled, and that call shows the dialog.
        if (bankTypes == null || bankTypes.isEmpty())
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("vs_act", "getbanktype");
            params.put("app", "api_store");

            bankTypeTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, WjObj.class, callback, false);

            return;
        }

        // Built once with the list as it was at that moment, then reused on later calls.
        if (bankDialog == null) {
            bankDialog = new BankPickerDialog(this, bankTypes, new BankCardTypeCallback(this));
        }

        bankDialog.show();
    }

    /**
     * Checks fields in the order name, bank, card number, region, address and returns the message
     * for the first failure, or an empty string when all pass. Each passing check stores its value
     * in the fields read by submit. For example, editing a card without reopening the picker
     * leaves selectedBankType null, so bankTypeId comes from card.bank_type_id.
     */
    private String validateForm() {
        String msg = "";
        this.name = nameInput.getText().toString();
        if (Utils.isEmpty(this.name)) {
            msg = "亲，请填写姓名！";
        }
        else if (selectedBankType == null && (card == null || Utils.isEmpty(card.bank_type_id)))
        {
            msg = "亲，请选择银行名称！";
        }
        else
        {
            this.bankTypeId = selectedBankType != null ? selectedBankType.id : card.bank_type_id;
            this.bankcardNumber = numberInput.getText().toString();
            if (Utils.isEmpty(this.bankcardNumber) || !Utils.isInteger(this.bankcardNumber))
            {
                msg = "亲，请填写正确的银行卡卡号！";
            }
            else
            {
                this.region = regionView.getText().toString();
                if (Utils.isEmpty(this.region))
                {
                    msg = "亲，请选择区域！";
                }
                else
                {
                    this.address = addressInput.getText().toString();
                    if (Utils.isEmpty(this.address))
                    {
                        msg = "亲，请填写详细地址！";
                    }
                }
            }


        }

        return msg;
    }

    private void submit ()
    {
        String msg = validateForm();

        if (!Utils.isEmpty(msg))
        {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        else
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("app", "api_store");
            // Reads UserSession.user directly; onClick checks it for null before calling submit.
            params.put("account", UserSession.user.username);
            params.put("uuid", UserSession.user.uuid);
            params.put("name", name);
            params.put("bank_type_id", bankTypeId);
            params.put("bankcard", bankcardNumber);
            params.put("address", address);
            params.put("region", region);

            // Without cardId the server is asked to create a card; with it, the card with that id
            // is modified.
            if (Utils.isEmpty(cardId))
            {
                params.put("vs_act", "addcard");
            }
            else
            {
                params.put("vs_act", "modifycard");
                params.put("id", cardId);
            }

            saveTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, SimpleModel.class, callback, false);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_card_detail);

        // Read before initViews, which uses it to choose between edit and add mode.
        cardId = getIntent().getStringExtra("card_id");

        this.initViews();
    }


    public void initViews() {
        nameInput = (EditText) findViewById(R.id.name);

        bankView = (TextView) findViewById(R.id.bank);
        bankView.setOnClickListener(this);

        numberInput = (EditText) findViewById(R.id.number);
        numberClear = (ImageView) findViewById(R.id.number_clear);

        addressInput = (EditText) findViewById(R.id.address);
        addressClear = (ImageView) findViewById(R.id.address_clear);

        regionView = (TextView) findViewById(R.id.region);
        regionView.setOnClickListener(this);

        this.findViewById(R.id.ok).setOnClickListener(this);

        HeaderWidget header = (HeaderWidget) findViewById(R.id.header);

        // In edit mode the clear buttons are bound only after the card loads with retcode 0; in
        // add mode they are bound immediately.
        if (!Utils.isEmpty(cardId))
        {
            header.setTitle("修改银行卡");
            loadCard();
        }
        else
        {

            CommonUtils.bindClearButton(numberInput, numberClear);
            CommonUtils.bindClearButton(addressInput, addressClear);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ok:
            {
                // Without a logged-in user the form is not validated; the login screen opens
                // instead.
                if (UserSession.user == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    submit();
                }
            }
            break;

            case R.id.bank:
            {
                showBankDialog();
            }
            break;

            case R.id.region:
                showRegionDialog();
                break;
        }
    }

    class CardResultHandler extends LoginConflictListener
    {

        @Override
        public void onRequestFinish(Result result)
        {
            super.onRequestFinish(result);

            // Tags are compared in turn; a result whose tag matches none of the three is left to
            // the base class alone.
            if (result.tag.equals(loadCardTag))
            {
                card = (BankCard) result.data;

                // A nonzero retcode shows an error and leaves the fields empty, but card is still
                // stored, and validateForm reads its bank_type_id.
                if (card.retcode == 0) {
                    nameInput.setText(card.name);

                    bankView.setText(card.bankname);

                    numberInput.setText(card.bankcard);
                    regionView.setText(card.region);

                    addressInput.setText(card.address);
                    CommonUtils.bindClearButton(numberInput, numberClear);
                    CommonUtils.bindClearButton(addressInput, addressClear);
                } else {
                    Toast.makeText(BankCardDetailActivity.this, "查询银行卡信息失败！", Toast.LENGTH_LONG).show();
                }

            }
            else if (result.tag.equals(saveTag))
            {
                SimpleModel model = (SimpleModel) result.data;
                if (model.retcode == 0)
                {
                    Toast.makeText(BankCardDetailActivity.this, "保存成功！", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the launching screen that the card was saved before this
                    // screen closes.
                    setResult(RESULT_OK);
                    finish();
                }
                else
                {
                    Toast.makeText(BankCardDetailActivity.this, "保存失败！", Toast.LENGTH_LONG).show();
                }
            }
            else if (result.tag.equals(bankTypeTag))
            {
                // Replaced on every response, so a failed fetch leaves an empty list and the next
                // tap on the bank field fetches again.
                bankTypes = new ArrayList<BankType>();

                if (!Utils.isEmpty(result.json))
                {
                    try
                    {
                        JSONObject json = new JSONObject(result.json);
                        // Bank types arrive as a JSON object under list; each key becomes the bank
                        // id and its string value the display name.
                        json = json.getJSONObject("list");
                        Iterator<String> iter = json.keys();
                        while (iter.hasNext())
                        {
                            String key = iter.next();

                            BankType bankType = new BankType();
                            bankType.id = key;
                            bankType.name = json.getString(key);

                            bankTypes.add(bankType);
                        }
                    }
                    catch (Exception e)
                    {
                        Utils.showToast(BankCardDetailActivity.this, "查询银行类型失败！");
                    }
                }

                // A non-empty list makes showBankDialog take the branch that builds and shows the
                // dialog.
                if (bankTypes.isEmpty())
                {
                    Utils.showToast(BankCardDetailActivity.this, "查询银行类型失败！");
                } else {
                    showBankDialog();
                }
            }
        }
    }
}
