/*
 * Fills the about screen from the search result already held in GlobalParams.mHotPost. Nothing is
 * fetched here. Each kind of content (characters, authors, comic strips, picture books and special
 * topics) gets one titled section and one grid. onViewCreated calls setDataForView, which picks
 * adapters and visibilities from the stored result. A missing result hides every section and shows
 * the empty-state container. Tapping a special topic opens its detail activity and records the
 * topic's cached image path in GlobalParams.
 */
package com.renrania.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renrania.reader.BaseFragment;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CartoonBookAdapter;
import com.renrania.reader.adapter.HotComicStripAdapter;
import com.renrania.reader.adapter.HotImageAdapter;
import com.renrania.reader.adapter.MineAuthorAdapter;
import com.renrania.reader.adapter.TopicAdapter;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.domain.SearchResult;
import com.renrania.reader.topic.TopicDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import roboguice.inject.InjectView;

public class AboutFragment extends BaseFragment<PictureBook> {

    private static final String TAG = "AboutFragment";
    @InjectView(R.id.gvAboutComicStrip)
    GridView gvAboutComicStrip;

    @InjectView(R.id.gvAboutCartoonBook)
    GridView gvAboutCartoonBook;

    @InjectView(R.id.gvAboutTopic)
    GridView gvAboutTopic;

    @InjectView(R.id.gvAboutImage)
    GridView gvAboutImage;

    @InjectView(R.id.gvAboutAuthor)
    GridView gvAboutAuthor;

    /**
     * Snapshot of GlobalParams.mHotPost taken in setDataForView. The topic click listener reads it
     * again at click time, so it must still hold the same topics list the adapter was given.
     */
    private SearchResult mAboutPost;
    private static final int GET_About_POSTS = 1;

