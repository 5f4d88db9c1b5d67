/*
 * Paints a rounded rectangle with a drop shadow, with an optional previous background drawn on
 * top. The shape is inset by the shadow radius and shifted against the shadow offset, so the
 * blurred shadow stays inside the bounds. The static helpers build one and set it as a view's
 * background with a software layer.
 */
package com.renrania.reader.views.shadowdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 带阴影的圆角背景：形状四周留出阴影半径，阴影按偏移量画在形状下方
 */
public class ShadowDrawable extends Drawable {
    /**
     * Fills the shape with the background colour and carries the shadow layer.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    /**
     * 原背景，画在阴影形状之上；为空时只有填充色
     */
    private final Drawable content;
    private final RectF shapeRect = new RectF();

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY, Drawable content) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.content = content;
        shadowPaint.setColor(bgColor);
        // With no shadow colour or a zero radius, only the fill is drawn.
        if (shadowColor != 0 && shadowRadius > 0) {
            shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        }
    }

    /**
     * 默认样式：白底、8dp 圆角、浅灰阴影
     */
    public static void setShadowDrawableView(View view) {
        float d = view.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 16-pixel corner, a 12-pixel blur and a 4-pixel downward
        // offset, with translucent black as the shadow colour.
        setShadowDrawable(view, 0xffffffff, (int) (8 * d), 0x1e000000, (int) (6 * d), 0, (int) (2 * d));
    }

    /**
     * 保留控件原背景，在其下面加阴影
     */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        Drawable background = view.getBackground();
        if (background instanceof ShadowDrawable) {
            // 列表复用时再次设置，沿用最初的背景
            background = ((ShadowDrawable) background).content;
        }
        // The fill is always white in this form.
        apply(view, new ShadowDrawable(0xffffffff, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY, background));
    }

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        apply(view, new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY, null));
    }

    private static void apply(View view, ShadowDrawable drawable) {
        // 阴影层需要软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(drawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example with height 100, radius 6 and offsetY 2: the shape spans 4 to 92, its shadow is
        // centred on 6 to 94, and the blur of 6 reaches exactly 0 to 100.
        shapeRect.set(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
        if (content != null) {
            Rect inner = new Rect();
            // Drawable bounds are integers, so the float shape is rounded.
            shapeRect.round(inner);
            content.setBounds(inner);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(shapeRect, shapeRadius, shapeRadius, shadowPaint);
        if (content != null) {
            content.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter affect the shape and shadow, not the content drawable.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The shadow and rounded corners are partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
