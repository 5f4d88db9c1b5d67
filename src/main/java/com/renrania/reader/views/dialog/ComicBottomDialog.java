/*
 * Presents a full-screen bottom menu for the comic reading screen with five action entries and a
 * cancel entry. onCreate inflates the layout, stretches the window to match its parent, looks up
 * the views in initView and only then attaches click handlers in initListener, which depends on
 * those views. Each action entry calls the matching OnClickListener method and then dismisses the
 * dialog; cancel only dismisses.
 */
package com.renrania.reader.views.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrania.reader.R;

/**
 * Description: 漫阅读界面底部弹出框
 */
public class ComicBottomDialog extends BottomBaseDialog {

    /**
     * Assigned in initView during onCreate, so they are null until the dialog has been created.
     */
    public TextView mDialogComicBottomShare, mDialogComicBottomWorksHomepage, mDialogComicBottomBookshelf,
            mDialogComicBottomHomepage, mDialogComicBottomFeedback, mDialogComicBottomCancel;

    /**
     * Not null-checked by the entry handlers, so it must be set before the user can tap an action
     * entry.
     */
    private ComicBottomDialog.OnClickListener onClickListener;

    private void initListener() {

        // The listener callback runs before dismiss is called, so it runs while the dialog is
        // still open.
        mDialogComicBottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onShareClick();
                dismiss();
            }
        });

        mDialogComicBottomWorksHomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onWorksHomepageClick();
                dismiss();
            }
        });

        mDialogComicBottomBookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onBookshelfClick();
                dismiss();
            }
        });

        mDialogComicBottomHomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onHomepageClick();
                dismiss();
            }
        });

        mDialogComicBottomFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onFeedbackClick();
                dismiss();
            }
        });

        mDialogComicBottomCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without notifying the listener, so no callback fires for cancelling.
                dismiss();
            }
        });
    }

    private void initView() {
        mDialogComicBottomShare = (TextView) findViewById(R.id.dialog_comic_bottom_share);
        mDialogComicBottomWorksHomepage = (TextView) findViewById(R.id.dialog_comic_bottom_works_homepage);
        mDialogComicBottomBookshelf = (TextView) findViewById(R.id.dialog_comic_bottom_bookshelf);
        mDialogComicBottomHomepage = (TextView) findViewById(R.id.dialog_comic_bottom_homepage);
        mDialogComicBottomFeedback = (TextView) findViewById(R.id.dialog_comic_bottom_feedback);
        mDialogComicBottomCancel = (TextView) findViewById(R.id.dialog_comic_bottom_cancel);

        // 背景遮罩与内容视图
        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comic_bottom);
        // Match-parent width and height replace the default dialog size so the layout fills the
        // screen.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        initView();
        initListener();
    }

    public ComicBottomDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(ComicBottomDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each method is called by one entry's click handler just before that handler dismisses the
     * dialog; the cancel entry has no callback.
     */
    public interface OnClickListener {

        /**
         * 分享
         */
        void onShareClick();

        /**
         * 作品主页
         */
        void onWorksHomepageClick();

        /**
         * 书架
         */
        void onBookshelfClick();

        /**
         * 主页
         */
        void onHomepageClick();

        /**
         * 反馈
         */
        void onFeedbackClick();
    }
}
