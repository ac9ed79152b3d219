/*
 * Shows the caller's name and picture and a call state line. The answer and hangup methods are
 * button handlers that act on the chat SDK's current call.
 */
package com.taldavan.shop.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.taldavan.shop.R;
import com.taldavan.shop.component.HxUserManager;

/**
 * 语音通话: an incoming call from the user in the extra username, answered or hung up.
 */
public class VoiceCallActivity extends ChatBaseActivity {
    private TextView callStateView;

    /**
     * 接听
     */
    public void answer(View view) {
        // A false return means the call could not be answered, so it is reported as the caller
        // having hung up and the screen closes.
        if (EMChatManager.getInstance().answerCall()) {
            callStateView.setText("通话中...");
            // The answer button is hidden once the call is live, so it cannot be pressed again.
            view.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "对方已挂断", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 挂断, also to refuse the call.
     */
    public void hangup(View view) {
        // The call is ended before the screen closes, whether or not it was answered.
        EMChatManager.getInstance().endCall();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_voice_call);
        // Kept in a field because answer rewrites it.
        callStateView = (TextView) findViewById(R.id.call_state);
        HxUserManager.getInstance().showUserInfo(getIntent().getStringExtra("username"),
                (TextView) findViewById(R.id.name), (ImageView) findViewById(R.id.avatar), true);
    }
}
