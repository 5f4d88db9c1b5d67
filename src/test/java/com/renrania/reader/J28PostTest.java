/*
 * Robolectric tests of a community post's page and the screens it opens. open() launches
 * CommunityDetailsActivity with a COMMUNITY_ID extra as the feed does, and header() takes the row
 * at adapter position 0. showComments() scrolls in two steps to the comment rows after the images,
 * send() fills and sends whichever reply dialog is latest, and contents() lists comment texts. The
 * tests follow, like, favourite, comment, reply and report as a signed-in user, then reopen the
 * post to see that the server kept each change. They also cover the image viewer, a failed save,
 * signed-out refusals, a blank reply, a missing post, and a report that waited for a login.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.activity.CommunityCommentActivity;
import com.renrania.reader.activity.CommunityDetailsActivity;
import com.renrania.reader.activity.CommunityImgActivity;
import com.renrania.reader.activity.ReportActivity;
import com.renrania.reader.bean.childbean.CommentInfoBean;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.dialog.CommonLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J28: a post's page, with its images and comments, and what a signed-in user does there. */
@RunWith(RobolectricTestRunner.class)
public class J28PostTest {

    @Test
    public void signedInUserCommentsLikesFavouritesFollowsAndReports() {
        Host.agree();
        Host.login("13800000009"); // a new user, who follows nobody
        MainActivity main = Host.launch(MainActivity.class);
        J27CommunityTest.openCommunityTab(main);
        J27CommunityTest.feed(main, 1).recyclerView.getChildAt(0).performClick();
        CommunityDetailsActivity post = (CommunityDetailsActivity) Host.follow();
        // The loaded post has two images and 8 likes.
        assertEquals("星海旅人同人", post.post.getTitle());
        assertEquals(2, post.adapter.getImages().size());
        assertEquals("8", post.likesView.getText().toString());

        // The follow button sits in the header row. Following hides it, and the header is fetched
        // again to check.
        View follow = header(post).findViewById(R.id.item_hot_community_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Host.settle();
        assertEquals(View.GONE, header(post).findViewById(R.id.item_hot_community_btn).getVisibility());
        post.likeButton.performClick();
        Host.settle();
        // One like raises the count from 8 to 9.
        assertEquals("9", post.likesView.getText().toString());
        post.favoriteButton.performClick();
        Host.settle();
        assertTrue(post.favoriteButton.isSelected());

        showComments(post);
        post.replyButton.performClick();
        // replyButton opens the reply dialog, which is the latest dialog that send() uses.
        send("画得真好");
        // The new comment is listed before the existing one.
        assertEquals(List.of("画得真好", "太好看了，求更多！"), contents(post.adapter.comments));

        post.menuButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("举报", ((TextView) menu.findViewById(R.id.dialog_bottom_tv2)).getText().toString());
        menu.findViewById(R.id.dialog_bottom_tv2).performClick();
        ReportActivity report = (ReportActivity) Host.follow();
        // Picks the radio group's first reason and adds a text.
        report.reportRg.getChildAt(0).performClick();
        report.reportEdit.setText("广告");
        report.reportButton.performClick();
        Host.settle();
        // A sent report finishes the screen and thanks with a toast.
        assertTrue(report.isFinishing());
        assertEquals("收到举报了，感谢宝宝帮助监督评论内容呢", ShadowToast.getTextOfLatestToast());

        // the next opening shows it all back from the server
        CommunityDetailsActivity again = open("1");
        assertEquals("9", again.likesView.getText().toString());
        assertTrue(again.likeButton.isSelected());
        assertTrue(again.favoriteButton.isSelected());
        assertEquals(View.GONE, header(again).findViewById(R.id.item_hot_community_btn).getVisibility());
        // The reopened page lists these comments in newComments, in the same order.
        assertEquals(List.of("画得真好", "太好看了，求更多！"), contents(again.adapter.newComments));
    }

    @Test
    public void repliesHangUnderTheirCommentAndOpenInTheRepliesPage() {
        Host.agree();
        Host.login("13800000009");
        CommunityDetailsActivity post = open("1");
        showComments(post);
        for (String text : new String[]{"同问", "加一", "还有吗"}) {
            // Position imageCount + 4 is the first comment's row, and its reply button opens the
            // dialog for that comment. The holder is looked up again on each pass, since the list
            // is redrawn after a send.
            post.recyclerView.findViewHolderForAdapterPosition(post.imageCount + 4).itemView
                    .findViewById(R.id.item_community_comment_reply).performClick();
            send(text);
        }
        CommentInfoBean comment = post.adapter.comments.get(0);
        // Replies are appended after the existing one, in the order they were sent.
        assertEquals(List.of("谢谢喜欢~", "同问", "加一", "还有吗"), contents(comment.getReply()));

        post = open("1"); // the server's thread: four replies, three shown, and the way to all
        showComments(post);
        View row = post.recyclerView.findViewHolderForAdapterPosition(post.imageCount + 4).itemView;
        // Only three replies are drawn under the comment, although four exist.
        assertEquals(3, ((android.view.ViewGroup) row.findViewById(R.id.item_community_comment_more)).getChildCount());
        TextView more = row.findViewById(R.id.item_community_comment_more_tv);
        // The link gives the full count, 4.
        assertEquals("共4条回复 >", more.getText().toString());
        more.performClick();
        CommunityCommentActivity replies = (CommunityCommentActivity) Host.follow();
        assertEquals("太好看了，求更多！", replies.contentText.getText().toString());
        assertEquals(4, replies.detailsAdapter.getItemCount());
        RecyclerView list = replies.recyclerView;
        list.getChildAt(0).findViewById(R.id.item_community_comment_reply_tv).performClick(); // answer 画画的阿青's reply
        send("收到");
        // Four replies plus the new one, which is addressed to 画画的阿青.
        assertEquals(5, replies.detailsAdapter.getItemCount());
        assertEquals("画画的阿青", replies.detailsAdapter.comments.get(4).getReply_nickname());
        // The server's count for the comment now includes all five replies.
        assertEquals(5, open("1").adapter.newComments.get(0).getReply_count());
    }

    @Test
    public void imagesOpenInTheViewerAndALikeThereComesBack() {
        Host.agree();
        Host.login("13800000009");
        CommunityDetailsActivity post = open("1");
        // Position 1 is the first image row, and the click opens the viewer there.
        post.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_community_details_slv).performClick();
        CommunityImgActivity viewer = (CommunityImgActivity) Host.follow();
        // The title shows the current image over the total: 1/2, then 2/2 after moving the pager.
        assertEquals("1/2", viewer.titleView.getText().toString());
        viewer.viewPager.setCurrentItem(1);
        assertEquals("2/2", viewer.titleView.getText().toString());
        viewer.likeButton.performClick();
        Host.settle();
        assertTrue(viewer.likeButton.isSelected());
        viewer.closeButton.performClick();
        // The viewer's result goes back to the post page, which shows the like without a reload.
        Host.returnResult(post, viewer);
        assertTrue(post.likeButton.isSelected());
        assertEquals("9", post.likesView.getText().toString());
        assertEquals("9", open("1").likesView.getText().toString());
    }

