// Stand-in for fresco-processors (jp.wasabeef.fresco.processors), written from the app's callers:
// a Fresco postprocessor that blurs a copy of the decoded image (box blur, two passes each way).
// It makes the copy itself in Java: Fresco's own copy goes through native code this host lacks.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {
    private final int radius;

    public BlurPostprocessor(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        CloseableReference<Bitmap> copy = bitmapFactory.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        process(copy.get());
        return copy;
    }

    @Override
    public void process(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) return;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            blur(pixels, w, h, 1, w, Math.min(radius, w - 1));
            blur(pixels, h, w, w, 1, Math.min(radius, h - 1));
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel with r neighbours on each side along lines of length n (step apart). */
    private static void blur(int[] px, int n, int lines, int step, int lineStep, int r) {
        if (r < 1) return;
        int[] line = new int[n];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < n; i++) line[i] = px[base + i * step];
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = line[Math.max(0, Math.min(n - 1, i))];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int size = 2 * r + 1;
            for (int i = 0; i < n; i++) {
                px[base + i * step] = (int) (a / size) << 24 | (int) (red / size) << 16 | (int) (g / size) << 8 | (int) (b / size);
                int out = line[Math.max(0, i - r)], in = line[Math.min(n - 1, i + r + 1)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur=" + radius);
    }
}
