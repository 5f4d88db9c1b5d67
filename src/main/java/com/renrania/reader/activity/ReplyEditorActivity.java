package com.renrania.reader.activity;

import android.os.Bundle;

import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

/**
 * A screen that hosts the reply editor (EditCommentReplyDialog) and closes with it; the reply
 * reaches the list through the editor's EditCommentEvent. Extras: "event" and "loginCode".
 */
abstract class ReplyEditorActivity extends BaseActivity {
    private EditCommentReplyDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
        initData();
    }

    @Override
    public void init() {
        EditCommentEvent event = (EditCommentEvent) getIntent().getSerializableExtra("event");
        dialog = new EditCommentReplyDialog(this, event.getCommentType(), event);
    }

    @Override
    public void initView() {
        dialog.setOnDismissListener(this::finish);
        dialog.setOnDismissListener(d -> finish());
    }

    @Override
    public void initData() {
        dialog.show(getIntent().getIntExtra("loginCode", 0));
        // Not shown when the user must log in or bind a phone first; those screens take over.
        if (!dialog.isShowing()) {
            finish();
        }
    }

    @Override
    public void initListener() {
    }
}