    /** A picture the server no longer has is not saved: the viewer says the download failed. */
    @Test
    public void savingAPictureTheServerNoLongerHasFails() {
        Host.agree();
        // The permission is granted up front, so the save is attempted instead of asking for it.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommunityDetailsActivity post = open("1");
        post.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_community_details_slv).performClick();
        CommunityImgActivity viewer = (CommunityImgActivity) Host.follow();
        // Rewrites the first image's URL path, in place, so the server has no such image.
        viewer.images.get(0).setU(viewer.images.get(0).getU().replace("/img/", "/gone/"));
        viewer.menuButton.performClick();
        Host.tapInDialog("保存图片");
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalsAndGoneContent() {
        Host.agree();
        CommunityDetailsActivity post = open("1");
        post.favoriteButton.performClick(); // signed out: the login dialog, no favourite
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonLoginDialog);
        assertFalse(post.favoriteButton.isSelected());

        Host.login("13800000009");
        post = open("1");
        post.replyButton.performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edittext)).setText("   ");
        reply.findViewById(R.id.view_comment_reply_send).performClick();
        Host.settle();
        assertEquals("忘记写内容了呢～", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isShowing());
        assertEquals("2", open("1").post.getComments()); // the comment and its reply: nothing was sent

        post.likeButton.performClick();
        Host.settle();
        post.likeButton.performClick(); // and off again
        Host.settle();
        assertFalse(post.likeButton.isSelected());
        // Liking then unliking leaves the server's count at 8.
        assertEquals("8", open("1").likesView.getText().toString());

        // An id the server does not know.
        CommunityDetailsActivity gone = open("404");
        assertEquals(View.VISIBLE, gone.noDataContainer.getVisibility());
        assertNotNull(gone.noDataContainer.findViewById(R.id.view_no_data_text));
        // With no post there is nothing to act on, so the menu is not clickable.
        assertFalse(gone.menuButton.isClickable());
    }

    /** Signed out, 举报 asks for a login; once logged in the report screen opens, once: a later refresh of the post opens nothing. */
    @Test
    public void aReportThatAskedForLoginOpensOnceAndNotAtEachRefresh() {
        Host.agree();
        CommunityDetailsActivity post = open("1");
        post.menuButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_tv2).performClick();
        // Logs in through the sheet that the refusal opened. After the login, the waiting report
        // screen starts.
        Host.loginInSheet("13800000009");
        assertEquals(ReportActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());

        post.startRefresh(); // what pulling the page down runs
        Host.settle();
        // The refresh must not replay the waiting report: no further activity is started.
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    /** Opens a post's page as the feed does. */
    static CommunityDetailsActivity open(String postId) {
        // The id is passed as a String extra.
        Intent intent = new Intent(Host.app(), CommunityDetailsActivity.class).putExtra("COMMUNITY_ID", postId);
        return Host.launch(CommunityDetailsActivity.class, intent);
    }

    static View header(CommunityDetailsActivity post) {
        // Row 0 must be laid out, or findViewHolderForAdapterPosition gives null.
        return post.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Scrolls down to the comments, as the user does, past the 最热/最新 row. */
    static void showComments(CommunityDetailsActivity post) {
        // Scrolls first to imageCount + 2, then to imageCount + 4, settling between, so each row
        // is bound before the next scroll.
        post.recyclerView.scrollToPosition(post.imageCount + 2);
        Host.settle();
        post.recyclerView.scrollToPosition(post.imageCount + 4);
        Host.settle();
    }

    /** Writes in the reply dialog that is showing and sends it. */
    static void send(String text) {
        // Takes the latest dialog, so it must be called right after the tap that opens the reply
        // dialog.
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.edittext)).setText(text);
        reply.findViewById(R.id.view_comment_reply_send).performClick();
        Host.settle();
        // A sent reply closes the dialog. A refused one stays open and fails this check.
        assertFalse(reply.isShowing());
    }

    static List<String> contents(List<CommentInfoBean> comments) {
        List<String> l = new ArrayList<>();
        // Comment texts in list order.
        for (CommentInfoBean c : comments) l.add(c.getContent());
        return l;
    }
}
