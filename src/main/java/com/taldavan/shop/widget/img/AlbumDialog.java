/*
 * Bottom-anchored dialog that lists albums. Each row shows a cover image, a name and a picture
 * count. The list view and its adapter exist only after the first show. A row tap goes through
 * AlbumItemClickListener, which reads the package-visible adapter and listener fields, reports the
 * album and dismisses the dialog.
 */
package com.taldavan.shop.widget.img;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.widget.WjListView;

import java.util.List;

import newx.util.UIUtils;
import newx.widget.BaseXListAdapter;

public class AlbumDialog extends Dialog {

    private Context context;
    /**
     * Null until onCreate runs; showAlbums checks it to decide whether the list must be refilled
     * directly. AlbumItemClickListener reads rows through it.
     */
    AlbumAdapter adapter;

    private List<AlbumInfo> albums;

    /**
     * Replaced on every showAlbums call, so a tap is reported to whoever called most recently.
     */
    OnAlbumSelectedListener listener;

    public interface OnAlbumSelectedListener {

        public void onAlbumSelected(AlbumInfo album);
    }

    public AlbumDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    /**
     * Each call replaces both the list and listener; onCreate reads the list on first show, and
     * later calls hand it to the list there.
     */
    public void showAlbums(List<AlbumInfo> albums, OnAlbumSelectedListener listener) {
        this.albums = albums;
        this.listener = listener;
        if (adapter != null) {
            adapter.setItems(albums, false);
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_album);
        Window window = getWindow();
        // Full width and two thirds of the screen height; on a 1920-pixel-tall screen the dialog
        // is 1280 pixels tall.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getScreenH(context) * 2 / 3);
        window.setGravity(Gravity.BOTTOM);

        WjListView listView = (WjListView) findViewById(R.id.listView);
        adapter = new AlbumAdapter(context);
        listView.setAdapter(adapter);
        listView.forbidRefresh();
        listView.setOnItemClickListener(new AlbumItemClickListener(this));

        // Runs once per dialog instance; later showAlbums calls set the list themselves.
        adapter.setItems(albums, false);
    }

    /**
     * Binds AlbumInfo rows to the row layout, creating a holder for a new row and reusing the one
     * stored in a recycled row's tag.
     */
    class AlbumAdapter extends BaseXListAdapter<AlbumInfo> {

        public AlbumAdapter(Context context) {
            super(context);
        }

        @Override
        public View getListView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflate(R.layout.row_album, null);
                holder = new ViewHolder();
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.coverView = (ImageView) convertView.findViewById(R.id.pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AlbumInfo info = (AlbumInfo) getItem(position);
            // The cover is the image path stored in the AlbumInfo, loaded as a local file.
            CommonUtils.loadLocalImage(info.path, holder.coverView);
            holder.nameView.setText(info.name);
            // The count is followed by a space and a unit character; a count of 12 renders as the
            // number 12 then the unit.
            holder.countView.setText((info.count + " 张"));
            return convertView;
        }

        class ViewHolder {
            TextView nameView, countView;
            ImageView coverView;
        }
    }

}
