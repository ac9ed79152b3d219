/*
 * Builds the shop owner's home screen: shop name and logo, a message icon with an unread dot, a
 * share icon and a five-cell grid whose cells open the activities in tabActivities through
 * HomeGridClickListener. The share icon and the logo can each start a network request, and both
 * answer through the single responseHandler. That handler tells the two apart by comparing the
 * result tag with the tag stored when each request was sent. A fetched share URL and app download
 * URL are kept, so later taps show the dialog or install prompt without asking the server again.
 */
package com.taldavan.shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavan.shop.R;
import com.taldavan.shop.activity.CheckManageActivity;
import com.taldavan.shop.activity.CouponActivity;
import com.taldavan.shop.activity.GoodsActivity;
import com.taldavan.shop.activity.OrderActivity;
import com.taldavan.shop.activity.ShopManageActivity;
import com.taldavan.shop.activity.SysMsgActivity;
import com.taldavan.shop.util.ServerUrls;
import com.taldavan.shop.util.UserSession;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.dialog.QrCodeDialog;
import com.taldavan.shop.model.SimpleModel;
import com.taldavan.shop.model.Version;
import com.taldavan.shop.widget.CircularImage;

import java.util.HashMap;
import java.util.Map;

import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

public class HomeFragment extends Fragment implements OnClickListener {

	private CircularImage logoView;
	private ImageView msgIcon, unreadDot;
	private GridView gridView;
	private HomeGridAdapter gridAdapter;
	private QrCodeDialog shareDialog;
	/**
	 * Empty until the first successful share request; once set, showShareDialog opens the dialog
	 * without a network call.
	 */
	private String shareUrl;
	/**
	 * Both hold the tag returned by HttpRequest.get and are only read in responseHandler to route
	 * each result.
	 */
	private String shareRequestTag, versionRequestTag;
	
	/**
	 * Reloads the logo image from the current session user, for example after the logo has been
	 * changed elsewhere.
	 */
	public void refreshLogo() {
		CommonUtils.loadImage(UserSession.user.logo, logoView);		
	}
	