    @InjectView(R.id.rlAboutComicStrip)
    RelativeLayout rlAboutComicStrip;
    @InjectView(R.id.rlAboutTopic)
    RelativeLayout rlAboutTopic;
    @InjectView(R.id.rlAboutCartoonBook)
    RelativeLayout rlAboutCartoonBook;
    @InjectView(R.id.rlAboutImage)
    RelativeLayout rlAboutImage;
    @InjectView(R.id.rlAboutAuthor)
    RelativeLayout rlAboutAuthor;
    /**
     * Empty-state container. It shows when there is no result, or when none of the four lists
     * checked in setDataForView has entries.
     */
    @InjectView(R.id.fragmentContainerSearchEmpty)
    FrameLayout fragmentContainerSearchEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super.onViewCreated, once the inflated view exists. setDataForView reads only
        // view fields and data that is already stored.
        setDataForView();

    }

    protected void setDataForView() {
        mAboutPost = GlobalParams.mHotPost;
        Log.i(TAG, "mAboutPost:" + mAboutPost);
        // With no stored result, every header and grid is hidden and only the empty-state
        // container shows. Returning early keeps the later getter calls off the null reference.
        if (mAboutPost == null) {
            rlAboutImage.setVisibility(View.GONE);
            rlAboutAuthor.setVisibility(View.GONE);
            rlAboutComicStrip.setVisibility(View.GONE);
            rlAboutCartoonBook.setVisibility(View.GONE);
            rlAboutTopic.setVisibility(View.GONE);
            gvAboutImage.setVisibility(View.GONE);
            gvAboutAuthor.setVisibility(View.GONE);
            gvAboutComicStrip.setVisibility(View.GONE);
            gvAboutCartoonBook.setVisibility(View.GONE);
            gvAboutTopic.setVisibility(View.GONE);
            fragmentContainerSearchEmpty.setVisibility(View.VISIBLE);

            return;
        }
        // The empty-state container is hidden when at least one of characters, authors, picture
        // books or special topics has an entry. Comic strips are not part of this test. For
        // example, a result whose only content is two comic strips keeps the empty container
        // visible while the comic strip grid below is still filled.
        if (!(mAboutPost.getCharacters() == null || mAboutPost.getCharacters().size() == 0)
                || !(mAboutPost.getAuthors() == null || mAboutPost.getAuthors().size() == 0)
                || !(mAboutPost.getPosts() == null || mAboutPost.getPosts().getPicture_books() == null || mAboutPost.getPosts().getPicture_books().size() == 0)
                || !(mAboutPost.getPosts() == null || mAboutPost.getPosts().getSpecial_topics() == null || mAboutPost.getPosts().getSpecial_topics().size() == 0)) {
            fragmentContainerSearchEmpty.setVisibility(View.GONE);

        } else {
            fragmentContainerSearchEmpty.setVisibility(View.VISIBLE);
        }

        // Every section below follows the same rule. A null or empty list hides both its header
        // layout and its grid. Otherwise only an adapter is set, and the views keep the visibility
        // they have in the layout.
        if (mAboutPost.getCharacters() == null || mAboutPost.getCharacters().size() == 0) {
            rlAboutImage.setVisibility(View.GONE);

            gvAboutImage.setVisibility(View.GONE);

        } else {
            HotImageAdapter AboutImageAdapter = new HotImageAdapter(getActivity(), mAboutPost.getCharacters());

            gvAboutImage.setAdapter(AboutImageAdapter);
        }

        //set author
        if (mAboutPost.getAuthors() == null || mAboutPost.getAuthors().size() == 0) {
            rlAboutAuthor.setVisibility(View.GONE);

            gvAboutAuthor.setVisibility(View.GONE);

        } else {
            MineAuthorAdapter authorAdapter = new MineAuthorAdapter(getActivity(), mAboutPost.getAuthors());
            gvAboutAuthor.setAdapter(authorAdapter);
        }

        // getPosts() is checked first because the comic strip, picture book and topic lists all
        // come from it. A null posts object hides all three of those sections.
        if (mAboutPost.getPosts() == null || mAboutPost.getPosts().getComic_strips() == null
                || mAboutPost.getPosts().getComic_strips().size() == 0) {
            rlAboutComicStrip.setVisibility(View.GONE);

            gvAboutComicStrip.setVisibility(View.GONE);

        } else {
            HotComicStripAdapter adapter = new HotComicStripAdapter(getActivity(), mAboutPost.getPosts().getComic_strips());
            gvAboutComicStrip.setAdapter(adapter);
        }


        if (mAboutPost.getPosts() == null || mAboutPost.getPosts().getPicture_books() == null || mAboutPost.getPosts().getPicture_books().size() == 0) {
            rlAboutCartoonBook.setVisibility(View.GONE);

            gvAboutCartoonBook.setVisibility(View.GONE);

        } else {
            CartoonBookAdapter cartoonBookAdapter = new CartoonBookAdapter(getActivity(), mAboutPost.getPosts().getPicture_books());
            gvAboutCartoonBook.setAdapter(cartoonBookAdapter);
        }

        if (mAboutPost.getPosts() == null || mAboutPost.getPosts().getSpecial_topics() == null || mAboutPost.getPosts().getSpecial_topics().size() == 0) {
            rlAboutTopic.setVisibility(View.GONE);
            gvAboutTopic.setVisibility(View.GONE);
        } else {
            TopicAdapter topicAdapter = new TopicAdapter(getActivity(), mAboutPost.getPosts().getSpecial_topics());
            gvAboutTopic.setAdapter(topicAdapter);
            // The listener looks the topic up again by position in mAboutPost rather than through
            // the adapter. Position 0 maps to the first entry of getSpecial_topics().
            gvAboutTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Log.i(TAG, "" + position + "==========" + mAboutPost.getPosts().getSpecial_topics().get(position));
                    Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                    // topicId carries the topic's category id, postId its post id, and topic the
                    // whole object. The cast throws ClassCastException if the topic type is not
                    // Serializable.
                    intent.putExtra("topicId", mAboutPost.getPosts().getSpecial_topics().get(position).getCategory_id());
                    intent.putExtra("postId", mAboutPost.getPosts().getSpecial_topics().get(position).getPost_id());
                    intent.putExtra("topic", (Serializable) mAboutPost.getPosts().getSpecial_topics().get(position));
                    // Looks up the file the image loader's disc cache uses for the topic's
                    // attachment URI and stores its absolute path globally. It is set before
                    // startActivity, so it is already in place when the detail activity starts. A
                    // topic with no attachment throws here, and then the activity is not started.
                    GlobalParams.share_circle_imagePath = ImageLoader.getInstance().getDiscCache().get(mAboutPost.getPosts().getSpecial_topics().get(position).getAttachment().getFile()).getAbsolutePath();

                    startActivity(intent);
                }
            });
        }

    }
}
