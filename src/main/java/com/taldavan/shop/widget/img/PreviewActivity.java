/*
 * Full-screen pager over the pictures passed in the "pics" extra. It starts at the "index" extra
 * and shows a one-based page counter in the header. PageChangeListener reads the header and total
 * fields to update that counter. Pages use four reused image views, and local and remote paths go
 * through different loaders.
 */
package com.taldavan.shop.widget.img;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.ArrayList;
import java.util.List;

import newx.app.BaseActivity;

public class PreviewActivity extends BaseActivity  {

    private ViewPager pager;
    private List<Picture> pictures;
    private int index;
    HeaderWidget header;
    int total;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // The index defaults to 0 and is shown one-based, so index 2 of 5 reads 3/5.
        index = getIntent().getIntExtra("index", 0);
        pictures = getIntent().getParcelableArrayListExtra("pics");
        // Stored for PageChangeListener's counter.
        total = pictures.size();

        header = (HeaderWidget)findViewById(R.id.header);
        header.setTextRight((index + 1) + "/" + total);
        pager = (ViewPager)findViewById(R.id.viewPager);
        PreviewAdapter adapter = new PreviewAdapter(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(index, true);
        // The listener is attached after setCurrentItem, so the starting page's counter comes from
        // the header line above rather than from the listener.
        pager.setOnPageChangeListener(new PageChangeListener(this));
    }

    class PreviewAdapter extends PagerAdapter {

        // four image views reused in rotation by page index
        private List<View> views = new ArrayList<View>(4);

        public PreviewAdapter(Context context) {
            for (int i = 0; i < 4; i++) {
                ImageView view = new ImageView(context);
                views.add(view);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view slot this position shares; positions 1 and 5 map to the same view.
            container.removeView(views.get(position % 4));
        }

        @Override
        public int getCount() {
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position modulo 4 picks the view, so page 6 uses slot 2. By default the pager keeps
            // the current page and one neighbour on each side, at most three pages, so four slots
            // keep two live pages from sharing a view.
            ImageView view = (ImageView)views.get(position % 4);
            Picture src = pictures.get(position);
            view.setTag(src.path);
            if (src.local) {
                CommonUtils.loadLocalImage(src.path, view);
            } else {
                CommonUtils.loadImage(src.path, view);
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }
}
