/*
 * Drives the messages screen through Robolectric. The first test logs in a test user, opens the
 * screen from the Mine tab, reads the lists of its three tab fragments by item view id, then taps
 * the first row of each and checks what that tap opens. The second test reads the same fragments
 * when no one is logged in, then for an account with no replies. CommunityCommentNewsFragment is
 * read only after communityTab has selected its tab and let the main looper settle, so both tests
 * call that helper first.
 */
package com.renrania.reader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.fragment.CommentNewsFragment;
import com.renrania.reader.fragment.CommunityCommentNewsFragment;
import com.renrania.reader.fragment.SystemNewsFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J21MessagesTest {

    /** 我 → messages: system notices, a reply to the user's comment and a comment on the user's post, each opening what it names. */
    @Test
    public void listsNoticesAndRepliesAndOpensThem() {
        Host.agree();
        // The logged-in number decides which account's messages come back; the lists asserted
        // below are the data held for this account.
        Host.login("13800000002");
        MainActivity main = Host.launch(MainActivity.class);
        Host.tab(main, MainActivity.TAB_MINE);
        main.findViewById(R.id.rl_mine_news).performClick();
        // follow returns the activity that the tap started, and the cast fails if the tap opened
        // any other screen.
        NewsActivity news = (NewsActivity) Host.follow();

        RecyclerView notices = Host.fragment(news, SystemNewsFragment.class).recyclerView;
        assertEquals(List.of("雾城侦探开启等待免费", "新人福利"), Host.texts(notices, R.id.system_news_img_title));
        RecyclerView replies = Host.fragment(news, CommentNewsFragment.class).recyclerView;
        assertEquals(List.of("同感，已经追了"), Host.texts(replies, R.id.comment_news_reply_text));
        assertEquals(List.of("开篇的星空画得太美了！"), Host.texts(replies, R.id.comment_news_my_text));
        // The community tab is selected before its fragment's list is read, which is the order a
        // user follows.
        communityTab(news);
        RecyclerView community = Host.fragment(news, CommunityCommentNewsFragment.class).recyclerView;
        assertEquals(List.of("太好看了，求更多！"), Host.texts(community, R.id.item_community_comment_content));

        // Row 0 is the first notice, 雾城侦探开启等待免费, and tapping it starts the work page with topicId
        // 3.
        notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.system_news_img_rl).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("topicId"));
        // The reply button opens a dialog on the same screen, not a new screen, so the check goes
        // through ShadowDialog rather than the started-activity queue.
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_news_reply).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditCommentReplyDialog && ShadowDialog.getLatestDialog().isShowing());
        community.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root).performClick();
        assertEquals(CommunityCommentActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged out, the notices still list while both reply pages ask to log in (their button opens the login screen); a user nobody answered sees the empty pages. */
    @Test
    public void repliesNeedALoginAndMayBeEmpty() {
        Host.agree();
        // No login call comes before this launch, so the fragments see a logged-out user.
        NewsActivity news = Host.launch(NewsActivity.class);
        // The notice list needs no login: it still holds the same two notices the first test
        // reads.
        assertEquals(2, Host.fragment(news, SystemNewsFragment.class).recyclerView.getAdapter().getItemCount());
        CommentNewsFragment replies = Host.fragment(news, CommentNewsFragment.class);
        assertTrue(replies.unLoginNews.isShown());
        replies.unLoginNews.findViewById(R.id.btn_un_login_news).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        communityTab(news);
        assertTrue(Host.fragment(news, CommunityCommentNewsFragment.class).noLoginView.isShown());

        // This account has had no replies, so after login each reply fragment shows its unData
        // empty view instead of the login prompt.
        Host.login("13900000007");
        NewsActivity empty = Host.launch(NewsActivity.class);
        assertTrue(Host.fragment(empty, CommentNewsFragment.class).unData.isShown());
        communityTab(empty);
        assertTrue(Host.fragment(empty, CommunityCommentNewsFragment.class).unData.isShown());
    }

    /** Selects the community-replies tab as a user taps it. */
    static void communityTab(NewsActivity news) {
        ((View) ((SlidingTabLayout) news.findViewById(R.id.stl_news)).getTitleView(NewsActivity.TAB_COMMUNITY).getParent()).performClick();
        // Settling runs the tab switch the click posted, and any work that switch started, before
        // the caller reads the fragment.
        Host.settle();
    }
}
