/*
 * Lists every chat conversation that holds at least one message, sorted by ConversationComparator,
 * and lets the user search, open or delete them. onActivityCreated looks up the views, builds the
 * adapter over the conversations list and attaches the listener classes. Each of those listeners
 * keeps a reference to this fragment and works on its package-private fields. refresh reloads that
 * same list in place, notifies the adapter, then asks HxUserManager to fetch user details for the
 * conversations. The hosting activity is cast to MainActivity in several places, and its
 * isConflict flag suppresses setup and refreshes.
 */
package com.taldavan.shop.im;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.adapter.ChatAllHistoryAdapter;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.taldavan.shop.R;
import com.taldavan.shop.activity.MainActivity;
import com.taldavan.shop.component.HxUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * "会话"页面，显示所有人的聊天记录
 * 
 */
public class ConversationHistoryFragment extends Fragment {
    /** Controls */
    private ListView conversationList;
    EditText searchInput;
    /**
     * Shown by ConversationFilterWatcher while the query has text, hidden when it is empty.
     */
    ImageButton clearButton;
    /**
     * Snapshot of all groups taken in onActivityCreated; ConversationItemClickListener replaces it
     * with a fresh one on every click.
     */
    List<EMGroup> groups;
    /**
     * Last value given to onHiddenChanged; false until then, so onResume refreshes while the
     * fragment has never been hidden.
     */
    private boolean hidden;
    private InputMethodManager inputMethodManager;
    /**
     * The list passed to the adapter's constructor; refresh clears and refills this same instance
     * rather than assigning a new one.
     */
    private List<EMConversation> conversations;
    ChatAllHistoryAdapter historyAdapter;
    public RelativeLayout errorLayout;
    public TextView errorMessageView;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A state saved during a conflict makes setup stop here, leaving views, adapter and
        // listeners unset.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            return;
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        errorLayout = (RelativeLayout)getView().findViewById(R.id.rl_error_item);
        errorMessageView = (TextView) errorLayout.findViewById(R.id.tv_connect_errormsg);


        // Loaded before the adapter is built, since the adapter is constructed with this list.
        conversations = loadConversations();
        //连接listview
        conversationList = (ListView) getView().findViewById(R.id.list);
        historyAdapter = new ChatAllHistoryAdapter(getActivity(), 1, conversations);
        // 设置adapter
        conversationList.setAdapter(historyAdapter);
        groups = EMGroupManager.getInstance().getAllGroups();
        // Tapping a row opens its chat, and a long press shows the delete menu registered below.
        conversationList.setOnItemClickListener(new ConversationItemClickListener(this));
        // 注册上下文菜单
        registerForContextMenu(conversationList);
        // Touches on the list hide the soft keyboard and are then handled as usual.
        conversationList.setOnTouchListener(new HistoryTouchListener(this));
        searchInput = (EditText) getView().findViewById(R.id.query);
        clearButton = (ImageButton) getView().findViewById(R.id.search_clear);
        searchInput.addTextChangedListener(new ConversationFilterWatcher(this));
        clearButton.setOnClickListener(new SearchClearListener(this));

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_message) {
            // The menu info's position picks the conversation from the adapter.
            EMConversation tobeDeleteCons = historyAdapter.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
            // 删除此会话
            EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
            // Stored invite messages under the same user name are deleted too, before the adapter
            // drops the row and the unread label is recounted.
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            // Removing from the adapter and notifying updates the list without a full reload.
            historyAdapter.remove(tobeDeleteCons);
            historyAdapter.notifyDataSetChanged();

            // 更新消息未读数
            ((MainActivity) getActivity()).updateUnreadLabel();

            return true;
        }
        // Any other item falls through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Inflated on each long press of the registered list; only delete_message is handled in
        // onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.im_delete_message, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.im_fragment_conversation_history, container, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Showing the fragment again reloads conversations; hiding it does not.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            // Refreshes on resume only when the fragment is visible and the activity has no
            // conflict.
            if(!((MainActivity)getActivity()).isConflict){
                refresh();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Recorded so that a recreated fragment skips its setup in onActivityCreated.
        if (((MainActivity)getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取全部有消息的会话并排序
     */
    private List<EMConversation> loadConversations() {
        Hashtable<String, EMConversation> copyConversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conv : copyConversations.values()) {
            // Conversations with no messages are dropped: of five conversations where two are
            // empty, three are returned.
            if (conv.getAllMessages().size() != 0) {
                list.add(conv);
            }
        }
        sortConversations(list);
        return list;
    }

    private void sortConversations(List<EMConversation> conversations) {
        // Sorts in place with a comparator that holds a reference to this fragment.
        Collections.sort(conversations, new ConversationComparator(this));
    }

    private void syncConversations() {
        // Hands the current list and a callback bound to this fragment to HxUserManager.
        HxUserManager.getInstance().fetchUsersForConversations(conversations, new ConversationUserInfoCallback(this));
    }

    void hideKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not already state hidden
        // and some view holds focus, since the window token comes from that focused view.
        if (this.getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    public void refresh() {
        // The list is cleared and refilled in place, the adapter is notified after the refill, and
        // the user fetch runs last on the reloaded list.
        conversations.clear();
        conversations.addAll(loadConversations());
        historyAdapter.notifyDataSetChanged();
        syncConversations();
    }
}
