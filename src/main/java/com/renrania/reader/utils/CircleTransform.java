/*
 * Turns a loaded image into a round one for Picasso. It crops the centred square, paints that
 * square through a shader onto a transparent bitmap as a circle, and recycles the intermediate
 * bitmaps.
 */
package com.renrania.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts the largest centred circle out of the image.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 300x200 source the side is 200, so the crop starts at x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can hand back the source itself when the crop covers the whole image.
        // Recycling it then would destroy the square too, so the source is recycled only when a
        // new bitmap was made. Picasso's Transformation contract also requires the source to be
        // recycled whenever a different bitmap is returned.
        if (square != source) {
            source.recycle();
        }
        // ARGB_8888 keeps the corners outside the circle transparent.
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // Centre and radius are both half the side; for a side of 200 that is a circle of radius
        // 100 at (100, 100).
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle has been painted into result, so the square is no longer needed.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this as part of its cache key; the output depends on no parameter, so the
        // key is a constant.
        return "circle";
    }
}