	/**
	 * Must run after gridView has been found in onCreateView; the click listener maps each cell
	 * position into tabActivities.
	 */
	private void setupGrid(){
		gridAdapter = new HomeGridAdapter(getActivity());
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new HomeGridClickListener(this));
	}
	
	/**
	 * Indexed by grid position and kept in the same order as the adapter's icons and labels, so
	 * cell 3 ("商品") opens GoodsActivity; all three arrays must stay five long and aligned.
	 */
	Class<?>[] tabActivities = new Class<?>[] {
		OrderActivity.class,
		ShopManageActivity.class,
		CheckManageActivity.class,
		GoodsActivity.class, CouponActivity.class };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home, container, false);
		msgIcon = (ImageView) v.findViewById(R.id.msg);
		msgIcon.setOnClickListener(this);
		unreadDot = (ImageView)v.findViewById(R.id.unread);
		View shareIcon = v.findViewById(R.id.ercode);
		shareIcon.setOnClickListener(this);
		logoView = (CircularImage)v.findViewById(R.id.logo);
		logoView.setOnClickListener(this);
		((TextView)v.findViewById(R.id.name)).setText(UserSession.user.shopname);
		gridView = (GridView)v.findViewById(R.id.gridView);
		setupGrid();
		return v;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Reloads the logo on every resume so changes show on return, and shows the dot only when
		// msg is 1; INVISIBLE keeps its layout space.
		if(UserSession.user!=null){
			CommonUtils.loadImage(UserSession.user.logo, logoView);
			unreadDot.setVisibility(UserSession.user.msg==1?View.VISIBLE:View.INVISIBLE);		
		}
	}
	
	private void showShareDialog(){
		if(!Utils.isEmpty(shareUrl)){
			// The dialog is built once with the first URL and reused on later taps.
			if(shareDialog==null)
				shareDialog=new QrCodeDialog(getActivity(), shareUrl);
			shareDialog.show();
		}else{
			// Starts from the auth parameters and adds the action name; the reply goes to
			// responseHandler, which shows the dialog.
			Map<String, Object> params = CommonUtils.buildAuthParams();
			params.put("vs_act", "usershare");
			shareRequestTag=HttpRequest.getInstance().get(getActivity(),
					ServerUrls.getIndexUrl(), params,
					SimpleModel.class, responseHandler, false);
		}
	}
	
	private void loadAppVersion(){
		// Unlike the share request, this one does not start from buildAuthParams.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_store");
		params.put("vs_act", "getuserapp");
		versionRequestTag=HttpRequest.getInstance().get(getActivity(),
				ServerUrls.getIndexUrl(), params,
				Version.class, responseHandler, false);
	}
	
	private LoginConflictListener responseHandler = new LoginConflictListener(){
		
		@Override
		public void onNoResponse(String msg){
			super.onNoResponse(msg);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// Only a result whose tag matches the stored version or share tag is handled; other
			// results fall through unchanged.
			if (result.tag.equals(versionRequestTag)) {
				Version v = (Version) result.data;
				// A retcode of 0 means success; any other code shows a long toast and stores
				// nothing.
				if (v.retcode == 0) {
					// The returned download URL is stored in UserSession.accountName, which the logo
					// click checks to skip this request next time.
					UserSession.accountName = v.url;
					promptInstall();
				} else {
					Toast.makeText(getActivity(), "获取悦购用户App下载地址失败，请稍后重试！",
							Toast.LENGTH_LONG).show();
				}
			}else if (result.tag.equals(shareRequestTag)) {
				SimpleModel r = (SimpleModel) result.data;
				if (r.retcode == 0) {
					// Caching the URL means the next tap on the share icon skips the request.
					shareUrl=r.url;
					if (shareDialog == null)
						shareDialog = new QrCodeDialog(getActivity(), shareUrl);
					shareDialog.show();
				} else{
					Utils.showToast(getActivity(), "读取推广链接失败！");
				}
			}
		}

	};

	/**
	 * The positive button hands this fragment to DownloadAppClickListener; the negative button has
	 * no listener of its own.
	 */
	private void promptInstall() {
		ConfirmDialog confirmDlg = new ConfirmDialog(getActivity());
		confirmDlg.setMessage("你还没有安装悦购用户App，现在下载吗？")
		.setNegativeButton("否", null)
		.setPositiveButton("是", new DownloadAppClickListener(this))
		.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ercode:
			showShareDialog();
			break;
		case R.id.msg:
			startActivity(new Intent(getActivity(), SysMsgActivity.class));
			// Cleared after launching the message screen so that onResume hides the unread dot on
			// return.
			UserSession.user.msg = 0;
			break;
		case R.id.logo:
			// open the shop in the user app, or offer to download it when missing
			Intent intent = new Intent();
			// Names an activity in another package explicitly and passes this shop's id as
			// "shop_id".
			intent.setClassName("com.taldavan.user",
					"com.taldavan.user.activity.ShopActivity");
			intent.putExtra("shop_id", UserSession.user.shopid);
			if (Utils.isIntentAvailable(getActivity(), intent)) {
				startActivity(intent);
			} else {
				// The first time, the download URL is fetched and the prompt follows from
				// responseHandler; once the URL is stored, the prompt is shown at once.
				if (Utils.isEmpty(UserSession.accountName)){
					loadAppVersion();
				}
				else
					promptInstall();
			}
			break;
		}
	}
	
	/**
	 * Serves five cells from two parallel arrays; getItem and getItemId return placeholders
	 * because clicks are resolved by position alone.
	 */
	class HomeGridAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		public HomeGridAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		private int[] icons=new int[]{R.drawable.manage_order, R.drawable.manage_shop, R.drawable.manage_verify,
				R.drawable.manage_goods, R.drawable.manage_coupon};
		private String[] labels=new String[]{"订单", "店铺", "验证", "商品", "优惠券"};
		
		@Override
		public int getCount() {
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class GridItemHolder{
			TextView label;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder;
			// Reuses a recycled cell and its holder when one is given, so the label view is looked
			// up only once per inflated cell.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_home, null);
				holder=new GridItemHolder();
				holder.label = (TextView)convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else{
				holder=(GridItemHolder)convertView.getTag();
			}
			holder.label.setText(labels[position]);
			// Sets the icon as a top compound drawable, so it is drawn above the label.
			holder.label.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
			return convertView;
		}
		
	}
}
