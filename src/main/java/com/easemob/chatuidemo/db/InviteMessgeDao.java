package com.easemob.chatuidemo.db;

import android.content.Context;

import com.taldavan.shop.R;

import newx.component.db.DBAdaptor;

/**
 * The friend requests kept on the device, in the table made by res/raw/chat_db.sql.
 */
public class InviteMessgeDao extends DBAdaptor {
	private static final String TABLE_NAME = "invite_messages";

	public InviteMessgeDao(Context context) {
		// Uses the same name, script and version as UserDao, so both open the same database file.
		super(UserDao.DB_NAME, R.raw.chat_db, UserDao.DB_VERSION);
	}

	/**
	 * Deletes the requests from the given user.
	 */
	public void deleteMessage(String from) {
		open();
		try {
			db.delete(TABLE_NAME, "username = ?", new String[] { from });
		} finally {
			// Runs even when the delete throws, so the database is never left open.
			close();
		}
	}
}
