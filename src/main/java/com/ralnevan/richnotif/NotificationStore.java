/*
 * Each database method opens its own DatabaseHelper and closes it in a finally block, so no
 * connection outlives a call. Read and deleted mids are string sets in the SharedPreferences file
 * "com.ralnevan.richnotif". query merges the read set into every notification it builds. save
 * refuses any mid in the deleted set. delete writes that tombstone and drops the mid's read mark.
 * markRead only adds to the read set, even for a mid that is not stored.
 */
package com.ralnevan.richnotif;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevan.sdk.db.DatabaseHelper;
import com.ralnevan.sdk.db.NotifsTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The rich notifications kept on the device, in the SDK's notifs table (one row per mid, oldest
 * first). The table has no read flag: the mids read, and those the user deleted (so that a fetch
 * does not bring them back), are kept in preferences.
 */
final class NotificationStore {
	/**
	 * Order matters: query reads these columns by index 0 to 9, so adding or moving a column means
	 * changing both places.
	 */
	private static final String[] COLUMNS = {"mid", "subject", "content", "date", "actionType", "actionData",
			"actionLabel", "ruleLat", "ruleLon", "expirationDate"};

	private final Context context;

	NotificationStore(Context context) {
		this.context = context;
	}

	/** Stores n unless a notification with its mid is stored or was deleted. */
	void save(RichNotification n) {
		// The tombstone check keeps a notification the user deleted from coming back on the next
		// inbox fetch.
		if (deleted().contains(n.id)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("mid", n.id);
		values.put("subject", n.title);
		values.put("content", n.content);
		values.put("date", n.date);
		values.put("actionType", n.actionType);
		values.put("actionData", n.actionData);
		values.put("actionLabel", n.actionLabel);
		values.put("ruleLat", n.latitude);
		values.put("ruleLon", n.longitude);
		values.put("expirationDate", n.expirationDate);
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			// With CONFLICT_IGNORE, a row that violates a table constraint is skipped without
			// error and any existing row is left unchanged, never updated.
			helper.getWritableDatabase().insertWithOnConflict(NotifsTable.TABLE_NAME, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		} finally {
			helper.close();
		}
	}

	/** All stored notifications, oldest first. */
	ArrayList<RichNotification> getAll() {
		return query(null, null);
	}

	/** The stored notification with this mid, or null. */
	RichNotification get(String mid) {
		ArrayList<RichNotification> found = query("mid = ?", new String[]{mid});
		// If several rows share the mid, the oldest by _id is returned.
		return found.isEmpty() ? null : found.get(0);
	}

	void delete(String mid) {
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			helper.getWritableDatabase().delete(NotifsTable.TABLE_NAME, "mid = ?", new String[]{mid});
		} finally {
			helper.close();
		}
		Set<String> deleted = deleted();
		deleted.add(mid);
		Set<String> read = read();
		read.remove(mid);
		// Both sets go in one commit so they change together. The deleted set only ever grows.
		prefs().edit().putStringSet("deleted", deleted).putStringSet("read", read).commit();
	}

	void markRead(String mid) {
		Set<String> read = read();
		read.add(mid);
		prefs().edit().putStringSet("read", read).commit();
	}

	private ArrayList<RichNotification> query(String selection, String[] args) {
		ArrayList<RichNotification> list = new ArrayList<RichNotification>();
		// The read set is loaded once before the cursor loop, so each row's flag is a set lookup.
		Set<String> read = read();
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().query(NotifsTable.TABLE_NAME, COLUMNS, selection, args, null, null,
					"_id");
			try {
				while (c.moveToNext()) {
					RichNotification n = new RichNotification();
					n.id = c.getString(0);
					n.title = c.getString(1);
					n.content = c.getString(2);
					n.date = c.getString(3);
					n.actionType = c.getString(4);
					n.actionData = c.getString(5);
					n.actionLabel = c.getString(6);
					n.latitude = c.getString(7);
					n.longitude = c.getString(8);
					n.expirationDate = c.getString(9);
					n.read = read.contains(n.id);
					list.add(n);
				}
			} finally {
				c.close();
			}
		} finally {
			helper.close();
		}
		return list;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("com.ralnevan.richnotif", Context.MODE_PRIVATE);
	}

	private Set<String> read() {
		// SharedPreferences forbids modifying the set getStringSet returns, so callers edit this
		// copy and write it back whole.
		return new HashSet<String>(prefs().getStringSet("read", new HashSet<String>()));
	}

	private Set<String> deleted() {
		return new HashSet<String>(prefs().getStringSet("deleted", new HashSet<String>()));
	}
}
