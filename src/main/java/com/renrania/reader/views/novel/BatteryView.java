/*
 * Draws a strip half the screen width wide and 54dp high, holding the page background, a battery
 * gauge and the current time, all placed toward its right edge. Callers push the background and
 * colours through setmPageDrawBg and the charge through setmBatteryLevel. onDraw reads these
 * fields and the clock on every pass. The time changes on screen only when something invalidates
 * the view.
 */
package com.renrania.reader.views.novel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;
import com.renrania.reader.utils.TimeUtils;
import com.zennora.lib_common.base.BaseApplication;

public class BatteryView extends View {

    private int mPageBg;
    private int mTitleTipColor;

    private Paint mTipPaint;
    private Paint mBatteryPaint;
    private Drawable mPageDrawBg = null;

    /**
     * The fill divides this by 100, so it is expected as a percentage; it stays at 50 until a
     * level is set.
     */
    private int mBatteryLevel = 50;

    public BatteryView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are built once, on the first draw, but the colour is set again on every pass so a
        // new tip colour from setmPageDrawBg takes effect.
        if (mTipPaint == null) {
            mTipPaint = new Paint();
            mTipPaint.setTextAlign(Paint.Align.LEFT);
            mTipPaint.setTextSize(DensityUtils.dp2px(12));
            mTipPaint.setAntiAlias(true);
            mTipPaint.setSubpixelText(true);
        }
        mTipPaint.setColor(mTitleTipColor);

        if (mBatteryPaint == null) {
            mBatteryPaint = new Paint();
            mBatteryPaint.setAntiAlias(true);
            mBatteryPaint.setDither(true);
        }
        mBatteryPaint.setColor(mTitleTipColor);


        int topMargin = DensityUtils.dp2px(14);
        int topRight = ScreenUtils.getScreenWidth(BaseApplication.appContext()) / 2;
        int topBottom = DensityUtils.dp2px(54);
        Rect topBounds = new Rect(0, 0, topRight, topBottom);
        // With no drawable the whole canvas is filled with the colour. Otherwise the drawable must
        // be a BitmapDrawable, whose bitmap is scaled into the half-width, 54dp-high rect.
        if (mPageDrawBg == null) {
            canvas.drawColor(mPageBg);
        } else {
            canvas.drawBitmap(((BitmapDrawable) mPageDrawBg).getBitmap(), null, topBounds, null);
        }

        //画电池
        int batteryRight = topRight - DensityUtils.dp2px(24);
        int batteryBottom = topBottom - topMargin;
        // The battery body is as wide as three x characters measured at 12dp text size, so its
        // width follows the font.
        int width = (int) mTipPaint.measureText("xxx");
        int batteryHeight = DensityUtils.dp2px(10);
        int batteryCapHeight = DensityUtils.dp2px(4);
        // The 2dp-wide, 4dp-high cap is centred on the 10dp body: its top is 7dp and its bottom
        // 3dp above batteryBottom, so its midpoint matches the body's midpoint 5dp above
        // batteryBottom.
        Rect batteryCapRect = new Rect(batteryRight - DensityUtils.dp2px(2), batteryBottom - (batteryHeight + batteryCapHeight) / 2
                , batteryRight, batteryBottom - (batteryHeight + batteryCapHeight) / 2 + batteryCapHeight);
        Rect batteryRect = new Rect(batteryCapRect.left - width - DensityUtils.dp2px(0.5f), batteryBottom - batteryHeight,
                batteryCapRect.left - DensityUtils.dp2px(0.5f), batteryBottom);
        // The fill sits 2px inside the stroked outline and its width is (body width - 3) times
        // level/100. For example, a 30px body at level 50 gives a 13.5px fill.
        RectF batteryLevelRect = new RectF(batteryRect.left + 1 + 1, batteryRect.top + 1 + 1
                , batteryRect.left + 1 + 1 + (batteryRect.width() - 2 - 1) * (mBatteryLevel / 100f)
                , batteryBottom - 1 - 1);

        if (mBatteryLevel != -1) {
            mBatteryPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(batteryCapRect, mBatteryPaint);
            mBatteryPaint.setStyle(Paint.Style.STROKE);
            mBatteryPaint.setStrokeWidth(1);
            canvas.drawRect(batteryRect, mBatteryPaint);
            mBatteryPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(batteryLevelRect, mBatteryPaint);
        }

        //画时间
        float baseY = batteryRect.top + batteryHeight / 2 + -mTipPaint.getFontMetrics().top / 2 - mTipPaint.getFontMetrics().bottom / 2;
        String time = TimeUtils.getNowString(TimeUtils.FORMAT_TIME);
        // The time ends 4dp to the left of the battery body, because its measured width is
        // subtracted from the body's left edge.
        canvas.drawText(time, batteryRect.left - mTipPaint.measureText(time) - DensityUtils.dp2px(4), baseY, mTipPaint);
    }

    /**
     * A level of -1 keeps the previous value but still requests a redraw.
     */
    public void setmBatteryLevel(int mBatteryLevel) {
        if (mBatteryLevel != -1)
            this.mBatteryLevel = mBatteryLevel;
        invalidate();
    }

    public void setmPageDrawBg(Drawable bg, int pageBgColor, int tipColor) {
        this.mPageDrawBg = bg;
        this.mPageBg = pageBgColor;
        this.mTitleTipColor = tipColor;
        // No redraw is requested until the first draw has created the paints; that first onDraw
        // reads the new values anyway.
        if (mTipPaint != null)
            invalidate();
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Ignores the parent's measure specs and always reports half the screen width by 54dp, the
     * same box onDraw lays out in.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ScreenUtils.getScreenWidth(BaseApplication.appContext()) / 2, DensityUtils.dp2px(54));
    }

}
