package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

/**
 * Screen for replying to a comic comment from the comment list. It hosts the reply editor (EditCommentReplyDialog) and closes with it; the reply
 * reaches the list through the editor's EditCommentEvent.
 */
public class EditCommentReplyActivity extends BaseActivity {
    public static final int COMIC_COMMENT_REPLY = EditCommentReplyDialog.COMIC_COMMENT_REPLY;
    private EditCommentReplyDialog dialog;

    public static void startActivity(Activity activity, int requestCode, int loginCode, EditCommentEvent event) {
        Intent intent = new Intent(activity, EditCommentReplyActivity.class);
        intent.putExtra("loginCode", loginCode);
        intent.putExtra("event", event);
        activity.startActivityForResult(intent, requestCode);
    }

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
    public String onPageName() {
        return "edit_comment_reply";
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
