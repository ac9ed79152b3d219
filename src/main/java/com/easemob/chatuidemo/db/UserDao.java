package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chatuidemo.domain.User;
import com.taldavan.shop.R;

import java.util.List;

import newx.component.db.DBAdaptor;

/**
 * The chat contacts kept on the device, in the table made by res/raw/chat_db.sql.
 */
public class UserDao extends DBAdaptor {
	static final String DB_NAME = "chat.db";
	/**
	 * InviteMessgeDao opens chat.db with this same version, so the two classes must change it
	 * together.
	 */
	static final int DB_VERSION = 1;
	private static final String TABLE_NAME = "users";

	public UserDao(Context context) {
		super(DB_NAME, R.raw.chat_db, DB_VERSION);
	}

	/**
	 * Replaces the stored contacts with the given ones.
	 */
	public void saveContactList(List<User> contactList) {
		open();
		// If anything throws before setTransactionSuccessful, the delete is rolled back and the
		// old contacts stay.
		db.beginTransaction();
		try {
			// Given an empty list, the table ends up empty.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				db.insert(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			close();
		}
	}
}
