/*
 * Keeps the preview header's counter in step with the pager. Pages are zero-based, so selecting
 * page 2 of 5 shows 3/5. Scroll callbacks are ignored.
 */
package com.taldavan.shop.widget.img;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final PreviewActivity activity;

    PageChangeListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int page) {
        activity.header.setTextRight((page + 1) + "/" + activity.total);
    }
}
