/*
 * Lists comic strips, one row per ComicStrip with author avatar, cover, title, author name and
 * like count. The constructor publishes its list and a comment-count listener through
 * GlobalParams. Code elsewhere can then report a new comment total for a post id and have the
 * matching rows updated and redrawn. getView reuses recycled rows through a ViewHolder and
 * requests images only for rows whose cover tag is empty. It wires two click targets: the author
 * strip opens AuthorBriefIntroActivity, and the cover opens DetailComicStripActivity with the
 * strip's fields as extras.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.comicstrip.DetailComicStripActivity;
import com.renrania.reader.domain.ComicStrip;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的条漫列表
 */
public class AccountMineComicStripAdapter extends MyBaseAdapter {

    private static final String TAG = "MineComicStripAdapter";
    protected static final int GET_COMIC_STRIPS = 1;
    protected static final int SET_LIKE_TO_POST = 2;
    private static final int GET_POST_LIKES = 3;
    protected static final int SET_POST_TO_FAVORITES = 4;
    protected static final int COMMENT_POST = 5;
    protected static final int REMOVE_POST_FROM_FAVORITES = 6;
    private Context context;
    private List<ComicStrip> mDataList;
    private SharedPreferences sp;
    public DisplayImageOptions optionsList;
    private String fullPath;
    private String[] engMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
    private ImageView buyImg;
    int[] start_location = new int[2];

    /**
     * Invoked through GlobalParams with an int post id, which is turned into a string to match
     * getPost_id, so 42 matches "42". Every entry with that id gets the new count, duplicates
     * included, and the list is then redrawn once; an id with no match changes nothing but still
     * triggers a redraw.
     */
    PraiseNumberChangeListener praiseNumberChangeMineListener = new PraiseNumberChangeListener() {

        @Override
        public void praiseNumberChange(int comments_post_id, int comments_nums) {
            Log.i(TAG, "Mine评论回调数据：" + comments_post_id + "  " + comments_nums);

            String id = String.valueOf(comments_post_id);
            for (int i = 0; i < mDataList.size(); i++) {
                if (id.equals(mDataList.get(i).getPost_id())) {
                    mDataList.get(i).setComments_num(String.valueOf(comments_nums));
                }
            }

            nofityDataChangedInner();
        }
    };

    public AccountMineComicStripAdapter(Context context, List<ComicStrip> mDataList) {
        super(context, mDataList);

        this.mDataList = mDataList;
        // GlobalParams receives this same list object, not a copy, so updates made through it and
        // through this adapter touch the same entries.
        GlobalParams.mComicStripDataListTMY = mDataList;
        GlobalParams.praiseNumberChangeMineListener = praiseNumberChangeMineListener;
        nofityDataChangedInner();
        this.context = context;
        sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        // Cover options: comic_strip_list shows while loading, and images are cached in memory and
        // on disk and decoded as RGB_565 at the view's exact size.
        optionsList = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.comic_strip_list)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Redraws every bound row via notifyDataSetChanged; the comment-count listener calls it after
     * editing entries in place.
     */
    public void nofityDataChangedInner() {
        mDataList = mDataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list, so a caller's edits appear in the rows the next time they are bound.
     */
    public List<ComicStrip> getMDataList() {
        return mDataList;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; it is stored as
     * the row view's tag.
     */
    private class ViewHolder {
        private RoundedImageView ivAuthorAvatar;
        private LinearLayout llAuthor;
        ImageView ivTiaoman;
        private TextView tvTitle;
        private TextView tvAuthor;
        private TextView iv_favoritenum;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A recycled row brings back its holder from the view tag; a new row is inflated from
        // item_listview_tiaoman and gets its holder attached with setTag.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
            holder.ivTiaoman.setTag(null);
        } else {
            view = View.inflate(context, R.layout.item_listview_tiaoman, null);
            holder = new ViewHolder();
            holder.ivAuthorAvatar = (RoundedImageView) view.findViewById(R.id.ivAuthorAvatarCenter);
            holder.llAuthor = (LinearLayout) view.findViewById(R.id.ll_AuthorImageContainer);
            holder.ivTiaoman = (ImageView) view.findViewById(R.id.ivTiaoman);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            holder.iv_favoritenum = (TextView) view.findViewById(R.id.iv_favoritenum);
            view.setTag(holder);

        }

        // 设置网络图片
        Object obj = holder.ivTiaoman.getTag();
        // The cover tag marks a view whose images were already requested. A view carrying a tag
        // skips both the avatar load and the cover load; a recycled view has its tag cleared
        // above, so it loads its new row's images.
        if (obj == null) {
            // holder is reassigned above, so the anonymous listener needs this final copy to
            // capture it; on completion the loaded bitmap is set on that row's avatar view.
            final ViewHolder holder1 = holder;
            // roundOptions, imageLoader and animateFirstListener are inherited from MyBaseAdapter.
            imageLoader.displayImage(mDataList.get(position).getAuthor_avatar_thumb(), holder.ivAuthorAvatar, roundOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder1.ivAuthorAvatar.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Cover source order: the explicit cover, then the attachment thumbnail when sizes
            // exist (its full file when not), otherwise a bundled drawable.
            if (mDataList.get(position).getCover() != null) {
                fullPath = mDataList.get(position).getCover();
                imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
                holder.ivTiaoman.setTag(fullPath);

            } else {
                if (mDataList.get(position).getAttachment() != null) {
                    if (mDataList.get(position).getAttachment().getSizes() != null) {
                        // When sizes exist, getThumbnail() must also be non-null, or this call
                        // throws.
                        fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
                        imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
                        holder.ivTiaoman.setTag(fullPath);
                    } else {
                        fullPath = mDataList.get(position).getAttachment().getFile();
                        imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
                        holder.ivTiaoman.setTag(fullPath);
                    }

                } else {//加载默认图片
                    String drawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
                    imageLoader.displayImage(drawableUrl, holder.ivTiaoman, optionsList, animateFirstListener);
                    holder.ivTiaoman.setTag(drawableUrl);
                }
            }
        }

        // Example: part "3" with front title "Cat" gives 《Cat》第3话; a null part leaves just 《Cat》.
        String part = mDataList.get(position).getPart();
        if (part != null) {
            part = "第" + part + "话";
        } else {
            part = "";
        }
        holder.tvTitle.setText("《" + mDataList.get(position).getFront_title() + "》" + part);
        holder.tvAuthor.setText(mDataList.get(position).getAuthor());

        // likes is shown as a number. Any nonzero liked value selects the shouyeyizan icon and 0
        // selects shouyeweizan, both drawn at the left of the text.
        holder.iv_favoritenum.setText(String.valueOf(mDataList.get(position).getLikes()));
        if (mDataList.get(position).getLiked() != 0) {
            holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeyizan, 0, 0, 0);
        } else {
            holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeweizan, 0, 0, 0);
        }

        // Listeners are reattached on every bind, since a recycled row still holds ones that
        // captured its previous position.
        holder.llAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "sctm_to_zz");
                MobclickAgent.onEvent(context, "author");

                Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
                intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
                intent.putExtra("username", mDataList.get(position).getAuthor());
                intent.putExtra("authorId", mDataList.get(position).getAuthor_id());
                // The context must be an Activity for the transition cast that follows; the extras
                // identify the author by user, name and id.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });

