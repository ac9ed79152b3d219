/*
 * Shows a dialog pinned to the bottom of the screen that lists banks for the user to pick one. The
 * constructor only stores the context, bank list and listener; onCreate sizes the window, fills a
 * BankAdapter with the list and attaches BankItemClick. BankItemClick reads the package-private
 * adapter and listener fields to report the chosen BankType and dismiss. Refresh is turned off and
 * load-more is off, so the list shows just the banks passed in.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.model.BankType;
import com.taldavan.shop.widget.WjListView;

import java.util.List;

import newx.util.UIUtils;
import newx.widget.BaseXListAdapter;

public class BankPickerDialog extends Dialog {
    /**
     * Package-private so BankItemClick can look up the tapped item; it stays null until onCreate
     * runs.
     */
    BankAdapter adapter;
    private List<BankType> banks;
    private Context context;
    /**
     * May be null; BankItemClick checks it before calling.
     */
    BankPickListener listener;
    private WjListView listView;

    class BankAdapter extends BaseXListAdapter<BankType> {
        private Context adapterContext;

        class ViewHolder {
            TextView nameView;

            ViewHolder() {
            }
        }

        public BankAdapter(Context context) {
            super(context);
            this.adapterContext = context;
        }

        /**
         * A recycled row is reused together with the ViewHolder kept in its tag. A new row is a
         * plain TextView that gets the row background and stores its holder as the tag.
         */
        @Override
        public View getListView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = new TextView(this.adapterContext);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView;
                viewHolder.nameView.setBackgroundResource(R.drawable.bg_row);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameView.setText(((BankType) getItem(position)).name);
            return convertView;
        }
    }

    public interface BankPickListener {
        void onBankPicked(BankType bankType);
    }

    public BankPickerDialog(Context context, List<BankType> banks, BankPickListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x_listview);
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width, half the screen height (a 1920px screen gives 960px).
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, UIUtils.getScreenH(this.context) / 2);
        this.listView = (WjListView) findViewById(R.id.listView);
        this.listView.setBackgroundColor(this.context.getResources().getColor(R.color.background));
        this.adapter = new BankAdapter(this.context);
        this.adapter.setItems(this.banks, false);
        this.listView.setAdapter(this.adapter);
        // Pull-to-refresh is disabled, and loadComplete(false) tells the list no further pages
        // follow, so it never asks for more.
        this.listView.forbidRefresh();
        this.listView.loadComplete(false);
        this.listView.setOnItemClickListener(new BankItemClick(this));
    }
}
