/*
 * Bottom sheet, three quarters of the screen high, that lists logistics entries and reports the
 * tapped one's name and id. Entries are cached in UserSession.logisticsList. The first open sends
 * a "freightlist" request and LogisticsCallback stores the reply. Later opens fill the adapter
 * from the cache without a network call. Taps are handled by LogisticsItemClickListener through
 * the package-visible adapter and listener fields.
 */
package com.taldavan.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taldavan.shop.R;
import com.taldavan.shop.adapter.LogisticAdapter;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.model.LogisticList;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.widget.WjListView;

import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.UIUtils;
import newx.util.Utils;

public class LogisticsDialog extends Dialog {

	private WjListView listView ;
	private Context context;

	LogisticAdapter adapter;
	LogisticsSelectListener listener;

	/**
	 * Tag of the latest request; the callback drops any result whose tag differs.
	 */
	private String requestTag;
	private LoginConflictListener callback = new LogisticsCallback();

	public LogisticsDialog(Context context, LogisticsSelectListener listener) {
		super(context ,  R.style.DialogTheme);
		this.context = context;
		this.listener = listener;
	}

	private String lastName = "";
	private String lastId = "";

	private void loadLogistics(){
		// A null cache means nothing has loaded yet. An empty but non-null list counts as loaded
		// and is shown as is, with no request and no toast.
		if(UserSession.logisticsList == null){
			Map<String , Object> params = CommonUtils.buildAuthParams();
			params.put("vs_act" , "freightlist");
			requestTag = HttpRequest.getInstance().get(context, ServerUrls.getIndexUrl() , params ,
					LogisticList.class , callback , false);
		}else{
			adapter.setItems(UserSession.logisticsList ,false );
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_goods_flow);

		Window window = getWindow();
		int width = WindowManager.LayoutParams.MATCH_PARENT;
		// e.g. a UIUtils.getScreenH value of 1920 gives a 1440-pixel sheet.
		int height = UIUtils.getScreenH(context) * 3 / 4;
		window.setLayout(width, height);
		window.setGravity(Gravity.BOTTOM);

		listView = (WjListView) this.findViewById(R.id.listView);
		listView.setDivider(null);
		listView.forbidRefresh();

		adapter = new LogisticAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new LogisticsItemClickListener(this));

		// Must run after the adapter is created, because both the cache branch and the callback
		// end in adapter.setItems.
		loadLogistics();

	}

	public interface LogisticsSelectListener{

		public void onSelected(String name , String id);
	}

	class LogisticsCallback extends LoginConflictListener{

		@Override
		public void onNoResponse(String errorMsg) {
			super.onNoResponse(errorMsg);
		}

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// Results from requests other than the latest one are ignored.
			if(result.tag.equals(requestTag)){
				LogisticList list = (LogisticList) result.data;
				// A nonzero retcode changes neither the cache nor the list, so the next open
				// requests again; no message is shown.
				if(list.retcode == 0){
					UserSession.logisticsList = list.list;
					adapter.setItems(list.list, false);
					// The reply list is cached even when empty, so only a null list causes a
					// refetch on the next open.
					if(list.list == null || list.list.isEmpty()){
						Utils.showToast(context , "亲，您还没有物流信息，快去设置吧！");
					}
				}
			}
		}
	}
}
