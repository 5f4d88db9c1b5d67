/*
 * Shows a list of WorkInfoBean items in a three-column grid above a count line, with a receive
 * action and a close action that report through OnClickListener. onCreate reads give and
 * receiveNum once, so setData must come before the first show. show does nothing when the list is
 * empty. Back and outside touches do not dismiss it, and neither button dismisses it, so the
 * caller must dismiss from the listener.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.CollectorReceiveAdapter;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.EmptyUtils;
import com.renrania.reader.views.dialog.BottomBaseDialog;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取弹窗
 */
public class CollectorReceiveDialog extends BottomBaseDialog {

    private TextView tvReceiveNum;
    private TextView tvReceive;
    private CollectorReceiveAdapter adapter;
    private RecyclerView rlvReceiveDialog;

    private List<WorkInfoBean> give = new ArrayList<>();
    private LinearLayout llShadow;
    private String receiveNum;

    public CollectorReceiveDialog(Context context) {
        super(context);
        this.context = context;
        // The adapter starts with no data and gets the list in onCreate.
        adapter = new CollectorReceiveAdapter(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collector_receive);

        tvReceiveNum = findViewById(R.id.tv_receive_dialog_num);

        tvReceive = findViewById(R.id.tv_receive_dialog);
        tvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with no null check, so it must be set before the user can
                // tap.
                onClickListener.onClick();
            }
        });

        llShadow = findViewById(R.id.ll_receive_dialog_shadow);

        findViewById(R.id.iv_receive_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClose();
            }
        });

        // A missing count is shown as "0". The count is wrapped in a colored font tag and put into
        // dialog_receive_count through the format argument, then rendered with Html.fromHtml; for
        // example "3" becomes "<font color=\"#ff5a49\">3</font>" inside that string.
        receiveNum = receiveNum == null ? "0" : receiveNum;
        String str = "<font color=\"#ff5a49\">" + receiveNum + "</font>";
        tvReceiveNum.setText(Html.fromHtml(context.getResources().getString(R.string.dialog_receive_count, str)));

        // The adapter keeps the list held at this moment. A later setData only replaces the field,
        // so an open dialog shows the old list.
        adapter.setNewData(give);
        rlvReceiveDialog = findViewById(R.id.rlv_receive_dialog);
        rlvReceiveDialog.setAdapter(adapter);
        rlvReceiveDialog.setLayoutManager(new GridLayoutManager(context, 3));
        ShadowDrawable.setShadowDrawable(llShadow, DensityUtils.dp2px(22), Color.parseColor("#81ff5a49"), DensityUtils.dp2px(8), 0, DensityUtils.dp2px(6));

        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Back and outside touches do not close the dialog.
        setCancelable(false);
    }

    public void setData(List<WorkInfoBean> give, String receiveNum) {
        // Stores the given list and count as they are. They take effect when onCreate next runs.
        this.give = give;
        this.receiveNum = receiveNum;
    }

    @Override
    public void show() {
        // An empty list means the dialog is never shown, and onCreate does not run.
        if (give.size() == 0)
            return;
        super.show();
    }

    public boolean isEmpty() {
        return EmptyUtils.isEmpty(give);
    }

    private OnClickListener onClickListener;
    private Context context;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick();

        void onClose();
    }
}
