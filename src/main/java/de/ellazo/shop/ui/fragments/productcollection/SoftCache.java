package de.ellazo.shop.ui.fragments.productcollection;

import android.os.Handler;
import android.view.View;

import app.log.AppLogger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two-level view cache. Up to 10 views are held strongly. Views pushed out move to soft references
 * that the garbage collector may clear.
 */
public class SoftCache<K, T extends View> {
    private static final int HARD_CACHE_CAPACITY = 5;
    private static final int DELAY_BEFORE_PURGE = 10 * 1000; // in milliseconds

    // Soft cache for views kicked out of hard cache
    final ConcurrentHashMap<K, SoftReference<T>> sSoftObjectCache = new ConcurrentHashMap<K, SoftReference<T>>(
            HARD_CACHE_CAPACITY / 2);

    /**
     * Access-ordered map. The eldest entry is moved to the soft cache when an 11th view is added
     * (HARD_CACHE_CAPACITY * 2 = 10).
     */
    private final HashMap<K, T> sHardCache = new LinkedHashMap<K, T>(
            HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<K, T> eldest) {
            {
                if (size() > HARD_CACHE_CAPACITY * 2) {
                    // Entries push-out of hard reference cache are transferred to soft reference cache
                    sSoftObjectCache.put(eldest.getKey(),
                            new SoftReference<T>(eldest.getValue()));
                    return true;
                } else
                    return false;
            }
        }
    };

    /**
     * Posts to the looper of the thread that creates the cache.
     */
    private final Handler purgeHandler = new Handler();

    private final Runnable purger = new Runnable() {
        @Override
        public void run() {
            clearCache();
        }
    };

    /**
     * Adds this view to the cache.
     *
     * @param url          The key of the view
     * @param objectToDraw The view for drawing.
     */
    public void add(final K url, final T objectToDraw) {
        if (objectToDraw != null) {
            synchronized (sHardCache) {
                sHardCache.put(url, objectToDraw);
            }
        }
    }

    /**
     * @param url The key of the view to retrieve from the cache.
     * @return The view if found in cache, null otherwise.
     */
    public T get(final K url) {
        AppLogger.debug(String.format("get %s", url));
        T object = null;
        // The hard cache is locked because LinkedHashMap is not thread-safe. The soft map is a
        // ConcurrentHashMap and is read outside the lock.
        synchronized (sHardCache) {
            // First try the hard reference cache
            object = sHardCache.get(url);
            if (object != null) {
                // View found in hard cache
                // Move element to first position, so that it is removed last
                sHardCache.remove(url);
                sHardCache.put(url, object);
                return object;
            }
        }

        // Then try the soft reference cache
        final SoftReference<T> objReference = sSoftObjectCache.get(url);
        if (objReference != null) {
            object = objReference.get();
            if (object != null) {
                // View found in soft cache
                return object;
            } else {
                // View was garbage collected
                sSoftObjectCache.remove(url);
            }
        }

        return null;
    }

    /**
     * Clears the view cache used internally to improve performance.
     */
    public void clearCache() {
        AppLogger.debug("clearCache");
        sHardCache.clear();
        sSoftObjectCache.clear();
    }

    /**
     * Allow a new delay before the automatic cache clear is done.
     */
    private void resetPurgeTimer() {
        AppLogger.debug("resetPurgeTimer");
        purgeHandler.removeCallbacks(purger);
        purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
    }
}
