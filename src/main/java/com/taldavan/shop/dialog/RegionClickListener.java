/*
 * Handles a tap on a district cell. It reports that Region to the owning RegionDialog's listener,
 * which must be set because it is called without a check, then dismisses the dialog.
 */
package com.taldavan.shop.dialog;

import android.view.View;

import com.taldavan.shop.model.Region;

class RegionClickListener implements View.OnClickListener {
    final RegionDialog.SubRegionGridAdapter gridAdapter;

    final Region region;

    RegionClickListener(RegionDialog.SubRegionGridAdapter gridAdapter, Region region) {
        this.gridAdapter = gridAdapter;
        this.region = region;
    }

    @Override
    public void onClick(View v) {
        gridAdapter.regionDialog.listener.onRegionSelected(region);
        gridAdapter.regionDialog.dismiss();
    }
}
