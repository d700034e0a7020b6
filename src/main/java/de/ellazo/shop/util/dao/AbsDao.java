/*
 * Base SQLiteOpenHelper that gives the basket and favorites databases one shared table layout.
 * Each subclass passes its own file name and version, then calls createStmt from onCreate with its
 * table name, so both tables have the same columns.
 */
package de.ellazo.shop.util.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AbsDao extends SQLiteOpenHelper {

	public AbsDao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * The primary key spans styleId, itemId and variationId, so inserting the same variation twice
	 * throws SQLiteConstraintException. The column order here fixes the indexes 0 to 10 that
	 * allProducts reads.
	 */
	protected String createStmt(String table) {
		String script = "CREATE TABLE %s (" +
				"itemId      TEXT    NOT NULL " +
				",styleId     TEXT    NOT NULL" +
				",variationId TEXT    NOT NULL" +
				",name        TEXT    NOT NULL " +
				",count       INTEGER NOT NULL DEFAULT 1" +
                ",size        TEXT    NOT NULL " +
				",color       TEXT    NOT NULL " +
				",price       TEXT    NOT NULL " +
                ",oldprice    TEXT    NOT NULL " +
				",status      TEXT    NOT NULL " +
				",image       TEXT    NOT NULL " +
				",PRIMARY KEY (styleId, itemId, variationId))";
		return String.format(script, table);
	}
}
