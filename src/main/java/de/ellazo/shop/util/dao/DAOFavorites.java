/*
 * Stores favorite products in their own SQLite file, using the table layout from AbsDao, and keeps
 * an in-memory copy of all rows for lookups. Every add and remove reloads that copy from the
 * database and reports its size to the observer. The isFavorites and isStyleInFavorites checks
 * read only the copy, never the database. The copy is static, so all instances share it and it
 * reflects whichever instance reloaded last.
 */
package de.ellazo.shop.util.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.log.AppLogger;

import de.ellazo.shop.api.response.StyleWrapper;

import java.util.ArrayList;
import java.util.List;

public class DAOFavorites extends AbsDao {

	private static final String DBNAME = "databaseV3.sqlite";
	private static final int VERSION = 1;

	/**
	 * Null until the first instance is constructed; the lookup methods assume it has been loaded.
	 */
	private static List<Product> dbCache = null;
	
	private IDatabaseObserver observer = null;

	public DAOFavorites(Context appContext, IDatabaseObserver observer) {
		super(appContext, DBNAME, null, VERSION);
		this.observer = observer;
		notifyDatasetChanged();
	}

	/**
	 * Clears the previous list before replacing it, so any caller still holding the old list sees
	 * it empty.
	 */
	private synchronized void notifyDatasetChanged() {
		if (dbCache != null) {
			dbCache.clear();
		}
		dbCache = allProducts();
		observer.notifyDatasetChanged(dbCache.size());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		final String createStmt = createStmt("favorites");
		db.execSQL(createStmt);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS favorites");
		onCreate(db);
	}

    /**
     * Matches by itemId, styleId and variationId through Product.equals. The String overload below
     * instead matches any row with that itemId, ignoring case.
     */
    public boolean isFavorites(Product product) {
        return dbCache.contains(product);
    }

	public boolean isFavorites(String itemId) {
		for (Product each: dbCache) {
			if (each.getItemId().equalsIgnoreCase(itemId)) {
				return true;
			}
		}
		return false;
	}

    public boolean isStyleInFavorites(String styleId) {
        for (Product each: dbCache) {
            if (each.getStyleId().equalsIgnoreCase(styleId)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * A duplicate of the three-column key throws SQLiteConstraintException, which is logged, and
	 * the cache and observer are left unchanged.
	 */
	public void addProduct(Product product) {
		try {
			final String addStmt = product.toSql("favorites");
			this.getWritableDatabase().execSQL(addStmt);
			notifyDatasetChanged();
		} catch (SQLiteConstraintException e) {
            AppLogger.error("addProduct", e);
		}
	}

	/**
	 * Reports a fresh row count but does not reload the cache. Only count changes, and count is
	 * not part of equality, so cached lookups keep matching.
	 */
	public void updateProduct(Product product) {
		try {
			final String addStmt = product.updateSql("favorites");
			this.getWritableDatabase().execSQL(addStmt);
			observer.notifyDatasetChanged(allProducts().size());
		} catch (SQLiteConstraintException e) {
            AppLogger.error("updateProduct", e);
		}
	}

	/**
	 * Deletes by itemId alone, so every style and variation of that item leaves the favorites.
	 */
	public void removeProduct(Product product) {
		final String itemId = DatabaseUtils.sqlEscapeString(product.getItemId());
        String removeStmt = String.format("DELETE FROM favorites WHERE itemId = %s", itemId);
		this.getWritableDatabase().execSQL(removeStmt);
		notifyDatasetChanged();
	}
    
    public void removeStyle(StyleWrapper style) {
        String ssql = String.format("DELETE FROM favorites WHERE styleId = %s",
                DatabaseUtils.sqlEscapeString(style.getStyleId()));
        this.getWritableDatabase().execSQL(ssql);
        notifyDatasetChanged();
    }

	public List<Product> allProducts() {
		String query = "SELECT * FROM favorites";
		Cursor cursor = this.getReadableDatabase().rawQuery(query, new String[] { });
		List<Product> allProducts = new ArrayList<>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			Product product = new Product();

			product.itemId = cursor.getString(0);
            product.styleId = cursor.getString(1);
            product.variationId = cursor.getString(2);
			product.name = cursor.getString(3);
			product.count = cursor.getInt(4);
			product.size = cursor.getString(5);
			product.color = cursor.getString(6);
			product.price = cursor.getDouble(7);
			product.oldPrice = cursor.getDouble(8);
			product.status = cursor.getString(9);
			product.image = cursor.getString(10);

			allProducts.add(product);
		}
		cursor.close();
		return allProducts;
	}

}
