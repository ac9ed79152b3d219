/*
 * Grid of attached pictures that ends with an add cell while fewer than maxCount pictures are
 * held. setPictures supplies the limit, the list and the picker callback, and addPictures appends
 * more. Each bind gives a cell its own listener: the add cell opens the picker, a picture opens
 * PreviewActivity at its index, and its delete button removes it. Those listeners read the
 * pictures, maxCount, picker, callback and context fields directly.
 */
package com.taldavan.shop.widget.img;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taldavan.shop.R;
import com.taldavan.shop.dialog.AddPictureDialog;
import com.taldavan.shop.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import newx.util.UIUtils;
import newx.widget.NoScrollGridView;

public class ImgAddWidget extends FrameLayout {

    Context context;
    private AddAdapter adapter;

    AddPictureDialog.PictureSelectListener callback;
    /**
     * setPictures keeps the caller's list itself, so adds and deletes here change that list.
     */
    ArrayList<Picture> pictures = new ArrayList<Picture>();
    AddPictureDialog picker;
    /**
     * Zero until setPictures is called; at zero no add cell is shown.
     */
    int maxCount;

    private NoScrollGridView gridView;

    private boolean interactive = false;
    private boolean initialized = false;

    public ImgAddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_img_add, this);

        gridView = (NoScrollGridView)findViewById(R.id.gridView);
        adapter = new AddAdapter(context);
        gridView.setAdapter(adapter);

        picker = new AddPictureDialog(context);
    }

    /**
     * The index is the position captured at bind time. notifyDataSetChanged rebinds every cell, so
     * later pictures get listeners with their shifted positions.
     */
    final void delete(int index) {
        pictures.remove(index);
        adapter.notifyDataSetChanged();
    }

    public void setPictures(int max, ArrayList<Picture> children, AddPictureDialog.PictureSelectListener listener) {
        maxCount = max;
        callback = listener;

        // A null list is replaced by a new empty one so the adapter can size it.
        pictures = children;
        if (pictures == null) {
            pictures = new ArrayList<Picture>();
        }

        adapter.notifyDataSetChanged();
    }

    public void addPictures(List<Picture> news) {
        if (news != null && !news.isEmpty()) {
            pictures.addAll(news);
            adapter.notifyDataSetChanged();
        }
    }

    public List<Picture> getImages() {
        // This is the live list, not a copy.
        return pictures;
    }

    class AddAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private FrameLayout.LayoutParams itemParams;

        public AddAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // Cells are a quarter of the screen width minus 30 pixels; a 1080-pixel-wide screen
            // gives 240-pixel squares.
            int w = UIUtils.getScreenW(context) / 4 - 30;
            itemParams = new FrameLayout.LayoutParams(w, w);
        }

        @Override
        public int getCount() {
            // one extra cell for the "add" button while below the limit
            if (pictures.size() < maxCount) {
                // With maxCount 9, three pictures give 4 cells, the last being the add cell; nine
                // pictures give 9 cells.
                return pictures.size() + 1;
            }
            return pictures.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_img_add, null);

                holder = new ViewHolder();
                holder.deleteButton = (ImageView)convertView.findViewById(R.id.delete);
                holder.image = (ImageView)convertView.findViewById(R.id.pic);
                holder.image.setLayoutParams(itemParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The cell just after the last picture is the add cell, which getCount provides only
            // while below the limit.
            if (pictures.size() == position) {
                CommonUtils.loadDrawableRes(R.drawable.add_element_img, holder.image);
                holder.deleteButton.setVisibility(View.GONE);
                holder.image.setOnClickListener(new AddPictureClickListener(ImgAddWidget.this));
            } else {
                Picture src = pictures.get(position);
                // Local files and remote paths use different loaders.
                if (src.local) {
                    CommonUtils.loadLocalImage(src.path, holder.image);
                } else {
                    CommonUtils.loadImage(src.path, holder.image);
                }
                // Listeners are rebuilt on every bind, so a recycled view never keeps an old
                // position.
                holder.image.setOnClickListener(new PreviewClickListener(ImgAddWidget.this, position));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new DeletePictureClickListener(ImgAddWidget.this, position));
            }

            return convertView;
        }

        class ViewHolder {
            ImageView deleteButton, image;
        }

    }
}
