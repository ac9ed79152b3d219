/*
 * Starts VoiceCallActivity as an incoming call when the chat SDK's incoming-voice-call broadcast
 * arrives, and passes it the caller's username.
 */
package com.easemob.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.taldavan.shop.im.VoiceCallActivity;

public class VoiceCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored. The new-task flag is needed because a receiver's context is
		// not an activity.
		if(action.equals(EMChatManager.getInstance().getIncomingVoiceCallBroadcastAction())) {
			String username = intent.getStringExtra("from");
			// 拨打方username
			context.startActivity(new Intent(context, VoiceCallActivity.class).putExtra("username", username)
					.putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

}
