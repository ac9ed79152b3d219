package com.taldavan.shop.im;

import android.view.View;

import newx.app.BaseActivity;

/**
 * Base of the chat screens: the app's base activity with a back button handler for their layouts.
 */
public class BaseActivity2 extends BaseActivity {
    public void back(View view) {
        finish();
    }
}
