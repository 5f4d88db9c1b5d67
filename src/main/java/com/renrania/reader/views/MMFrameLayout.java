/*
 * A frame layout that watches every touch passing down to its children and reports vertical finger
 * movement to a MoveYListener, while still dispatching each event normally. ACTION_DOWN records
 * the start point, and each ACTION_MOVE measures the step from the last reference point. The step
 * is reported, and the reference point advanced, only when a listener is set and the horizontal
 * part of the step is under 50 pixels. init reads the title-height dimension once at construction.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renrania.reader.R;
import com.renrania.reader.utils.ConvertUtils;

public class MMFrameLayout  extends FrameLayout {
    private float y =0;
    private float lastY =0;
    private MoveYListener yListener;
    public float movey ;
    public float x ;
    /**
     * Computed once in init by passing the main title height dimension through ConvertUtils.dp2px.
     */
    private float MOVE_RANGE;
    public float lastX;
    public float movex;
    private Context context;


    public MMFrameLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MMFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MMFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     *处理recycleView中手指上移或下滑时recycleView不滚动的问题，重写viewgroup的dispatchTouchEvent()方法
     * 并写一个接口到recycleView中，用于处理recycleview中手指上移或下滑，让recycleView开始滚动
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            y = ev.getY();
            x = ev.getX();
            lastY = y;
            lastX = x;
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            float y1 = ev.getY();
            float x1 = ev.getX();
            // movey is positive when the finger moves up, because it is the previous Y minus the
            // current Y.
            movey  = lastY - y1;
            movex = lastX - x1;
            // Example: reference point (100, 400) and a move to (120, 380) give movex -20, under
            // 50, so moveY receives -20. A move to x 160 gives movex -60: nothing is reported and
            // the reference point stays, so the next step is measured from the old point.
            if (yListener != null&&Math.abs(movex)<Math.abs(50)){
                yListener.moveY(-movey);
                lastY  = y1;
                lastX = x1;

            }
        }

        // The event is always forwarded to the superclass, so children get normal touch delivery
        // whether or not the listener fired.
        return super.dispatchTouchEvent(ev);
    }

    private void init() {

        MOVE_RANGE = ConvertUtils.dp2px(context,context.getResources().getDimension(R.dimen.main_title_height));
    }

    /**
     *设置监听
     */
    public void setyListener(MoveYListener yListener) {
        this.yListener = yListener;
    }

    public interface MoveYListener{
         void moveY(float move);
     }

}
