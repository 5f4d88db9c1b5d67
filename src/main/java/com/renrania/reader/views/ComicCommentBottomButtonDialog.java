/*
 * A bottom-anchored, full-width dialog with reply, report, detail and cancel actions. The first
 * three report 0, 1 and 2 to an optional OnClickListener and then dismiss; cancel only dismisses.
 * It uses the loading_dialog style, and the window height wraps the content.
 */
package com.renrania.reader.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * 漫画评论举报，回复、查看详情
 */
public class ComicCommentBottomButtonDialog extends Dialog {

    public ComicCommentBottomButtonDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    private TextView tvReply;
    private TextView tvReport;
    private TextView tvDetail;
    private TextView tvCancel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comic_comment_bottom);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Pinned to the bottom edge, full width, as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A touch outside closes the dialog without a callback.
        setCanceledOnTouchOutside(true);

        tvReply = findViewById(R.id.tv_comic_comment_dialog_bottom_reply);
        tvReport = findViewById(R.id.tv_comic_comment_dialog_bottom_report);
        tvDetail = findViewById(R.id.tv_comic_comment_dialog_bottom_detail);
        tvCancel = findViewById(R.id.tv_comic_comment_dialog_bottom_cancel);


        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; the dialog closes after each action either way.
                if (onClickListener != null) {
                    onClickListener.onClick(0);
                }
                ComicCommentBottomButtonDialog.this.dismiss();
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(1);
                }
                ComicCommentBottomButtonDialog.this.dismiss();
            }
        });

        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onClick(2);
                }
                ComicCommentBottomButtonDialog.this.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComicCommentBottomButtonDialog.this.dismiss();
            }
        });
    }

    private ComicCommentBottomButtonDialog.OnClickListener onClickListener;

    public void setOnClickListener(ComicCommentBottomButtonDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * type is 0 for reply, 1 for report and 2 for detail. Cancel reports nothing.
     */
    public interface OnClickListener {
        void onClick(int type);
    }
}
