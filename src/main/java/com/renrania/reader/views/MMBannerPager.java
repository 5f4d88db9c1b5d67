/*
 * A ViewPager that moves to the next page every turningTime ms after startTurning. turnTask turns
 * with animation and reposts itself while turning is true. stopTurning clears that flag and the
 * pending post. A touch down pauses turning, and the matching up or cancel resumes it with the
 * same interval. Detaching from the window removes the pending task.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自动翻页的横幅：startTurning 后每隔一段时间翻到下一页，手指按住时暂停
 */
public class MMBannerPager extends ViewPager {
    private long turningTime;
    private boolean turning;
    private boolean resumeAfterTouch;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages there is nothing to turn to, but the task keeps reposting,
            // so turning begins once more pages exist.
            if (turning && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (turning) {
                postDelayed(this, turningTime);
            }
        }
    };

    public MMBannerPager(Context context) {
        super(context);
    }

    public MMBannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startTurning(long time) {
        // Stops first so that repeated calls never leave two tasks posted.
        stopTurning();
        turningTime = time;
        turning = true;
        postDelayed(turnTask, time);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // resumeAfterTouch marks that this touch paused turning, so a touch while turning is
        // stopped does not start it on release.
        if (action == MotionEvent.ACTION_DOWN && turning) {
            stopTurning();
            resumeAfterTouch = true;
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && resumeAfterTouch) {
            resumeAfterTouch = false;
            startTurning(turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }
}
