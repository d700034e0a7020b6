/*
 * Keeps the shopping basket in a local SQLite table and mirrors each change to a Basket object
 * once BasketBuilder delivers one. Construction reports the stored item count and then starts
 * building the Basket; onBasketCreated stores it, and until then add, update and remove touch only
 * the local table. After each write, all rows are read back, their counts summed, and the total
 * passed to the observer. The Basket decides emptiness: when it reports no purchases, the local
 * rows are deleted.
 */
package de.ellazo.shop.util.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import app.log.AppLogger;

import de.ellazo.shop.ActivityCommunicator;
import de.ellazo.shop.MainActivity;
import de.ellazo.shop.basket.Basket;
import de.ellazo.shop.basket.BasketBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DAOBasket extends AbsDao implements BasketBuilder.Delegate {

    private static final String DBNAME = "basket.sqlite";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, losing every stored row.
     */
    private static final int VERSION = 2;

    /**
     * Null until onBasketCreated runs; each use of this field is guarded by a null check, so local
     * storage works without it.
     */
    private Basket basket;

    /**
     * Checked and cleared in allProducts, so each time it is set true, exactly one export follows.
     */
    boolean shouldExportDb = false;

    IDatabaseObserver observer = null;

    /**
     * The observer must be non-null, since it is called here and by every write. itemCount opens
     * the database here, creating the table on first run, before any Basket exists.
     */
    public DAOBasket(Context appContext, IDatabaseObserver observer, ActivityCommunicator communicator) {
        super(appContext, DBNAME, null, VERSION);
        this.observer = observer;
        observer.notifyDatasetChanged(itemCount());
        BasketBuilder.buildBasket(this, communicator);
    }

    /**
     * Starts the Basket build again, for example after onFailedToCreateBasket has left basket
     * null.
     */
    public void notifyNetworkAvailable(ActivityCommunicator communicator) {
        BasketBuilder.buildBasket(this, communicator);
    }

    public boolean isConnected() {
        return (basket != null);
    }

    /**
     * Sums count over all rows rather than counting rows: two rows with counts 2 and 1 give 3.
     */
    public int itemCount() {
        int count = 0;
        for (Product each: allProducts()) {
            count += each.getCount();
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String createStmt = createStmt("basket");
        db.execSQL(createStmt);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS basket");
        onCreate(db);
    }

    /**
     * An empty Basket wins over local rows, which are deleted while the observer is told zero. A
     * non-empty Basket leaves the local table as it is.
     */
    @Override
    public void onBasketCreated(Basket basket) {
        this.basket = basket;

        if (basket.count() <= 0) {
            this.getWritableDatabase().execSQL("DELETE FROM basket");
            observer.notifyDatasetChanged(0);
        }

        AppLogger.info("onBasketCreated");
    }

    @Override
    public void onFailedToCreateBasket() {
        AppLogger.error("onFailedToCreateBasket");
    }

    /**
     * Copies the database file byte for byte to the root of external storage under the same name,
     * replacing any earlier copy. Nothing happens when that directory is not writable, and any
     * failure is only logged.
     */
    private void exportDB() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = String.format("//data//%s//databases//" + DBNAME, MainActivity.PACKAGE_NAME);
                String backupDBPath = DBNAME;
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (backupDB.exists()) {
                    backupDB.delete();
                }

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
        } catch (Exception e) {
            AppLogger.error("exportDB failed", e);
        }
    }

    /**
     * Products are equal when their three ids match. Adding a variation already stored increments
     * the stored copy (count 2 becomes 3) and routes it through updateProduct, which also updates
     * the Basket and notifies. A new product gets a count of at least 1, goes to the Basket if one
     * exists, then is inserted.
     */
    public void addProduct(Product product) {
        try {
            List<Product> allProducts = allProducts();
            if (allProducts.contains(product)) {
                Product theSame = allProducts.get(allProducts.indexOf(product));
                theSame.incCount();
                updateProduct(theSame);
            } else {
                if (product.getCount() <= 0) {
                    product.setCount(1);
                }

                if (basket != null) {
                    basket.addPurchase(product);
                }

                final String addStmt = product.toSql("basket");
                this.getWritableDatabase().execSQL(addStmt);
                observer.notifyDatasetChanged(itemCount());
            }
        } catch (SQLiteConstraintException e) {
            // Already in Basket
        }
    }

    /**
     * Refreshes the Basket and, once its delegate fires, reports the local item count; does
     * nothing before a Basket exists.
     */
    public void update() {
        AppLogger.info("Trying to update Basket");
        if (observer != null && basket != null) {
            basket.update(new Basket.Delegate() {
                @Override
                public void onAddFinished(Basket basket) {
                    observer.notifyDatasetChanged(itemCount());
                }
            });
        }
    }

    /**
     * Writes only the count column. A constraint failure is logged, and the observer is then not
     * notified.
     */
    public void updateProduct(Product product) {
        try {
            if (basket != null) {
                basket.updatePurchase(product);
            }

            final String addStmt = product.updateSql("basket");
            this.getWritableDatabase().execSQL(addStmt);
            observer.notifyDatasetChanged(itemCount());

        } catch (SQLiteConstraintException e) {
            AppLogger.error("updateProduct", e);
        }
    }

    /**
     * Removes just the one variation row, matched by all three escaped ids, together with the
     * matching Basket purchase.
     */
    public void removeProduct(Product product) {
        if (basket != null) {
            basket.removePurchase(product);
        }

        String removeStmt = String.format("DELETE FROM basket WHERE " +
                "itemId = %s " +
                "AND styleId = %s " +
                "AND variationId = %s",
                DatabaseUtils.sqlEscapeString(product.getItemId()),
                DatabaseUtils.sqlEscapeString(product.getStyleId()),
                DatabaseUtils.sqlEscapeString(product.getVariationId()));
        this.getWritableDatabase().execSQL(removeStmt);
        observer.notifyDatasetChanged(itemCount());
    }

    /**
     * Matches on itemId alone, so every style and variation row sharing that item is deleted. The
     * Basket is not changed here.
     */
    public void removeProductById(String itemId) {
        itemId = DatabaseUtils.sqlEscapeString(itemId);

        String removeStmt = String.format("DELETE FROM basket WHERE itemId = %s",
                itemId);
        this.getWritableDatabase().execSQL(removeStmt);
        observer.notifyDatasetChanged(itemCount());

    }

    /**
     * Columns are read by position, relying on the order in AbsDao.createStmt. Price and oldprice
     * are stored as text such as '12.50', which getDouble converts.
     */
    public List<Product> allProducts() {
        String query = "SELECT * FROM basket";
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

        if (shouldExportDb) {
            shouldExportDb = false;
            exportDB();
        }

        return allProducts;
    }

    /**
     * Clears the local rows only and reports zero to the field observer.
     */
    final void dropAll() {
        final String deleteAllStmt = "DELETE FROM basket";
        this.getWritableDatabase().execSQL(deleteAllStmt);
        observer.notifyDatasetChanged(0);
    }

    /**
     * Compares case-insensitively against itemId, since getId returns itemId, so any variation of
     * that item matches.
     */
    public boolean contains(String productId) {
        List<Product> products = allProducts();
        for (Product each: products) {
            if (each.getId().equalsIgnoreCase(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string when no Basket exists yet.
     */
    public String buildCheckoutUrl(Context context) {
        return (basket != null) ? basket.buildCheckoutUrl(context) : "";
    }

    /**
     * Unlike update(), this reports only when the refreshed Basket is missing or empty. The local
     * rows are then dropped, which notifies the field observer, and the observer passed here also
     * gets zero.
     */
    public void update(final IDatabaseObserver observer) {
        if (basket != null) {
            basket.update(new Basket.Delegate() {
                @Override
                public void onAddFinished(Basket basket) {
                    if ((basket == null)||(basket.count() <= 0)) {
                        dropAll();
                        observer.notifyDatasetChanged(0);
                    }
                }
            });
        }
    }
}
