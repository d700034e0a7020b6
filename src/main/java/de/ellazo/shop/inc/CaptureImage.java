/*
 * Snapshots a laid-out view into a bitmap and writes a bitmap as a PNG into the external storage
 * root. capture draws onto an RGB_565 canvas, so transparency is not kept.
 */
package de.ellazo.shop.inc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import app.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CaptureImage {

    public Bitmap capture(View view) {

        Bitmap bitmap = null;
        // A null view, or one not yet measured (zero width or height), yields null instead of a
        // zero-sized bitmap.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        return bitmap;
    }

    public void store(Bitmap bitmap, String fileName) {

        try {
            String destFilePath = Environment.getExternalStorageDirectory()
                    .toString();
            File dest = new File(destFilePath, fileName);
            FileOutputStream out = new FileOutputStream(dest);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (IOException e) {
            AppLogger.e("store", e);
        }
    }
}
