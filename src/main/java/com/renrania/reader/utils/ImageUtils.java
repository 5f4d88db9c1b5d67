/*
 * Turns a drawable resource into a bitmap, and re-encodes an image file as a full-quality JPEG at
 * a given path.
 */
package com.renrania.reader.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * The drawable as a bitmap of its own size.
     */
    public static Bitmap getBitmap(Resources resources, int resId) {
        Drawable drawable = resources.getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, not a new one, so recycling it would break other
            // users of that drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colours, report -1. Raising the size to
        // at least 1 keeps createBitmap from throwing.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the image in file as a JPEG to path; false when file holds no image.
     */
    public static boolean toJPG(File file, String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        File out = new File(path);
        // Makes any missing parent folders so the stream can be opened.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // The result is whatever compress reports, and the stream is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
    }
}
