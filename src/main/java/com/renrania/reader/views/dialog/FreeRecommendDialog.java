/*
 * Shows one recommended work in a centered, full-width dialog with a cover whose top corners are
 * rounded, a title and up to two short category labels. onCreate inflates the layout and wires the
 * taps, and setData then fills the views, so setData works only after the dialog has been created,
 * normally by the first show. Each tap goes to the single OnClickListener as a type code, and the
 * dialog never dismisses itself. The back key and outside touches are ignored, and each tap
 * handler calls the listener without a null check, so a listener must be set before the user can
 * tap.
 */
package com.renrania.reader.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.views.MultipleTextViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreeRecommendDialog extends Dialog {

    public SimpleDraweeView sdvWaitFreeRecommendIcon;
    private TextView titleTV;
    public MultipleTextViewGroup mtvWaitFreeRecommendCate;
    private OnClickListener onClickListener;
    public TextView ok;
    public TextView cancel;

    public FreeRecommendDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_recommend);
        titleTV = findViewById(R.id.tv_wait_free_recommend_title);
        sdvWaitFreeRecommendIcon = findViewById(R.id.sdv_wait_free_recommend_icon);
        GenericDraweeHierarchy hBuilder = sdvWaitFreeRecommendIcon.getHierarchy();
        // Radii are given in the order top-left, top-right, bottom-right, bottom-left, so only the
        // two top corners are rounded by 16 dp.
        RoundingParams params = new RoundingParams().setCornersRadii(DensityUtils.dp2px(16.0F), DensityUtils.dp2px(16.0F), 0.0F, 0.0F);
        hBuilder.setRoundingParams(params);

        mtvWaitFreeRecommendCate = findViewById(R.id.mtv_wait_free_recommend_cate);
        // A tap anywhere on the root layout reports type 0, the same code as the ok button.
        findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(0);
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(0);
            }
        });
        TextView cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(1);
            }
        });
        // setFlags replaces the whole paint flag set, so underline is left as the only flag on the
        // cancel text.
        cancelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width and height are written into the window's attribute object and take effect only
        // when it is passed back through setAttributes below.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    public void setData(WorkInfoBean info) {
        titleTV.setText(info.getTitle());
        ImageLoaderUtils.displayImageDp(info.getCover_image_url(), sdvWaitFreeRecommendIcon, 264, 154);

        int cate_max_num = 2;

        List<String> textNames = new ArrayList<>();
        List<String> cateNames = new ArrayList<>();
        // Shows at most two category labels, each cut to at most its first two characters.
        // With three entries, only the first two in the
        // map's iteration order appear. A null or empty map hides the label group.
        if (info.getCate() != null && info.getCate().size() > 0) {
            mtvWaitFreeRecommendCate.setVisibility(View.VISIBLE);
            for (Map.Entry<String, String> stringStringEntry : info.getCate().entrySet()) {
                if (!cateNames.contains(String.valueOf(stringStringEntry.getKey()))) {
                    // Math.min keeps substring in range for short values: "Action" gives "Ac", a
                    // one-letter value is kept whole, and a null value becomes "nu" through
                    // String.valueOf.
                    textNames.add(String.valueOf(stringStringEntry.getValue()).substring(0, Math.min(2, String.valueOf(stringStringEntry.getValue()).length())));
                    cateNames.add(String.valueOf(stringStringEntry.getKey()));
                }
            }
            // subList takes the first min(size, 2) labels, so three collected labels give
            // subList(0, 2) and one label gives subList(0, 1).
            mtvWaitFreeRecommendCate.setTextViews(textNames.subList(0, textNames.size() > cate_max_num ? cate_max_num : textNames.size()));
        } else {
            mtvWaitFreeRecommendCate.setVisibility(View.GONE);
        }
    }

    /**
     * Leaving out the super call makes the back key do nothing.
     */
    @Override
    public void onBackPressed() {
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives 0 for the root area or ok and 1 for cancel.
     */
    public interface OnClickListener {
        void onClick(int type);
    }

}
