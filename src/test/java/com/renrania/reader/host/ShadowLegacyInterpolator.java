package com.renrania.reader.host;

import android.graphics.Interpolator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeInterpolator;

import java.util.Arrays;

/**
 * The host's android.graphics.Interpolator in Robolectric's legacy graphics mode, which has none of its
 * native part. Without it a view's scroll-bar fade never ended: each frame drew the bars and asked for the
 * next, each vsync moved the clock on, and Host.settle's idle() never ran dry. Key frames are met in a
 * straight line, frozen before the first and after the last. The native graphics mode keeps its own.
 */
@Implements(value = Interpolator.class, shadowPicker = ShadowLegacyInterpolator.Picker.class)
public class ShadowLegacyInterpolator {
    @RealObject
    private Interpolator real;
    private int[] times = new int[0];
    private float[][] frames = new float[0][];

    @Implementation
    protected void setKeyFrame(int index, int msec, float[] values, float[] blend) {
        if (times.length != real.getKeyFrameCount()) {
            times = Arrays.copyOf(times, real.getKeyFrameCount());
            frames = Arrays.copyOf(frames, real.getKeyFrameCount());
        }
        times[index] = msec;
        frames[index] = Arrays.copyOf(values, real.getValueCount());
    }

    @Implementation
    protected Interpolator.Result timeToValues(int msec, float[] values) {
        int last = times.length - 1;
        if (msec <= times[0]) {
            System.arraycopy(frames[0], 0, values, 0, frames[0].length);
            return Interpolator.Result.FREEZE_START;
        }
        if (msec >= times[last]) {
            System.arraycopy(frames[last], 0, values, 0, frames[last].length);
            return Interpolator.Result.FREEZE_END;
        }
        int i = 1;
        while (times[i] <= msec) i++;
        float t = (msec - times[i - 1]) / (float) (times[i] - times[i - 1]);
        for (int v = 0; v < frames[i].length; v++) values[v] = frames[i - 1][v] + t * (frames[i][v] - frames[i - 1][v]);
        return Interpolator.Result.NORMAL;
    }

    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowLegacyInterpolator.class, ShadowNativeInterpolator.class);
        }
    }
}
