package com.taldavan.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.taldavan.shop.R;
import com.taldavan.shop.component.HxUserManager;
import com.taldavan.shop.component.LoginConflictListener;
import com.taldavan.shop.dialog.ConfirmDialog;
import com.taldavan.shop.fragment.HomeFragment;
import com.taldavan.shop.fragment.PersonalFragment;
import com.taldavan.shop.im.ConversationHistoryFragment;
import com.taldavan.shop.model.Version;
import com.taldavan.shop.util.CommonUtils;
import com.taldavan.shop.util.ServerUrls;

import java.util.HashMap;
import java.util.Map;

import newx.app.BaseFragmentActivity;
import newx.component.net.HttpRequest;
import newx.component.net.Result;
import newx.util.Utils;

/**
 * 主界面: 首页, 消息 and 我的, switched by the tabs at the bottom, which also lead to the finance
 * screen.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	private HomeFragment homeFragment;
	ConversationHistoryFragment conversationFragment;
	private PersonalFragment personalFragment;
	private Fragment[] fragments;
	/**
	 * The tab views in the order of fragments.
	 */
	private TextView[] tabViews;
	/**
	 * -1 matches no tab, so the first selectTab call always commits.
	 */
	private int currentTab = -1;

	/**
	 * True while the screen is paused; NewMessageReceiver updates the label and the conversation
	 * page only while it is not.
	 */
	boolean paused;
	/**
	 * The unread chat count on the message tab.
	 */
	TextView unreadCountView;
	/**
	 * The conversation page stops refreshing while this is set; the chat stand-in has no sign-in
	 * conflicts, so nothing sets it.
	 */
	public boolean isConflict = false;

	private NewMessageReceiver newMessageReceiver;
	private String versionTag;
	/**
	 * Created with the field, so it exists before onCreate calls checkVersion.
	 */
	private LoginConflictListener versionCallback = new VersionCallback();

	private void initViews() {
		tabViews = new TextView[] { (TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_message),
				(TextView) findViewById(R.id.tab_personal) };
		for (TextView tab : tabViews) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.tab_finance).setOnClickListener(this);
		unreadCountView = (TextView) findViewById(R.id.unread_msg_number);
	}

	/**
	 * Shows the page of the tab and hides the others; the pages stay added, so each keeps its state.
	 */
	private void selectTab(int index) {
		// Tapping the tab already shown does nothing.
		if (currentTab != index) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragments.length; i++) {
				if (i == index) {
					transaction.show(fragments[i]);
				} else {
					transaction.hide(fragments[i]);
				}
				// Only the selected tab is red. The arrays line up, so index i is the same page in
				// both.
				tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.text_default));
			}
			transaction.commit();
			currentTab = index;
		}
	}

	/**
	 * 检查更新
	 */
	private void checkVersion() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app", "api_public");
		params.put("vs_act", "checkversion");
		params.put("version", Utils.getAppVersion(this));
		params.put("type", "2");
		// The tag is kept so VersionCallback can tell this answer from others.
		versionTag = HttpRequest.getInstance().get(this, ServerUrls.getIndexUrl(), params, Version.class, versionCallback, false);
	}

	/**
	 * Shows the unread count of all chats on the message tab, or hides it when there is none.
	 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		unreadCountView.setText(String.valueOf(count));
		// A count of zero hides the label but keeps its space.
		unreadCountView.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Called when the shop logo changed.
	 */
	public void refreshHome() {
		homeFragment.refreshLogo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home:
			selectTab(0);
			break;
		case R.id.tab_message:
			selectTab(1);
			break;
		case R.id.tab_personal:
			selectTab(2);
			break;
		case R.id.tab_finance:
			startActivity(new Intent(this, FinanceActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initViews();

		homeFragment = new HomeFragment();
		conversationFragment = new ConversationHistoryFragment();
		personalFragment = new PersonalFragment();
		fragments = new Fragment[] { homeFragment, conversationFragment, personalFragment };
		// All three pages are added in one transaction, then selectTab hides every page but the
		// first.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment)
				.add(R.id.fragment_container, conversationFragment).add(R.id.fragment_container, personalFragment)
				.commit();
		selectTab(0);

		// 注册接收新消息的广播
		newMessageReceiver = new NewMessageReceiver(this);
		HxUserManager.getInstance().registerMessageReceiver(this, newMessageReceiver);

		// The notice service runs unless the notice switch in the settings is off.
		SharedPreferences prefs = getSharedPreferences("weijiesp", Context.MODE_PRIVATE);
		// The switch defaults to on, so the service also starts when the setting was never saved.
		if (prefs.getBoolean("notice", true)) {
			startService(CommonUtils.buildNotificationIntent(prefs));
		}

		checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the label update, which refreshes the count that was missed while paused.
		paused = false;
		updateUnreadLabel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, before the activity is torn down.
		unregisterReceiver(newMessageReceiver);
		super.onDestroy();
	}

	/**
	 * The logo picture comes back here from the camera or the album, since the picker is started
	 * from this activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on by hand. The picker reports to this activity, but the logo is handled by the
		// personal page.
		personalFragment.onActivityResult(requestCode, resultCode, data);
	}

	class VersionCallback extends LoginConflictListener {
		final MainActivity activity = MainActivity.this;

		@Override
		public void onRequestFinish(Result result) {
			super.onRequestFinish(result);
			// Only the answer to the version check is handled. The base listener still sees every
			// result first.
			if (result.tag.equals(versionTag)) {
				Version version = (Version) result.data;
				// retcode 0 means a newer version exists.
				if (version.retcode == 0) {
					new ConfirmDialog(activity).setMessage(version.content).setNegativeButton("下次再说", null)
							.setPositiveButton("立即更新", new MainVersionUpdateListener(this, version)).show();
				}
			}
		}
	}
}
