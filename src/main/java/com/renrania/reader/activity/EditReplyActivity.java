package com.renrania.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renrania.reader.event.EditCommentEvent;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

/**
 * Screen for replying to a comment of a reply list. It hosts the reply editor (EditCommentReplyDialog) and closes with it; the reply
 * reaches the list through the editor's EditCommentEvent.
 */
public class EditReplyActivity extends BaseActivity {
    public static final int COMMUNITY_REPLY = EditCommentReplyDialog.COMMUNITY_REPLY;
    private EditCommentReplyDialog dialog;

    public static void startActivity(Context context, int loginCode, EditCommentEvent event) {
        Intent intent = new Intent(context, EditReplyActivity.class);
        intent.putExtra("loginCode", loginCode);
        intent.putExtra("event", event);
        context.startActivity(intent);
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
        return "edit_reply";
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
