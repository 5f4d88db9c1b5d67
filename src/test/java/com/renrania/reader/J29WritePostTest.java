/*
 * Drives the post editor end to end under Robolectric. Each test signs in through openMenuItem and
 * walks through the topic, tag and photo pickers by tapping their views. It hands each picker's
 * result back with Host.returnResult, then taps the top bar's third child and checks the latest
 * toast and whether the editor finishes. Before each test, album writes two PNGs and registers
 * Album under the media authority, so the photo picker lists them. The static helpers are reused
 * by other tests, and later must move the clock on before guarded taps, because the pickers drop a
 * tap that comes too soon after the previous one.
 */
package com.renrania.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.activity.SearchTagActivity;
import com.renrania.reader.activity.SearchTagResultActivity;
import com.renrania.reader.activity.SearchTopicActivity;
import com.renrania.reader.activity.community.EditStatusActivity;
import com.renrania.reader.activity.photoselector.PhotoSelectorActivity;
import com.renrania.reader.bean.childbean.PostsBean;
import com.renrania.reader.fragment.CommunityFragment;
import com.renrania.reader.host.Host;
import com.renrania.reader.views.Topbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/** J29: writing a post with text, images, a topic and tags, from the community tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class J29WritePostTest {

    /** The device's photo album (the MediaStore the picker reads): two pictures in "Camera". */
    public static class Album extends ContentProvider {
        /**
         * Filled by album() before each test and read by query(); it is static so the provider
         * instance Robolectric builds sees what album() wrote.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true reports the provider as started.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every URI, selection and order gets the same rows. Each row supplies two values, the
            // path then the bucket name, and MatrixCursor.addRow throws unless the value count
            // equals the column count, so only a two-column query in that order succeeds.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String p : paths) cursor.addRow(new Object[]{p, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The picker only reads, so the type and the write methods report nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void album() throws Exception {
        // The pictures are written under the app's files directory, and their absolute paths are
        // what the provider hands out.
        File dir = new File(Host.app().getFilesDir(), "DCIM/Camera");
        dir.mkdirs();
        Album.paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "IMG_" + i + ".png");
            // The widths differ per picture: 64 for IMG_0 and 64 + 16 × 1 = 80 for IMG_1, both 48
            // high. This is how the first test tells the second uploaded image by its width.
            ImageIO.write(new BufferedImage(64 + 16 * i, 48, BufferedImage.TYPE_INT_RGB), "png", f);
            Album.paths[i] = f.getPath();
        }
        // Registering under the media authority routes content queries for MediaStore URIs to
        // Album.
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(Album.class).create(info);
        // Granted up front so any storage permission check in the picker passes without a prompt.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void writesAPostWithImagesTopicAndTagsAndItShowsInTheNewFeed() {
        // Menu item 0 opens the editor in its text mode, as the type check confirms.
        EditStatusActivity edit = (EditStatusActivity) openMenuItem(0);
        assertEquals(EditStatusActivity.TYPE_EDIT_PAGE, edit.type);
        edit.etEditStatusTitle.setText("新帖标题");
        edit.etEditStatusContent.setText("这是一条带图片的新帖子");

        // The topic row is driven by a touch-down event rather than a click, which is what touch
        // sends.
        touch(edit.flEditStatusTopic);
        SearchTopicActivity topics = (SearchTopicActivity) Host.follow();
        assertEquals("同人绘画", topics.recommendTopics.get(1).getTitle());
        // Child 1 is the second recommended topic, the one whose title was just asserted.
        topics.rvSearchTopicRecommend.getChildAt(1).performClick();
        // Delivers the topic picker's result to the editor, which then holds the chosen topic in
        // selectedTopics.
        Host.returnResult(edit, topics);
        assertEquals("同人绘画", edit.selectedTopics.get(0).getTitle());

        touch(edit.flEditStatusTag);
        SearchTagActivity tags = (SearchTagActivity) Host.follow();
        // A query with a match opens a result page, which Host.follow returns.
        search(tags.findViewById(R.id.et_search_tag), "日");
        SearchTagResultActivity found = (SearchTagResultActivity) Host.follow();
        assertEquals("日常", found.resultTags.get(0).getName());
        found.rlvTagResult.getChildAt(0).performClick();
        Host.returnResult(tags, found);
        ((RecyclerView) tags.findViewById(R.id.rv_search_tag_recommend)).getChildAt(0).performClick(); // 同人
        next(tags.findViewById(R.id.topBar));
        Host.returnResult(edit, tags);
        // The order of choosing is kept: id 2 from the search first, then id 1 from the
        // recommendations.
        assertEquals(List.of("2", "1"), edit.tagIds);

        // Moves the clock on so the add-image tap is not dropped as too soon after the previous
        // one.
        later();
        edit.rvEditStatusImg.getChildAt(0).findViewById(R.id.iv_add).performClick();
        pickAllPhotos((PhotoSelectorActivity) Host.follow(), edit);
        // Compression and upload finish over several settles; up to five rounds are allowed before
        // the flag must be true.
        for (int i = 0; i < 5 && !edit.imagesReady; i++) Host.settle();
        assertTrue(edit.imagesReady);
        assertEquals(2, edit.imageAdapter.imageList.size());

        // Publishes, then settles so the request completes and its toast is shown.
        next(edit.topBar);
        Host.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());

        // A fresh main screen reloads the feeds; the post just written is expected at the top of
        // feed 2.
        MainActivity main = Host.launch(MainActivity.class);
        J27CommunityTest.openCommunityTab(main);
        PostsBean mine = J27CommunityTest.feed(main, 2).adapter.listData.get(0);
        assertEquals("新帖标题", mine.getTitle());
        assertEquals("这是一条带图片的新帖子", mine.getText_content());
        assertEquals("同人绘画", mine.getTopic().getTitle());
        assertEquals(2, mine.getTags().size());
        assertEquals(2, mine.getImage().size());
        // 80 is IMG_1's width from album(), so the uploaded images keep the order they were picked
        // in.
        assertEquals(80, mine.getImage().get(1).getW()); // the second picture, as uploaded
    }

    @Test
    public void photosPickedAgainBeforeTheirUploadEndsStillLetThePostGo() {
        EditStatusActivity edit = (EditStatusActivity) openMenuItem(0);
        edit.etEditStatusContent.setText("这是一条带图片的新帖子");
        later();
        edit.rvEditStatusImg.getChildAt(0).findViewById(R.id.iv_add).performClick();
        PhotoSelectorActivity picker = (PhotoSelectorActivity) Host.follow();
        // Marks and confirms both photos; the picker's result is set but not yet delivered.
        markAll(picker);
        okButton(picker).performClick();
        // the picker is opened again at once and the same two photos come back before any upload has ended
        for (int i = 0; i < 2; i++)
            shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Unlike the first test, readiness is not asserted here; the toast and finishing state
        // below are what must hold.
        for (int i = 0; i < 5 && !edit.imagesReady; i++) Host.settle();

        next(edit.topBar);
        Host.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    /** A picked photo that can't be compressed (gone from the album meanwhile) is reported, not left waiting. */
    @Test
    public void aPhotoThatFailsToCompressIsReported() {
        EditStatusActivity edit = (EditStatusActivity) openMenuItem(0);
        later();
        edit.rvEditStatusImg.getChildAt(0).findViewById(R.id.iv_add).performClick();
        PhotoSelectorActivity picker = (PhotoSelectorActivity) Host.follow();
        markAll(picker);
        // IMG_1 was listed and marked, but its file is deleted before confirming, so the editor
        // receives a path with nothing behind it.
        new File(Album.paths[1]).delete();
        okButton(picker).performClick();
        Host.returnResult(edit, picker);
        // Three settles give the failed compression time to surface as a toast.
        for (int i = 0; i < 3; i++) Host.settle();
        assertEquals("图片上传失败，请重新选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortOrImagelessPostsAreRefused() {
        EditStatusActivity edit = (EditStatusActivity) openMenuItem(0);
        // Two characters fall under the five-character minimum that the toast names.
        edit.etEditStatusContent.setText("太短");
        next(edit.topBar);
        Host.settle();
        assertEquals("内容要5个汉字以上才行哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // a picture post starts at the picker, which wants a picture
        CommunityFragment.floatingButton.performClick();
        later();
        // Item 1 of the same menu starts a picture post at the photo picker.
        lastMain.communityFragment.actionMenu.getSubActionItems().get(1).view.performClick();
        PhotoSelectorActivity picker = (PhotoSelectorActivity) Host.follow();
        View ok = okButton(picker);
        // Confirming with nothing marked only toasts and leaves the picker open.
        ok.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        markAll(picker);
        ok.performClick();
        EditStatusActivity pictures = (EditStatusActivity) Host.follow();
        assertEquals(EditStatusActivity.TYPE_EDIT_PIC, pictures.type);
        // The picture editor starts with the two marked photos.
        assertEquals(2, pictures.imageBeans.size());
        for (int i = 0; i < 5 && !pictures.imagesReady; i++) Host.settle();
        pictures.etEditStatusContent.setText("两张练习的速写");
        // Child 1 is deleted before child 0, so the first deletion cannot shift the index of the
        // second one.
        pictures.rvEditStatusImg.getChildAt(1).findViewById(R.id.iv_delete_image).performClick();
        pictures.rvEditStatusImg.getChildAt(0).findViewById(R.id.iv_delete_image).performClick();
        next(pictures.topBar);
        Host.settle();
        // The expected text ends with a space and must match exactly.
        assertEquals("要上传图片才行哦～ ", ShadowToast.getTextOfLatestToast());
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void tagPickersRefuseRepeatsAndUnknownTags() {
        EditStatusActivity edit = (EditStatusActivity) openMenuItem(0);
        touch(edit.flEditStatusTag);
        SearchTagActivity tags = (SearchTagActivity) Host.follow();
        RecyclerView recommended = tags.findViewById(R.id.rv_search_tag_recommend);
        recommended.getChildAt(0).performClick();
        // A second tap on the same recommended tag is refused, leaving one selection.
        recommended.getChildAt(0).performClick();
        assertEquals("已经选择过这个标签了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tags.selectedTags.size());
        // A query with no match only toasts; no result page is opened, so there is nothing to
        // follow.
        search(tags.findViewById(R.id.et_search_tag), "没有这个");
        assertEquals("没有找到搜索的标签", ShadowToast.getTextOfLatestToast());
        search(tags.findViewById(R.id.et_search_tag), "同");
        SearchTagResultActivity found = (SearchTagResultActivity) Host.follow();
        // The refusal also applies to a tag chosen on the search result page, and the count stays
        // at 1 after the result returns.
        found.rlvTagResult.getChildAt(0).performClick(); // 同人 again
        assertEquals("已经选择过这个标签了", ShadowToast.getTextOfLatestToast());
        Host.returnResult(tags, found);
        assertEquals(1, tags.selectedTags.size());
    }

    /**
     * Set by openMenuItem so a test can still reach that main screen's community fragment after
     * the helper returns.
     */
    static MainActivity lastMain;

    /** Signs in, opens the community tab's menu (past the rules), and taps one of its items. */
    static Activity openMenuItem(int item) {
        // Agrees to the terms and signs in first. The first floating-button tap then shows the
        // rules dialog, whose checkbox is ticked before ok is tapped; only after that is the menu
        // item tapped.
        Host.agree();
        Host.login("13800000002");
        MainActivity main = lastMain = Host.launch(MainActivity.class);
        CommunityFragment community = J27CommunityTest.openCommunityTab(main);
        CommunityFragment.floatingButton.performClick();
        Host.settle();
        Dialog rules = ShadowDialog.getLatestDialog();
        ((CheckBox) rules.findViewById(R.id.dialog_community_rule_cb)).setChecked(true);
        rules.findViewById(R.id.ok).performClick();
        Host.settle();
        community.actionMenu.getSubActionItems().get(item).view.performClick();
        // Returns whatever activity the tapped item started; callers cast it to the type they
        // expect.
        return Host.follow();
    }

    /**
     * Marks every photo, confirms, then delivers the picker's result to caller, in that order.
     */
    static void pickAllPhotos(PhotoSelectorActivity picker, Activity caller) {
        markAll(picker);
        okButton(picker).performClick();
        Host.returnResult(caller, picker);
    }

    static void markAll(PhotoSelectorActivity picker) {
        // The grid is reached by position: the first child of the content root's first child. Only
        // cells already laid out as children are tapped, and child 1 of each cell is its mark
        // control.
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) ((ViewGroup) grid.getChildAt(i)).getChildAt(1).performClick();
    }

    static View okButton(PhotoSelectorActivity picker) {
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The ok control is child 1 of the root layout's child 2; a change to the picker's layout
        // moves these indices.
        return ((ViewGroup) root.getChildAt(2)).getChildAt(1);
    }

    static void touch(View v) {
        later();
        // A single ACTION_DOWN at the origin, with no matching up event, is all that touch sends.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void next(Topbar bar) {
        later();
        // Child 2 of the top bar is the action button; the clock is moved on first so the tap
        // counts.
        bar.getChildAt(2).performClick();
    }

    static void search(EditText field, String text) {
        field.requestFocus();
        shadowOf((Activity) field.getContext()).setCurrentFocus(field); // Robolectric keeps the activity's focus apart
        field.setText(text);
        // Sends the search action the keyboard would, then settles so the search result is in
        // place before the caller looks.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** The pickers ignore taps within half a second of the last one. */
    static void later() {
        // One second is past the half-second window, so the tap that follows is never dropped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }
}
