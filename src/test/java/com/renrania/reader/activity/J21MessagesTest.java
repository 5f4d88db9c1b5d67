package com.renrania.reader.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.fragment.CommentNewsFragment;
import com.renrania.reader.fragment.CommunityCommentNewsFragment;
import com.renrania.reader.fragment.SystemNewsFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.utils.LogCatHelper;
import com.renrania.reader.views.SlidingTabLayout;
import com.renrania.reader.views.dialog.EditCommentReplyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J21MessagesTest {

    /** The app starts its log reader once a process; each test here starts the app again (ask: the host's afterTest). */
    @After
    public void releaseLogReader() {
        LogCatHelper.instance = null;
    }

    /** 我 → messages: system notices, a reply to the user's comment and a comment on the user's post, each opening what it names. */
    @Test
    public void listsNoticesAndRepliesAndOpensThem() {
        Host.agree();
        Host.login("13800000002");
        MainActivity main = Host.launch(MainActivity.class);
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_bar);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Host.settle();
        main.findViewById(R.id.rl_mine_news).performClick();
        NewsActivity news = (NewsActivity) Host.follow();

        RecyclerView notices = fragment(news, SystemNewsFragment.class).recyclerView;
        assertEquals(List.of("雾城侦探开启等待免费", "新人福利"), texts(notices, R.id.system_news_img_title));
        RecyclerView replies = fragment(news, CommentNewsFragment.class).recyclerView;
        assertEquals(List.of("同感，已经追了"), texts(replies, R.id.comment_news_reply_text));
        assertEquals(List.of("开篇的星空画得太美了！"), texts(replies, R.id.comment_news_my_text));
        communityTab(news);
        RecyclerView community = fragment(news, CommunityCommentNewsFragment.class).recyclerView;
        assertEquals(List.of("太好看了，求更多！"), texts(community, R.id.item_community_comment_content));

        notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.system_news_img_rl).performClick();
        Intent opened = shadowOf(news).getNextStartedActivity();
        assertEquals(WorksInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("topicId"));
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_news_reply).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EditCommentReplyDialog && ShadowDialog.getLatestDialog().isShowing());
        community.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root).performClick();
        assertEquals(CommunityCommentActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged out, the notices still list while both reply pages ask to log in (their button opens the login screen); a user nobody answered sees the empty pages. */
    @Test
    public void repliesNeedALoginAndMayBeEmpty() {
        Host.agree();
        NewsActivity news = Host.launch(NewsActivity.class);
        assertEquals(2, fragment(news, SystemNewsFragment.class).recyclerView.getAdapter().getItemCount());
        CommentNewsFragment replies = fragment(news, CommentNewsFragment.class);
        assertTrue(replies.unLoginNews.isShown());
        replies.unLoginNews.findViewById(R.id.btn_un_login_news).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
        communityTab(news);
        assertTrue(fragment(news, CommunityCommentNewsFragment.class).noLoginView.isShown());

        Host.login("13900000007");
        NewsActivity empty = Host.launch(NewsActivity.class);
        assertTrue(fragment(empty, CommentNewsFragment.class).unData.isShown());
        communityTab(empty);
        assertTrue(fragment(empty, CommunityCommentNewsFragment.class).unData.isShown());
    }

    /** Selects the community-replies tab as a user taps it. */
    static void communityTab(NewsActivity news) {
        ((View) ((SlidingTabLayout) news.findViewById(R.id.stl_news)).getTitleView(NewsActivity.TAB_COMMUNITY).getParent()).performClick();
        Host.settle();
    }

    static <T extends Fragment> T fragment(NewsActivity news, Class<T> type) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName());
    }

    /** The texts of the given view in each row of the list. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
