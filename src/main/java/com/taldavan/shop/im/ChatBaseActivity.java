package com.taldavan.shop.im;

import android.view.View;

import newx.app.BaseActivity;

/**
 * Base of the chat screens: the app's base activity with a back button handler for their layouts.
 */
public class ChatBaseActivity extends BaseActivity {
    /**
     * Public with one View parameter, as android:onClick in the chat layouts requires; closes the
     * screen.
     */
    public void back(View view) {
        finish();
    }
}
