/*
 * Extends the ConvenientBanner carousel so that, once a parent is registered with setParentView,
 * each touch event other than ACTION_UP asks that parent not to intercept. The request is made in
 * the banner's dispatch, intercept and touch handlers alike. A gesture that starts on the banner
 * therefore stays with the banner instead of being taken over by the registered parent. With no
 * parent set, all three handlers behave as the base class does.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

/**
 * 自定义ConvenientBanner
 */
public class CusConvenientBanner extends ConvenientBanner {

    private ViewGroup mView;

    public CusConvenientBanner(Context context) {
        super(context);
    }


    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mView != null) {
            if (ev.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mView != null) {
            if (ev.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mView != null) {
            if (ev.getAction() != MotionEvent.ACTION_UP) {
                mView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setParentView(ViewGroup mView) {
        this.mView = mView;
    }

}
