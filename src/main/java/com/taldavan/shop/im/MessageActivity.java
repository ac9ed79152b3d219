package com.taldavan.shop.im;

import android.os.Bundle;
import android.widget.TextView;

import com.taldavan.shop.R;

/**
 * A short notice, its text in the extra msg, closed with its button.
 */
public class MessageActivity extends ChatBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before findViewById; a missing msg shows an empty text.
        setContentView(R.layout.im_activity_message);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
    }
}
