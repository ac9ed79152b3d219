/*
 * Passes a tap on the camera view on to BasicInfoFragment.pickImage, which opens the picture
 * options dialog.
 */
package com.taldavan.shop.fragment;

import android.view.View;

class PickImageClick implements View.OnClickListener {
    final BasicInfoFragment fragment;

    PickImageClick(BasicInfoFragment basicInfoFragment) {
        this.fragment = basicInfoFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.pickImage();
    }
}
