/*
 * Queries the media store for videos, newest added first, and fills a grid with one caption for
 * each video. Each video's path and length are kept in parallel lists. A tap looks up both lists
 * by the tapped position, returns them as the activity's result and closes it.
 */
package com.taldavan.shop.im;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.taldavan.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos; a tap hands the chosen one (extras path and dur, its length in
 * milliseconds) back to whoever opened ImageGridActivity.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * paths, durations and the captions that loadVideos returns share one index for each video,
     * and the grid position indexes all three.
     */
    private final List<String> paths = new ArrayList<String>();
    private final List<Integer> durations = new ArrayList<Integer>();

    /**
     * One name a video, newest first.
     */
    private List<String> loadVideos() {
        List<String> names = new ArrayList<String>();
        // Columns are requested in the order data, duration, display name, which the indexes 0, 1
        // and 2 below rely on.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DISPLAY_NAME },
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the lists and the grid empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                durations.add(cursor.getInt(1));
                // The caption is the name, a new line, then whole seconds; integer division drops
                // the remainder, so 65432 ms shows 65秒.
                names.add(cursor.getString(2) + "\n" + cursor.getInt(1) / 1000 + "秒");
            }
            cursor.close();
        }
        return names;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_image_grid_fragment, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.im_row_video, loadVideos()));
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same position indexes the parallel lists that the grid's captions were built
        // alongside.
        Intent data = new Intent().putExtra("path", paths.get(position)).putExtra("dur", durations.get(position));
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