        holder.ivTiaoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "sctm_to_tm");
                MobclickAgent.onEvent(context, "comicstrip");
                // Attachment extras are only added when the attachment, and for the thumbnail its
                // sizes, are present.
                Intent intent = new Intent(context, DetailComicStripActivity.class);
                // position is the row index in this adapter's list, passed as an int extra
                // alongside the post fields.
                intent.putExtra("position", position);
                if (mDataList.get(position).getAttachment() != null) {
                    intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
                    intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
                    intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
                }
                intent.putExtra("seriesId", mDataList.get(position).getFront_id());
                intent.putExtra("series_title", mDataList.get(position).getFront_title());
                intent.putExtra("piecePathes", mDataList.get(position).getAttachmentsStringArray());

                // fullPath falls back from the cover to the thumbnail only. Unlike the list
                // display it never uses the attachment's full file, so it is null when there is no
                // cover and no sizes.
                String itemPath = mDataList.get(position).getCover();
                if (itemPath == null && mDataList.get(position).getAttachment() != null && mDataList.get(position).getAttachment().getSizes() != null) {
                    itemPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
                }
                intent.putExtra("fullPath", itemPath);

                intent.putExtra("post_id", mDataList.get(position).getPost_id());
                intent.putExtra("post_title", mDataList.get(position).getPost_title());
                intent.putExtra("author", mDataList.get(position).getAuthor());
                intent.putExtra("share_url", mDataList.get(position).getShare_url());
                intent.putExtra("description", mDataList.get(position).getDescription());
                intent.putExtra("likes", mDataList.get(position).getLikes());
                intent.putExtra("comments_num", mDataList.get(position).getComments_num());
                intent.putExtra("liked", mDataList.get(position).getLiked());
                intent.putExtra("In_favorites", mDataList.get(position).getIn_favorites());
                // thumfile is added under the same null checks as the thumbnail fallback above, so
                // it is absent whenever the attachment or its sizes are missing.
                if (mDataList.get(position).getAttachment() != null && mDataList.get(position).getAttachment().getSizes() != null) {
                    intent.putExtra("thumfile", mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile());
                }
                intent.putExtra("share_pic", mDataList.get(position).getShare_pic());
                intent.putExtra("coms", "mycons");
                context.startActivity(intent);

            }
        });
        return view;
    }


}
