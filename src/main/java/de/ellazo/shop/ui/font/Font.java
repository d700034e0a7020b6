/*
 * Holds one process-wide Typeface loaded from the app's assets. init must run before manager, and
 * the typeface is read through the instance that manager returns.
 */
package de.ellazo.shop.ui.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class Font {

    private static Font INSTANCE = null;

    private Typeface typefaceFargo;

    public static void init(AssetManager assets) {
        // Only the first init loads the asset; later calls are ignored, even with a different
        // AssetManager.
        if (INSTANCE == null) {
            INSTANCE = new Font();
            INSTANCE.typefaceFargo = Typeface.createFromAsset(assets, "FagoOT-CondBold.otf");
        }
    }

    public static Font manager() {
        if (INSTANCE == null) {
            throw new NullPointerException("Font not initialized");
        }
        return INSTANCE;
    }

    public Typeface getFargo() {
        if (typefaceFargo == null) {
            throw new NullPointerException("Typeface Fargo is null");
        }
        return typefaceFargo;
    }

}
