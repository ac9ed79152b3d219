/*
 * Handles a tap on a message row. The message whose id is exactly "0" opens SysMsgActivity through
 * the adapter's context, and any other message opens a chat addressed by its hxid through
 * CommonUtils.openChat.
 */
package com.taldavan.shop.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavan.shop.activity.SysMsgActivity;
import com.taldavan.shop.model.Msg;
import com.taldavan.shop.util.CommonUtils;

class MsgClickListener implements View.OnClickListener {
    final MsgAdapter adapter;
    final Msg msg;

    @Override
    public void onClick(View view) {
        if ("0".equals(msg.id)) {
            Intent intent = new Intent(adapter.context, SysMsgActivity.class);
            adapter.context.startActivity(intent);
        } else {
            CommonUtils.openChat(adapter.context, msg.hxid);
        }
    }

    MsgClickListener(MsgAdapter adapter, Msg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }
}
