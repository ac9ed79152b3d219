/*
 * Toggles one grid image in the activity's selection. A selected path is removed and its overlay
 * and check mark are cleared. An unselected path is added, with overlay and check mark, only while
 * selectedCount is below maxCount. Either change refreshes the header.
 */
package com.taldavan.shop.widget.img;

import android.graphics.Color;
import android.view.View;

class ImageToggleListener implements View.OnClickListener {

    final ImageGridActivity activity;
    final String path;
    final ImageGridActivity.GridAdapter.ViewHolder holder;

    ImageToggleListener(ImageGridActivity activity, String path,
                        ImageGridActivity.GridAdapter.ViewHolder holder) {
        this.activity = activity;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View arg0) {
        if (activity.selectedPaths.contains(path)) {
            activity.selectedPaths.remove(path);
            activity.selectedCount--;
            holder.image.setColorFilter(null);
            holder.check.setVisibility(View.GONE);
            activity.updateTitle();
        } else if (activity.selectedCount < activity.maxCount) {
            activity.selectedPaths.add(path);
            activity.selectedCount++;
            holder.image.setColorFilter(Color.parseColor("#77000000"));
            holder.check.setVisibility(View.VISIBLE);
            activity.updateTitle();
        }
    }
}
