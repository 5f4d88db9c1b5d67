/*
 * Shows one author's comic strips, picture books and special topics from a single request for that
 * author's posts. newInstance stores the author user in the arguments, onCreate turns it into the
 * request path, and onViewCreated sends the request. The handler parses the reply into an
 * AuthorPost and calls setDataForView. setDataForView publishes the author's introduction through
 * GlobalParams and its callback, then shows or hides each section and binds adapters. Tapping a
 * special topic opens its detail activity with a slide-in transition.
 */
package com.renrania.reader.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renrania.reader.BaseFragment;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.adapter.CartoonBookAdapter;
import com.renrania.reader.adapter.HotComicStripAdapter;
import com.renrania.reader.adapter.TopicAdapter;
import com.renrania.reader.domain.AuthorPost;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.net.Utils;
import com.renrania.reader.topic.TopicDetailActivity;
import com.renrania.reader.utils.ParseDataUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class AuthorPostFragment extends BaseFragment<AuthorPost> {

    private static final String TAG = "AuthorPostFragment";
    /**
     * Parsed reply. It is replaced on each handler message and read again by the topic click
     * listener at click time.
     */
    private AuthorPost mAuthorPost;
    private static final int GET_AUTHOR_POSTS = 1;

    @InjectView(R.id.gvHotComicStrip)
    GridView gvHotComicStrip;

    @InjectView(R.id.gvHotCartoonBook)
    GridView gvHotCartoonBook;

    @InjectView(R.id.gvHotTopic)
    GridView gvHotTopic;

    @InjectView(R.id.gvHotImage)
    GridView gvHotImage;

    @InjectView(R.id.rlHotComicStrip)
    RelativeLayout rlHotComicStrip;
    @InjectView(R.id.rlHotTopic)
    RelativeLayout rlHotTopic;
    @InjectView(R.id.rlHotCartoonBook)
    RelativeLayout rlHotCartoonBook;
    @InjectView(R.id.rlHotImage)
    RelativeLayout rlHotImage;

    private List<PictureBook> newPictureBooks;
    private List<PictureBook> endPictureBooks;

    /**
     * Only the author is kept here, in the arguments, so a recreated fragment gets it back. The
     * request path is set in onCreate and the request starts in onViewCreated, once the views are
     * injected. The Handler is bound to the looper of the constructing thread.
     */
    public static AuthorPostFragment newInstance(String authorUser) {
        AuthorPostFragment fragment = new AuthorPostFragment();
        Bundle args = new Bundle();
        args.putString("authorUser", authorUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when arguments were set, as newInstance does. The author
        // user is appended to the query string as stored.
        subUrl="getPostsOfAuthor/?sortByDate=1&authorUser="+getArguments().getString("authorUser");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_author_post, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reply comes back on mHandler with what set to GET_AUTHOR_POSTS and the raw response
        // string in msg.obj.
        Utils.getDataFromNetParams(subUrl, GET_AUTHOR_POSTS, mHandler, true);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_AUTHOR_POSTS:
                    try {
                        String rawStr = (String) msg.obj;
                        // throws if the response is not a JSON object
                        new JSONObject(rawStr);

                        // Any exception here or in setDataForView is caught below, including a
                        // reply that is not a JSON object. In that case the sections stay as
                        // inflated.
                        mAuthorPost = (AuthorPost) ParseDataUtils.parseDataToJSONObject(rawStr, "AuthorPost");
                        Log.i(TAG, " -HotPost- " + mAuthorPost);
                        setDataForView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    protected void setDataForView() {
        // 作者介绍
        GlobalParams.authorBrief=mAuthorPost.getAuthor().getIntroduction();
        // authorBriefCallback must already be set when the reply arrives, and the author must be
        // non-null. A failure in these two statements stops the method before any section is
        // updated.
        GlobalParams.authorBriefCallback.setAuthorBrief(mAuthorPost.getAuthor().getIntroduction());

        if (mAuthorPost != null) {
            // Each list must be non-null, since size() is called directly. An empty list hides the
            // header and grid; a non-empty one sets both VISIBLE, so the result does not depend on
            // the layout defaults.
            if (mAuthorPost.getComic_strips().size() == 0) {
                rlHotComicStrip.setVisibility(View.GONE);
                gvHotComicStrip.setVisibility(View.GONE);
            } else {
                rlHotComicStrip.setVisibility(View.VISIBLE);
                gvHotComicStrip.setVisibility(View.VISIBLE);

                //为头像
                for (int i = 0; i < mAuthorPost.getComic_strips().size(); i++) {
                    // Copies the author's avatar into every parsed strip before the adapter
                    // receives the list. For example, three strips all get the same avatar.
                    mAuthorPost.getComic_strips().get(i).setAuthor_avatar(mAuthorPost.getAuthor().getAuthor_avatar());
                }

                HotComicStripAdapter adapter = new HotComicStripAdapter(getActivity(), mAuthorPost.getComic_strips());
                gvHotComicStrip.setAdapter(adapter);
            }

            if (mAuthorPost.getPicture_books().size() == 0) {
                rlHotCartoonBook.setVisibility(View.GONE);
                gvHotCartoonBook.setVisibility(View.GONE);

            } else {
                rlHotCartoonBook.setVisibility(View.VISIBLE);
                gvHotCartoonBook.setVisibility(View.VISIBLE);

                //为头像
                for (int i = 0; i < mAuthorPost.getPicture_books().size(); i++) {
                    mAuthorPost.getPicture_books().get(i).setAuthor_avatar(mAuthorPost.getAuthor().getAuthor_avatar());
                }
                CartoonBookAdapter cartoonBookAdapter = new CartoonBookAdapter(getActivity(), mAuthorPost.getPicture_books());
                gvHotCartoonBook.setAdapter(cartoonBookAdapter);
            }

            if (mAuthorPost.getSpecial_topics().size() == 0) {
                rlHotTopic.setVisibility(View.GONE);
                gvHotTopic.setVisibility(View.GONE);
            } else {
                rlHotTopic.setVisibility(View.VISIBLE);
                gvHotTopic.setVisibility(View.VISIBLE);

                TopicAdapter topicAdapter = new TopicAdapter(getActivity(), mAuthorPost.getSpecial_topics());
                gvHotTopic.setAdapter(topicAdapter);
                gvHotTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Records a named analytics event before navigating.
                        MobclickAgent.onEvent(getActivity(), "zz_to_zt");
                        Log.i(TAG, "" + position + "==========" + mAuthorPost.getSpecial_topics());
                        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                        // topicId here is the topic's topic_id. postId and the serialized topic
                        // follow, and the cast throws ClassCastException if the topic type is not
                        // Serializable.
                        intent.putExtra("topicId", mAuthorPost.getSpecial_topics().get(position).getTopic_id());
                        intent.putExtra("postId", mAuthorPost.getSpecial_topics().get(position).getPost_id());
                        intent.putExtra("topic", (Serializable) mAuthorPost.getSpecial_topics().get(position));
                        // Stores the disc-cache file path for the topic's attachment URI globally
                        // before the activity starts. A topic without an attachment throws here,
                        // and this click callback is outside the handler's try.
                        GlobalParams.share_circle_imagePath = ImageLoader.getInstance().getDiscCache().get(mAuthorPost.getSpecial_topics().get(position).getAttachment().getFile()).getAbsolutePath();

                        startActivity(intent);
                        // Called right after startActivity so the new screen slides in from the
                        // right while this one stays in place.
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                    }
                });
            }

        }

    }
}
