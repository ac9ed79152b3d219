/*
 * Shows or hides a city row's district grid when its name is tapped. VISIBLE becomes GONE, so the
 * collapsed grid frees its space. Any other state, INVISIBLE included, becomes VISIBLE.
 */
package com.taldavan.shop.dialog;

import android.view.View;

class ChildToggleListener implements View.OnClickListener {
    final RegionDialog.RegionExpandableAdapter adapter;

    final RegionDialog.RegionExpandableAdapter.RegionViewHolder holder;

    ChildToggleListener(RegionDialog.RegionExpandableAdapter adapter, RegionDialog.RegionExpandableAdapter.RegionViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int visible =  holder.gridView.getVisibility() == View.VISIBLE
                ? View.GONE : View.VISIBLE;
        holder.gridView.setVisibility(visible);
    }
}
