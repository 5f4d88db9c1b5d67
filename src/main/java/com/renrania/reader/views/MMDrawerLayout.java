/*
 * A DrawerLayout that copies the superclass's left and right ViewDragHelper fields into same-named
 * fields of its own through reflection, once, in the constructor, so that other code can find them
 * on this class.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

/**
 * 阅读页左右抽屉。BaseActivity.setCustomLeftEdgeSize/RightEdgeSize 通过反射在本类上查找
 * mLeftDragger/mRightDragger 来加宽边缘滑动区，所以这里持有父类的两个拖动助手
 */
public class MMDrawerLayout extends DrawerLayout {
    private final ViewDragHelper mLeftDragger;
    private final ViewDragHelper mRightDragger;

    public MMDrawerLayout(Context context) {
        this(context, null);
    }

    public MMDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftDragger = dragger("mLeftDragger");
        mRightDragger = dragger("mRightDragger");
    }

    private ViewDragHelper dragger(String name) {
        try {
            Field field = DrawerLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return (ViewDragHelper) field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // When the field is missing or cannot be accessed, the helper stays null, so code that
            // reads these fields has to allow for null.
            return null;
        }
    }
}
