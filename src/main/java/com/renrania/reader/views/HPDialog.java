/*
 * A rating prompt built on MessageDialog, with a third "下次再说" (later) option added below the two
 * buttons. The positive button reports 0, the negative 1 and the added text 2, all to the listener
 * set through setOnClickListener.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.views.dialog.MessageDialog;

/**
 * 求好评：去好评回调 0，去吐槽回调 1，下次再说回调 2
 */
public class HPDialog extends MessageDialog {
    public HPDialog(Context context) {
        super(context);
        setTexts("喜欢就给个好评吧", "你的鼓励是我们前进的动力，也欢迎告诉我们哪里做得不好。", "我要吐槽", "去好评");
        TextView later = new TextView(context);
        later.setText("下次再说");
        later.setTextColor(0xffbbbbbb);
        later.setTextSize(14);
        later.setGravity(Gravity.CENTER);
        // The extra option goes into the positive button's grandparent, which must be a
        // LinearLayout, so it lands under the button row at a height of 40 dp.
        later.setOnClickListener(v -> choose(2));
        ((LinearLayout) positiveButton.getParent().getParent()).addView(later, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * context.getResources().getDisplayMetrics().density)));
    }

    public void setOnClickListener(OnClickListener listener) {
        setChoiceListener(listener);
    }

    @Override
    protected void onNegative() {
        choose(1);
    }

    @Override
    protected void onPositive() {
        choose(0);
    }

    public interface OnClickListener extends OnChoiceListener {
    }
}
