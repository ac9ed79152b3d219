/*
 * Opens the after-sales detail screen for the tapped row, passing the record's id as refund_id.
 */
package com.taldavan.shop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavan.shop.activity.AfterSalesDetailActivty;
import com.taldavan.shop.model.AfterSales;

class AfterSalesItemClick implements AdapterView.OnItemClickListener {
    final AfterSalesFragment fragment;

    AfterSalesItemClick(AfterSalesFragment afterSalesFragment) {
        this.fragment = afterSalesFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The row position is one ahead of the adapter index, as in the other list click handlers
        // here, so tapping position 1 reads item 0.
        AfterSales sales = (AfterSales) this.fragment.adapter.getItem(position - 1);
        Intent intent = new Intent(this.fragment.getActivity(), AfterSalesDetailActivty.class);
        intent.putExtra("refund_id", sales.id);
        this.fragment.startActivity(intent);
    }
}
