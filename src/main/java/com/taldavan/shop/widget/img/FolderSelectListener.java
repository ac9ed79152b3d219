/*
 * When an album is picked, shows its name in the activity's folder label and reloads the grid with
 * that folder's image paths.
 */
package com.taldavan.shop.widget.img;

class FolderSelectListener implements AlbumDialog.OnAlbumSelectedListener {

    final ImageGridActivity activity;

    FolderSelectListener(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlbumSelected(AlbumInfo album) {
        activity.folderView.setText(album.name);
        activity.adapter.setItems(activity.loadBucketPaths(album.name), false);
    }
}
