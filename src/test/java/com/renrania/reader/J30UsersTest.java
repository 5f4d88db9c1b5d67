/*
 * Checks user pages, follow state and the follow lists through the app's own screens, with native
 * graphics so avatars load pictures. Most tests start from signedInCommunity, which signs in a
 * user with no follows and opens the community tab, where a recommended-users dialog may be
 * showing; closeRecommendations dismisses it if it is. The list and names helpers find a
 * follow-list fragment by its listType and turn adapters into ordered nickname lists, while search
 * runs a user search through its IME action. Follow changes are checked both on the screen where
 * they happen and after reopening a screen that loads them again.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.activity.CommunityLikeListActivity;
import com.renrania.reader.activity.CommunityLikeSearchActivity;
import com.renrania.reader.activity.UserInfoActivity;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.fragment.CommunityHotFragment;
import com.renrania.reader.fragment.CommunityLikeListFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.CommunityRecommendUserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * J30: users' pages, following, the follow lists, the user search and the recommended users; in native graphics, so
 * that pictures load as on a device (the image loader then holds the URL in an avatar's plain view tag).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J30UsersTest {

    @Test
    public void userPageShowsPostsAndWorksAndFollowingChangesTheLists() throws Exception {
        MainActivity main = signedInCommunity();
        closeRecommendations();
        // Tapping the avatar on the first hot post opens its author's page.
        J27CommunityTest.feed(main, 1).recyclerView.getChildAt(0).findViewById(R.id.item_hot_community_avatar).performClick();
        UserInfoActivity user = (UserInfoActivity) J27CommunityTest.followDrawnFirst();
        assertEquals("画画的阿青", user.nameText.getText().toString());
        assertEquals("粉丝 2", user.fansText.getText().toString());
        List<String> posts = new ArrayList<>();
        for (PostsBean p : user.statusFragment.adapter.postList) posts.add(p.getTitle());
        assertEquals(List.of("星海旅人同人"), posts);
        List<String> works = new ArrayList<>();
        for (WorkInfoBean w : user.worksFragment.adapter.works) works.add(w.getTitle());
        assertEquals(List.of("猫咪咖啡馆", "青春期四重奏"), works);

        // Following raises the shown count from 2 to 3 and selects the button.
        user.followButton.performClick();
        Host.settle();
        assertEquals("粉丝 3", user.fansText.getText().toString());
        assertTrue(user.followButton.isSelected());

        CommunityLikeListActivity lists = openFollowLists(main);
        // The list with listType "1" is the one that gains the user just followed.
        assertEquals(List.of("画画的阿青"), names(list(lists, "1")));
        assertEquals(List.of("小明爱看漫画", "夜猫子"), names(list(lists, "0")));
        RecyclerView followed = list(lists, "1").recyclerView;
        followed.getChildAt(0).findViewById(R.id.item_community_live_btn).performClick(); // unfollow
        Host.settle();
        // The unfollowed row stays in the open list, showing only a deselected button.
        assertFalse(followed.getChildAt(0).findViewById(R.id.item_community_live_btn).isSelected());

        // Reopening the lists drops the user, leaving list "1" showing its empty view.
        assertTrue(list(openFollowLists(main), "1").emptyContainer.getVisibility() == View.VISIBLE);
        J27CommunityTest.feed(main, 1).recyclerView.getChildAt(0).findViewById(R.id.item_hot_community_avatar).performClick();
        user = (UserInfoActivity) J27CommunityTest.followDrawnFirst();
        // On a fresh page the count is back at 2.
        assertEquals("粉丝 2", user.fansText.getText().toString());
        assertFalse(user.followButton.isSelected());
    }

    /** A follow tapped while signed out is sent once the login sheet it opens has signed the user in. */
    @Test
    public void followTappedSignedOutIsSentAfterTheLoginSheet() {
        Host.agree();
        // Opens a user page directly through the userId extra while nobody is signed in.
        UserInfoActivity user = Host.launch(UserInfoActivity.class, new Intent(Host.app(), UserInfoActivity.class).putExtra("userId", "2"));
        assertEquals("粉丝 2", user.fansText.getText().toString());
        user.followButton.performClick();
        // The tap opened a login sheet. Once loginInSheet signs in through it, the pending follow
        // goes out and the count moves from 2 to 3 without a second tap.
        Host.loginInSheet("13800000009");
        assertEquals("粉丝 3", user.fansText.getText().toString());
        assertTrue(user.followButton.isSelected());
    }

    @Test
    public void searchFindsUsersByNameElseRecommendsSome() throws Exception {
        MainActivity main = signedInCommunity();
        closeRecommendations();
        CommunityLikeListActivity lists = openFollowLists(main);
        // With the pager on page 1, the header view in the first row of list "0" opens the user
        // search.
        lists.viewPager.setCurrentItem(1);
        list(lists, "0").recyclerView.getChildAt(0).findViewById(R.id.item_community_live_header_tv).performClick();
        CommunityLikeSearchActivity search = (CommunityLikeSearchActivity) Host.follow();
        search(search, "阿青");
        assertEquals(List.of("画画的阿青"), names(search.adapter.users));
        search.recyclerView.getChildAt(1).performClick();
        UserInfoActivity user = (UserInfoActivity) J27CommunityTest.followDrawnFirst();
        assertEquals("画画的阿青", user.nameText.getText().toString());

        // A name with no match turns the header on and fills the list with three recommended users
        // instead.
        search(search, "无此人");
        assertTrue(search.adapter.showHeader);
        assertEquals(3, search.adapter.users.size()); // the recommended users instead
    }

    @Test
    public void recommendedUsersDialogFollowsTheChosenOnes() {
        MainActivity main = signedInCommunity();
        // For a new user, signedInCommunity leaves the recommended-users dialog showing.
        CommunityRecommendUserDialog dialog = (CommunityRecommendUserDialog) ShadowDialog.getLatestDialog();
        RecyclerView users = dialog.findViewById(R.id.rlv_recomment_user);
        assertEquals(3, users.getAdapter().getItemCount());
        // Under native graphics the third avatar already has a loaded image at this point.
        assertTrue(((SimpleDraweeView) users.getChildAt(2).findViewById(R.id.sdv_recommend_user_avatar)).getHierarchy().hasImage());
        // Tapping an avatar toggles its choice, and all three start chosen. Deselecting the third
        // and confirming therefore follows the first two, as the list check below shows.
        users.getChildAt(2).findViewById(R.id.sdv_recommend_user_avatar).performClick(); // not 夜猫子
        dialog.findViewById(R.id.btn_recommend_user_focus).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("小明爱看漫画", "画画的阿青"), names(list(openFollowLists(main), "1")));
    }

    @Test
    public void nothingChosenFollowsNobodyAndOnesOwnPageHasNoFollowButton() throws Exception {
        MainActivity main = signedInCommunity();
        CommunityRecommendUserDialog dialog = (CommunityRecommendUserDialog) ShadowDialog.getLatestDialog();
        RecyclerView users = dialog.findViewById(R.id.rlv_recomment_user);
        // One tap on each avatar deselects all three, so confirming only toasts and the dialog
        // stays open.
        for (int i = 0; i < 3; i++) users.getChildAt(i).findViewById(R.id.sdv_recommend_user_avatar).performClick();
        dialog.findViewById(R.id.btn_recommend_user_focus).performClick();
        assertEquals("还没有选要关注的大大呢～", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_recommend_user_close).performClick();

        ((ViewGroup) main.findViewById(R.id.bottom_navigation_bar)).getChildAt(4).performClick();
        Host.settle();
        main.mineFragment.getView().findViewById(R.id.rl_mine_head).performClick();
        UserInfoActivity own = (UserInfoActivity) J27CommunityTest.followDrawnFirst();
        assertEquals("用户0009", own.nameText.getText().toString());
        assertEquals(View.GONE, own.followButton.getVisibility());
    }

    /** Following a post's author and at once liking the next post change those two posts, each its own way. */
    @Test
    public void followingOneAuthorAndLikingTheNextPostUpdateEachPost() {
        MainActivity main = signedInCommunity();
        closeRecommendations();
        CommunityHotFragment feed = J27CommunityTest.feed(main, 1);
        // The follow on row 0 and the like on row 1 are both tapped before a single settle, so
        // their replies arrive together, and each must change only its own post.
        feed.recyclerView.getChildAt(0).findViewById(R.id.item_hot_community_btn).performClick();
        feed.recyclerView.getChildAt(1).findViewById(R.id.item_recommend_data_dz).performClick();
        Host.settle();
        assertEquals(1, feed.adapter.listData.get(0).getIs_follow());
        assertEquals(0, feed.adapter.listData.get(0).getIs_like());
        assertEquals(0, feed.adapter.listData.get(1).getIs_follow());
        assertEquals(1, feed.adapter.listData.get(1).getIs_like());
    }

    /** An avatar bound to another user and back to its own before that picture came keeps its own picture. */
    @Test
    public void avatarBoundBackBeforeAnotherPictureCameKeepsItsOwn() {
        signedInCommunity();
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_recomment_user);
        SimpleDraweeView avatar = users.getChildAt(0).findViewById(R.id.sdv_recommend_user_avatar);
        // Under native graphics the loader keeps each avatar's URL in its view tag, so these are
        // the first two users' picture URLs.
        String own = (String) avatar.getTag(), other = (String) users.getChildAt(1).findViewById(R.id.sdv_recommend_user_avatar).getTag();
        // With the memory cache cleared, both loads must be fetched instead of served at once, so
        // the other URL is still pending when the avatar's own URL is bound again.
        Fresco.getImagePipeline().clearMemoryCaches();
        ImageLoaderUtils.displayImageDp(other, avatar, 56, 56);
        ImageLoaderUtils.displayImageDp(own, avatar, 56, 56);
        Host.settle();
        // After both loads settle, the tag still holds the avatar's own URL.
        assertEquals(own, avatar.getTag());
    }

    /** A new user (who follows nobody), signed in, on the community tab. */
    static MainActivity signedInCommunity() {
        Host.agree();
        Host.login("13800000009");
        MainActivity main = Host.launch(MainActivity.class);
        J27CommunityTest.openCommunityTab(main);
        return main;
    }

    static void closeRecommendations() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Closes only a recommended-users dialog; any other latest dialog, or none at all, is left
        // as it is.
        if (d instanceof CommunityRecommendUserDialog) d.findViewById(R.id.iv_recommend_user_close).performClick();
    }

    static CommunityLikeListActivity openFollowLists(MainActivity main) {
        main.communityFragment.followButton.performClick();
        return (CommunityLikeListActivity) Host.follow();
    }

    static CommunityLikeListFragment list(CommunityLikeListActivity lists, String type) {
        // Scans the activity's attached fragments for the list with this listType and fails the
        // test if there is none.
        for (Fragment f : lists.getSupportFragmentManager().getFragments())
            if (f instanceof CommunityLikeListFragment && type.equals(((CommunityLikeListFragment) f).listType)) return (CommunityLikeListFragment) f;
        throw new AssertionError("no list " + type);
    }

    static List<String> names(CommunityLikeListFragment list) {
        return names(list.adapter.users);
    }

    /**
     * Keeps adapter order, so tests can compare against ordered lists.
     */
    static List<String> names(List<UserInfoBean> users) {
        List<String> l = new ArrayList<>();
        for (UserInfoBean u : users) l.add(u.getNickname());
        return l;
    }

    static void search(CommunityLikeSearchActivity search, String text) {
        search.searchEditText.setText(text);
        // Fires the search action directly on the field, then settles so the adapter holds the
        // outcome.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }
}
