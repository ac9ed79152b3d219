/*
 * Bottom sheet for writing and publishing a text post of up to 120 characters, pre-filled with
 * initialContent. onCreate fills the editor, shows the remaining count and attaches
 * CharLimitWatcher. The publish button validates the text and sends a "trendsadd" request.
 * PublishCallback matches the reply by requestTag. On success it sets UserSession.trendsChanged
 * and dismisses. On failure it leaves the dialog open for another try.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;

import java.util.HashMap;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class PublishTrendDialog extends Dialog implements View.OnClickListener{

	private Context context;
	/**
	 * One limit shared by validation, the initial counter and the error toast.
	 */
	final int maxLength = 120;

	EditText contentEdit;
	TextView countView;

	private String requestTag;

	private String initialContent;
	private String itemId;

	private LoginConflictListener callback  = new PublishCallback();

	public PublishTrendDialog(Context context,String initialContent , String itemId){
		super(context , R.style.DialogTheme);
		this.context = context;
		this.initialContent = initialContent;
		this.itemId = itemId;
	}

	private void publish(){
		String content = contentEdit.getText().toString();
		// Length counts Java chars: 120 passes, while 121 fails, and so does an empty text.
		if(Utils.isEmpty(content) || content.length() > maxLength){
			Toast.makeText(context , "动态内容要在 1-" + maxLength + " 字以内" , Toast.LENGTH_LONG).show();
		}else{
			Map<String , Object> params = new HashMap<>();
			params.put("app" , "api_store");
			params.put("vs_act" , "trendsadd");
			// UserSession.user must be non-null here, or this throws a NullPointerException.
			params.put("account" , UserSession.user.username);
			params.put("uuid" , UserSession.user.uuid);
			params.put("type" , "1");
			params.put("content" , content);
			params.put("id" , itemId);
			// Each tap sends a new request and replaces requestTag, so only the reply to the
			// latest tap is handled.
			requestTag = HttpRequest.getInstance().get(context, ServerUrls.getIndexUrl(),
					params, SimpleModel.class, callback, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.publish:
				publish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_trends);

		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		findViewById(R.id.publish).setOnClickListener(this);
		countView = (TextView) this.findViewById(R.id.count);
		contentEdit = (EditText) this.findViewById(R.id.content);
		contentEdit.setText(initialContent);

		// Shows the remaining allowance; e.g. a 20-character initial text gives 100. Later edits
		// go through CharLimitWatcher.
		countView.setText("" + (maxLength - contentEdit.getText().toString().length()));

		contentEdit.addTextChangedListener(new CharLimitWatcher(this));
	}

	class PublishCallback extends LoginConflictListener{
		@Override
		public void onNoResponse(String errorMsg) {
			super.onNoResponse(errorMsg);
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// Replies whose tag is not the latest requestTag are ignored.
			if(result.tag.equals(requestTag)){
				SimpleModel model = (SimpleModel) result.data;
				if(model.retcode == 0){
					// Raised only on success and never cleared in this class.
					UserSession.trendsChanged = true;
					Toast.makeText(context , "发布成功！" , Toast.LENGTH_LONG).show();
					dismiss();
				}else{
					Toast.makeText(context , "发布失败！" , Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
