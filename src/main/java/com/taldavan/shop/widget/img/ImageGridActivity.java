/*
 * Lets the user pick up to a given number of images from the device media store, browsed one
 * folder at a time. onCreate sets up the header, preview button and grid, then startScan runs
 * ScanTask on a new thread to fill albums, and ScanHandler shows the first album. The folder label
 * opens AlbumDialog to switch albums. Tapping a grid cell toggles its path in selectedPaths
 * through ImageToggleListener, which also keeps selectedCount in step. ok returns the selected
 * paths as local Pictures in the result intent, and preview opens PreviewActivity with them.
 */
package com.taldavan.shop.widget.img;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavan.shop.R;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.widget.HeaderWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import newx.app.BaseActivity;
import newx.util.UIUtils;
import newx.widget.BaseXListAdapter;

public class ImageGridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by ScanTask on its worker thread and read by ScanHandler and the folder click; null
     * until the scan has stored its result.
     */
    List<AlbumInfo> albums;
    GridAdapter adapter;
    TextView folderView;
    private AlbumDialog albumDialog;

    private GridView gridView;

    private ContentResolver resolver;

    /** 选图最大值 */
    int maxCount;
    /**
     * ImageToggleListener changes this together with selectedPaths, so it equals that list's size.
     */
    int selectedCount = 0;

    /**
     * Insertion order is selection order, which is the order ok returns and preview shows.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();

    private HeaderWidget header;
    private TextView previewView;

    /**
     * Returns file paths of images whose folder display name equals name, newest first, skipping
     * files of 10240 bytes or less. The query sorts by date added ascending, so the loop walks
     * backwards from the last row.
     */
    final List<String> loadBucketPaths(String name) {
        List<String> result;

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.SIZE}, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?",
                new String[]{name}, MediaStore.Images.ImageColumns.DATE_ADDED);
        // moveToNext on a fresh cursor succeeds only if there is at least one row; no rows or a
        // null cursor give an empty list.
        if (cursor != null && cursor.moveToNext()) {
            result = new ArrayList<String>();
            // Starts at the newest row; moveToPrevious returns false after the first row, which
            // ends the loop.
            cursor.moveToLast();
            do {
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (size > 1024 * 10) {
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    result.add(path);
                }
            } while(cursor.moveToPrevious());
        } else {
            result = new ArrayList<String>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Must run after setContentView. It binds the folder label and creates the dialog before the
     * thread starts, so both exist when ScanHandler runs. ScanHandler is built here on the main
     * thread, so its message is handled there.
     */
    private void startScan() {
        folderView = (TextView) findViewById(R.id.folder);
        folderView.setOnClickListener(this);
        albumDialog = new AlbumDialog(this);
        ScanHandler handler = new ScanHandler(this);
        ScanTask task = new ScanTask(this, handler);
        new Thread(task).start();
    }

    /**
     * Wraps each selected path as a local Picture, in selection order, building a new list on
     * every call.
     */
    private ArrayList<Picture> getSelectedPictures() {
        ArrayList<Picture> pics = new ArrayList<Picture>();
        for (String path : selectedPaths) {
            pics.add(new Picture(path, true));
        }
        return pics;
    }

    /**
     * The header's right text ends with selected/max in parentheses, for example 2/9. The preview
     * button shows only when at least one image is selected.
     */
    final void updateTitle() {
        header.setTextRight("完成(" + selectedCount + "/" + maxCount + ")");
        previewView.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Groups media-store images by folder display name, walking newest first. Each album's stored
     * path is therefore its newest kept image, and albums are ordered by their newest image. Files
     * under 10240 bytes are neither stored nor counted.
     */
    final List<AlbumInfo> scanAlbums() {
        List<AlbumInfo> all;
        Map<String, AlbumInfo> groups = new HashMap<String, AlbumInfo>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.SIZE}, null,
                null, MediaStore.Images.ImageColumns.DATE_ADDED);
        if (cursor != null && cursor.moveToNext()) {
            all = new ArrayList<AlbumInfo>();
            cursor.moveToLast();
            do {
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if (size >= 10 * 1024) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    // The first image in a folder creates the album with count 1 and its path as
                    // the cover; later ones only increment the count, so three images give count
                    // 3.
                    if (groups.keySet().contains(name)) {
                        groups.get(name).count++;
                    } else {
                        String path = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        AlbumInfo info = new AlbumInfo(name, path, 1);
                        groups.put(name, info);
                        all.add(info);
                    }
                }
            } while(cursor.moveToPrevious());
        } else {
            all = new ArrayList<AlbumInfo>();
        }
        if (cursor != null) {
            cursor.close();
        }
        return all;
    }

    /**
     * Returns the selected pictures under the "pics" extra with RESULT_OK, then closes.
     */
    public void ok(View view) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("pics", getSelectedPictures());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder:
                albumDialog.showAlbums(albums, new FolderSelectListener(this));
                break;

            case R.id.preview:
                Intent intent = new Intent(this, PreviewActivity.class);
                // Preview always opens at the first selected picture.
                intent.putExtra("index", 0);
                intent.putParcelableArrayListExtra("pics", getSelectedPictures());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_img_grid);
        // The selection limit comes from the "count" extra and defaults to 1.
        maxCount = getIntent().getIntExtra("count", 1);
        resolver = getContentResolver();

        header = (HeaderWidget)findViewById(R.id.header);

        previewView = (TextView)findViewById(R.id.preview);
        previewView.setOnClickListener(this);
        // With nothing selected yet, the header reads 0 of max and the preview button is hidden.
        updateTitle();

        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);

        // The grid stays empty until ScanHandler loads the first album.
        startScan();
    }

    /**
     * Square cells a third of the screen width wide; each bind dims selected images and shows
     * their check mark.
     */
    class GridAdapter extends BaseXListAdapter<String> {

        private FrameLayout.LayoutParams itemParams;

        public GridAdapter(Context context) {
            super(context);
            int w = UIUtils.getScreenW(context);
            // A 1080-pixel-wide screen gives 360 by 360 cells.
            w /= 3;
            itemParams = new FrameLayout.LayoutParams(w, w);
        }

        @Override
        public View getListView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflate(R.layout.row_img_grid, null);

                holder = new ViewHolder();
                holder.check = (ImageView)convertView.findViewById(R.id.check);
                holder.image = (ImageView)convertView.findViewById(R.id.img);
                holder.image.setLayoutParams(itemParams);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            String path = (String) getItem(position);
            CommonUtils.loadLocalImage(path, holder.image);

            // Selection state is applied again on every bind because rows are recycled, and a
            // reused row must not keep the previous path's overlay.
            if (selectedPaths.contains(path)) {
                // A translucent black overlay marks the image as selected.
                holder.image.setColorFilter(Color.parseColor("#77000000"));
                holder.check.setVisibility(View.VISIBLE);
            } else {
                holder.image.setColorFilter(null);
                holder.check.setVisibility(View.GONE);
            }
            // A fresh listener on each bind ties the tap to this row's current path and holder.
            holder.image.setOnClickListener(new ImageToggleListener(ImageGridActivity.this, path, holder));

            return convertView;
        }

        class ViewHolder {
            ImageView image;
            ImageView check;
        }

    }
}
