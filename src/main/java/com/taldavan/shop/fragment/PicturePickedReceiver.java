/*
 * Stores the path chosen in AddPictureDialog into the fragment's picPath. It does not upload; that
 * happens later in onActivityResult.
 */
package com.taldavan.shop.fragment;

import com.taldavan.shop.dialog.AddPictureDialog;

class PicturePickedReceiver implements AddPictureDialog.PictureSelectListener {
    final BasicInfoFragment fragment;

    PicturePickedReceiver(BasicInfoFragment basicInfoFragment) {
        this.fragment = basicInfoFragment;
    }

    @Override
    public void onPictureSelected(String path) {
        this.fragment.picPath = path;
    }
}
