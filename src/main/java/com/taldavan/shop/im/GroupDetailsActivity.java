package com.taldavan.shop.im;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.taldavan.shop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情: the name and members of the group in the extra groupId.
 */
public class GroupDetailsActivity extends ChatBaseActivity {
    /**
     * The open screen, null when none is; closed when the user leaves the group or it ends.
     */
    public static GroupDetailsActivity instance;

    /**
     * instance is set here and cleared in onDestroy, so others can close the open screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_group_details);
        instance = this;
        String groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
        // Stays empty when the group is not known locally; the title then falls back to the id.
        List<String> members = new ArrayList<String>();
        if (group != null) {
            members = group.getMembers();
        }
        ((TextView) findViewById(R.id.group_name)).setText(group != null ? group.getGroupName() : groupId);
        ((ListView) findViewById(R.id.list)).setAdapter(new MemberAdapter(members));
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * A member's name and picture a row; the signed-in user is 我.
     */
    class MemberAdapter extends ArrayAdapter<String> {
        MemberAdapter(List<String> members) {
            super(GroupDetailsActivity.this, R.layout.im_row_member, members);
        }

        /**
         * Reuses convertView when given, so each row inflates only once and is then rebound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.im_row_member, parent, false);
            }
            // The item is a member's user name; showUser fills the name and avatar.
            ChatActivity.showUser(getItem(position), (TextView) convertView.findViewById(R.id.name),
                    (ImageView) convertView.findViewById(R.id.avatar));
            return convertView;
        }
    }
}
