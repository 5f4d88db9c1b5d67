/*
 * Tests the chapter comment sheet opened from the reader's bottom bar. It covers hot order,
 * posting, replying, liking, opening a thread, and reporting a comment or a reply. It also covers
 * refusals for logged-out users, blank text and reports without a reason. comments opens the sheet
 * and returns the reader's commentDialog field. send fills and sends whichever editor dialog was
 * shown last, so the click that opens an editor must come just before it. Report screens are
 * reached through the item menu's popup window or a dialog option, then followed with Host.follow.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renrania.reader.R;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.dialog.ComicCommentDialog;
import com.renrania.reader.views.dialog.CommonLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J11: a chapter's comments: hot and new lists, posting, replying, liking, reporting. */
@RunWith(RobolectricTestRunner.class)
public class J11CommentsTest {

    /** The comment sheet the reader's comment button opens. */
    static ComicCommentDialog comments(NewReadPageActivity reader) {
        reader.findViewById(R.id.view_bottom_tools_rl_reply).performClick();
        Host.settle();
        // Returns the reader's field, so later steps work on the sheet even after other dialogs
        // have appeared.
        return reader.commentDialog;
    }

    /** Types text into the comment editor that is showing and sends it. */
    static Dialog send(String text) {
        // The editor is taken as the latest dialog, so send must follow the click that opens it.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittext)).setText(text);
        edit.findViewById(R.id.view_comment_reply_send).performClick();
        Host.settle();
        // The editor is returned so callers can check it stays open when the text is refused.
        return edit;
    }

    @Test
    public void commentsShowAndAUserPostsRepliesLikesAndReports() {
        Host.agree();
        Host.login("13800000001");
        NewReadPageActivity reader = J10PaidChapterTest.read("101");
        ComicCommentDialog sheet = comments(reader);
        List<String> hot = Host.texts(sheet.rlvCommentDialog);
        // indexOf gives -1 for missing text, so the first check keeps a missing top comment from
        // passing the order comparison.
        assertTrue(hot.toString(), hot.indexOf("开篇的星空画得太美了！") >= 0 && hot.indexOf("开篇的星空画得太美了！") < hot.indexOf("父亲到底去哪了呢"));
        assertTrue(hot.toString(), hot.contains("夜猫子 回复 画画的阿青：同感，已经追了"));

        sheet.llCommentDialogEdit.performClick();
        send("第一次留言");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The sort toggle switches to newest first, where the new comment must come ahead of an
        // older one.
        sheet.tvCommentDialogSort.performClick();
        Host.settle();
        List<String> fresh = Host.texts(sheet.rlvCommentDialog);
        assertTrue(fresh.toString(), fresh.indexOf("第一次留言") >= 0 && fresh.indexOf("第一次留言") < fresh.indexOf("父亲到底去哪了呢"));

        // findViewById on the list returns the first match, the top item in newest order, which is
        // the comment just posted.
        sheet.rlvCommentDialog.findViewById(R.id.ll_comment_dialog_item_zan).performClick();
        Host.settle();
        assertEquals("感谢你的鼓励", ShadowToast.getTextOfLatestToast());
        sheet.rlvCommentDialog.findViewById(R.id.ll_comment_dialog_item_reply_btn).performClick();
        send("回复一下");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        sheet.rlvCommentDialog.findViewById(R.id.ll_content).performClick();
        CommentInfoActivity thread = (CommentInfoActivity) Host.follow();
        List<String> replies = Host.texts(thread.rlvCommentInfo);
        // The thread shows the posted comment, the reply to the logged-in user, and a count of 1
        // from the like.
        assertTrue(replies.toString(), replies.contains("第一次留言") && replies.contains("回复 小明爱看漫画：回复一下") && replies.contains("1"));

        sheet.rlvCommentDialog.findViewById(R.id.iv_comment_dialog_item_menu).performClick();
        // The item menu opens a popup window; its tv_window_reply entry leads to the report
        // screen.
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_reply).performClick();
        ReportActivity report = (ReportActivity) Host.follow();
        assertTrue(Host.texts(report.reportRg).contains("垃圾广告信息"));
        // RadioGroup.check takes a view id, so 1 picks the child whose id is 1.
        report.reportRg.check(1);
        report.findViewById(R.id.report_button).performClick();
        Host.settle();
        assertEquals("收到举报了，感谢宝宝帮助监督评论内容呢", ShadowToast.getTextOfLatestToast());
    }

    /** Reporting a reply shown under a comment reports that reply, not the comment it answers. */
    @Test
    public void reportingAReplyUnderACommentReportsTheReply() {
        Host.agree();
        Host.login("13800000001");
        ComicCommentDialog sheet = comments(J10PaidChapterTest.read("101"));
        // Tapping the reply line opens an options dialog; tapInDialog picks the report entry
        // there.
        Host.tap(Host.withText(sheet.rlvCommentDialog, "夜猫子 回复 画画的阿青：同感，已经追了"));
        Host.tapInDialog("举报");
        ReportActivity report = (ReportActivity) Host.follow();
        // The report intent carries the reply's id, text and author, not those of the parent
        // comment.
        assertEquals("2", report.getIntent().getStringExtra("comment_id"));
        assertEquals("同感，已经追了", report.getIntent().getStringExtra("content"));
        assertEquals("夜猫子", report.getIntent().getStringExtra("name"));
    }

    /** Logged out, writing asks for login; an empty comment or a reason-less report is refused before it is sent. */
    @Test
    public void loggedOutWritingAsksLoginAndEmptyCommentIsRefused() {
        Host.agree();
        NewReadPageActivity reader = J10PaidChapterTest.read("101");
        comments(reader).llCommentDialogEdit.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoginDialog);
        reader.findViewById(R.id.view_bottom_tools_send).performClick();
        // The bottom bar's send also needs login and raises the same dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoginDialog);

        Host.login("13800000001");
        reader = J10PaidChapterTest.read("101");
        // Logged in but with nothing typed, sending is refused with a toast instead of a request.
        reader.findViewById(R.id.view_bottom_tools_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        comments(reader).llCommentDialogEdit.performClick();
        // Whitespace alone counts as empty: the toast shows and the editor stays open.
        Dialog edit = send("   ");
        assertEquals("忘记写内容了呢～", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        reader.commentDialog.tvCommentDialogSort.performClick();
        Host.settle();
        // After switching to newest order, the blank text must not be among the comments.
        assertFalse(Host.texts(reader.commentDialog.rlvCommentDialog).contains("   "));

        View menu = reader.commentDialog.rlvCommentDialog.findViewById(R.id.iv_comment_dialog_item_menu);
        menu.performClick();
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_window_reply).performClick();
        ReportActivity report = (ReportActivity) Host.follow();
        // Sending with no reason selected is refused by a toast before any request.
        report.findViewById(R.id.report_button).performClick();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
    }
}
