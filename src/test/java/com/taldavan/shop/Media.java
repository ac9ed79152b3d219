package com.taldavan.shop;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's MediaStore, with the pictures or videos a test puts in; a selection "column = ?"
 * keeps the rows whose column has the value asked for. A query waits while a test holds the lock
 * of this class.
 */
public class Media extends ContentProvider {
	/**
	 * Statics, because Robolectric makes the provider itself; each put replaces what the last one
	 * held.
	 */
	private static List<String> columns;
	private static Object[][] rows;
	private static List<Cursor> cursors = new ArrayList<>();

	/**
	 * Puts the rows in the phone's MediaStore, each with its values in the order of the columns.
	 */
	public static void put(String[] columns, Object[]... rows) {
		Media.columns = Arrays.asList(columns);
		Media.rows = rows;
		// allClosed covers only the cursors handed out since this put.
		cursors.clear();
		// Registered under MediaStore's authority, so the app's MediaStore queries land here.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Whether the app closed every cursor it was given. */
	public static boolean allClosed() {
		return cursors.stream().allMatch(Cursor::isClosed);
	}

	/**
	 * Puts pictures of 20 KB in the phone's MediaStore, each a bucket and a path where a JPEG is
	 * written, the later ones newer.
	 */
	public static void pictures(String... bucketsAndPaths) throws IOException {
		// Pairs of bucket and path: six strings give three rows; an odd last string is dropped.
		Object[][] rows = new Object[bucketsAndPaths.length / 2][];
		for (int i = 0; i < rows.length; i++) {
			JobTest.jpeg(bucketsAndPaths[2 * i + 1]);
			// DATE_ADDED is the row's index, so later pairs are newer; 20480 bytes is 20 KB.
			rows[i] = new Object[] { bucketsAndPaths[2 * i], bucketsAndPaths[2 * i + 1], i, 20480 };
		}
		put(new String[] { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.ImageColumns.SIZE }, rows);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Waits while a test holds the lock.
		synchronized (Media.class) {
			cursors.add(cursor);
		}
		for (Object[] row : rows) {
			// Only the first word of the selection and the first argument count, and the value
			// must equal the stored one, type included. The uri and order are not read, so rows
			// keep their put order.
			if (selection == null || args[0].equals(row[columns.indexOf(selection.split(" ")[0])])) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[columns.indexOf(projection[i])];
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
