/*
 * Binds a list of ComicStrip posts to rows showing the author's avatar, a cover image, the title,
 * a day and month badge, and share, detail and like controls. getView fills each reused row from
 * mDataList and attaches click listeners that open other activities or change the like state.
 * Liking changes the in-memory item first, then sends a setLikeToPost request whose reply reaches
 * mHandler and overwrites the stored count. Share data does not travel in the Intent; it is left
 * in static GlobalParams fields, and the share activity is started afterwards. The handler also
 * takes two other message codes: one loads a series into GlobalParams and one refreshes a post's
 * likes.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyCustomControllerActivity;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.comicstrip.DetailComicStripActivity;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.net.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * imageLoader, roundOptions and animateFirstListener are not declared here, so they come from
 * MyBaseAdapter; getView needs them to be set before any row is drawn.
 */
public class MineComicStripAdapter1 extends MyBaseAdapter {

    private Context context;
    private List<ComicStrip> mDataList;
    /**
     * Image options for the large list picture. The stub drawable shows while a load is in
     * progress, results are cached in memory and on disc, and RGB_565 uses two bytes per pixel
     * instead of the four of ARGB_8888.
     */
    public DisplayImageOptions optionsList;
    /**
     * Indexed by month number minus one, so the month text "08" maps to index 7, "Aug".
     */
    private String[] engMonth = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
    /**
     * Message "what" codes that mHandler switches on; the network helper is handed one of them so
     * its reply can be routed back.
     */
    protected static final int GET_COMIC_STRIPS = 1;
    protected static final int SET_LIKE_TO_POST = 2;
    private static final int GET_POST_LIKES = 3;
    private static final String TAG = "MineComicStripAdapter";
    /**
     * A scratch field that both getView and the share listener write to, so its value is whatever
     * the last row drawn or the last share click set.
     */
    private String fullPath;
    public List<ComicStrip> getMDataList() {
        return mDataList;
    }

    /**
     * The list is kept by reference, not copied, so a caller that changes it must call
     * notifyDataSetChanged for the rows to follow.
     */
    public MineComicStripAdapter1(Context context, List<ComicStrip> mDataList) {
        super(context, mDataList);
        this.mDataList = mDataList;
        this.context = context;
        //默认加载图
        optionsList = new DisplayImageOptions.Builder().showStubImage(R.drawable.comic_strip_list).
                        cacheInMemory(true).
                cacheOnDisc(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.EXACTLY).build();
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
     * 获取list条数
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * Builds or reuses a row for one post. Every listener is set again on each call and captures
     * the final position, so a recycled row always acts on the item it currently shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder holder;
        // A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(context, R.layout.item_listview_tiaoman, null);
            holder = new ViewHolder();
            //findViewById之前别忘了加view.
            holder.ivAuthorAvatar = (ImageView) view.findViewById(R.id.ivAuthorAvatarCenter);
            holder.llAuthor = (RelativeLayout) view.findViewById(R.id.rlAuthor);
            View inBottom = view.findViewById(R.id.inBottom);
            holder.ivShare = (TextView) inBottom.findViewById(R.id.ivShare);
            holder.tvFavorite = (TextView) inBottom.findViewById(R.id.tvFavorite);
            holder.ivTiaoman = (ImageView) view.findViewById(R.id.ivTiaoman);
            holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
            holder.tvDay = (TextView) view.findViewById(R.id.tvDay);
            holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
            holder.llSeeMore = (LinearLayout) view.findViewById(R.id.llSeeMore);
            holder.llFavorite = (LinearLayout) view.findViewById(R.id.llFavorite);
            view.setTag(holder);
        }

        //头像图片
        holder.ivAuthorAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The avatar loads with the inherited round options, while the main picture below uses
        // optionsList.
        imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), holder.ivAuthorAvatar, roundOptions, animateFirstListener);
        // The list image comes from the cover first. If there is no cover it comes from the
        // attachment's thumbnail (or its full file when it has no sizes), and if there is no
        // attachment it is a bundled drawable.
        if (mDataList.get(position).getCover() != null) {
            fullPath = mDataList.get(position).getCover();
            imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
        } else if (mDataList.get(position).getAttachment()!=null) {
            if (mDataList.get(position).getAttachment().getSizes() != null) {

                fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
                imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
            } else {
                fullPath = mDataList.get(position).getAttachment().getFile();
                imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
            }

        }else{
            // Universal Image Loader reads a drawable scheme URI wrapping the resource id as a
            // bundled resource, so the fallback picture goes through the same loader, options and
            // cache as the network pictures.
            String imgurl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
            imageLoader.displayImage(imgurl, holder.ivTiaoman, optionsList, animateFirstListener);
        }
        holder.tvTitle.setText(mDataList.get(position).getPost_title());
        holder.tvAuthor.setText("作者:" + mDataList.get(position).getAuthor());
            /*日期*/
        //Day在后面 Month在前面
        String date = mDataList.get(position).getPost_date();
        // post_date is expected in the form yyyy-MM-dd followed by anything. The last dash comes
        // just before the day, so the two characters after it are the day and the two before it
        // are the month. For "...-08-14 ..." the day is "14" and the month "08" gives engMonth[7].
        // A shorter or differently shaped string makes substring or parseInt throw.
        int lastDivide = date.lastIndexOf("-");
        String day = date.substring(lastDivide + 1, lastDivide + 3);
        String month = date.substring(lastDivide - 2, lastDivide);
        holder.tvDay.setText(day);
        holder.tvMonth.setText(engMonth[Integer.parseInt(month) - 1]);

//作者点击事件
        holder.llAuthor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
                intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
                intent.putExtra("username", mDataList.get(position).getAuthor());

                context.startActivity(intent);
            }
        });

        // Sharing needs an attachment. The analytics event is sent before that check, so it is
        // counted even when the click does nothing.
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "share_comicstrip");
                if (mDataList.get(position).getAttachment() == null) {
                    return;
                }
                //分享
                if (mDataList.get(position).getAttachment().getSizes() == null) {
                    // An attachment without sizes shares its full file; one with sizes shares its
                    // thumbnail file. This is the same choice the list picture makes.
                    fullPath = mDataList.get(position).getAttachment().getFile();
                } else {
                    fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
                }
                // These statics are the only channel to MyCustomControllerActivity, which is
                // started with an empty Intent, so they must all be set before startActivity.
                GlobalParams.SHARE_PIC_FILE_NAME = fullPath;
                Log.i("MineComicStripAdapter", "要分享的图片名：" + GlobalParams.SHARE_PIC_FILE_NAME);
                GlobalParams.share_circle_title = mDataList.get(position).getSeries_title();
                GlobalParams.share_circle_author = "作者：" + mDataList.get(position).getAuthor();
                GlobalParams.share_circle_url = mDataList.get(position).getAttachment().getFile();
                GlobalParams.share_circle_imagePath = null;

                try {
                    // Looks for the thumbnail in the loader's disc cache to get a local file path.
                    // When the attachment has no sizes this chain throws, and the catch leaves
                    // share_circle_imagePath null.
                    if (imageLoader.getDiscCache().get(mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile()).exists()) {
                        GlobalParams.share_circle_imagePath = imageLoader.getDiscCache().get(mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile()).getAbsolutePath();
                    }
                } catch (Exception e) {
                    //出现异常：java.lang.NullPointer
                    GlobalParams.share_circle_imagePath = null;
                    e.printStackTrace();
                }
                Log.i("MineComicStripAdapter", "要分享的图片路径：" + GlobalParams.share_circle_imagePath);

                //工具类中接收参数
                Intent intent = new Intent(context, MyCustomControllerActivity.class);
                context.startActivity(intent);
            }
        });

        //seeMore点击事件
        holder.llSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on "see more" and on the picture both open the detail screen with the
                // attachment's width, height and file. The height extra key is spelled "hight",
                // and the receiver must read that exact key.
                if (mDataList.get(position).getAttachment() == null) {
                    return;
                }
                Intent intent = new Intent(context, DetailComicStripActivity.class);
                intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
                intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
                intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());

                context.startActivity(intent);
            }
        });
        //图片点击事件
        holder.ivTiaoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataList.get(position).getAttachment() == null) {
                    return;
                }
                Intent intent = new Intent(context, DetailComicStripActivity.class);
                intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
                intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
                intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());

                context.startActivity(intent);
            }
        });
//=====点赞事件
        final ViewHolder finalHolder = holder;
        // The like button toggles on the item's liked flag, where any nonzero value means liked.
        // Both branches redraw the count text on this row directly instead of calling
        // notifyDataSetChanged.
        holder.llFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking changes only the local item: liked becomes 0 and likes drops by one.
                // This branch sends no request to the server.
                if (mDataList.get(position).getLiked() != 0) {
                    //取消点赞
                    finalHolder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
                    //点赞状态
                    mDataList.get(position).setLiked(0);
                    Log.i(TAG, "likes==取消===1========:" + mDataList.get(position).getLikes());
                    //画面特效
                    final ImageView tv = new ImageView(context);
                    tv.setImageResource(R.drawable.iv_favourite);
                    // Combines a fade to transparent, a move up by 0.3 of the parent's height and
                    // a shrink to half size, each lasting 2000 ms and played once. setFillAfter
                    // keeps the final state after the set ends.
                    AnimationSet set = new AnimationSet(false);//create
                    //alpha 渐变透明度动画效果
                    AlphaAnimation aa = new AlphaAnimation(1.0f, 0);
                    aa.setDuration(2000);//设置动画持续时间
                    aa.setRepeatCount(0);//设置重复次数
                    aa.setRepeatMode(Animation.REVERSE);
                    //translate 位移动画效果
                    TranslateAnimation ta = new TranslateAnimation(
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.3f);
                    ta.setDuration(2000);
                    ta.setRepeatCount(0);
                    ta.setRepeatMode(Animation.REVERSE);
                    //scale 缩放动画效果
                    ScaleAnimation sa = new ScaleAnimation(1, 0.5f, 1,
                            0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_PARENT, -0.3f);
                    sa.setDuration(2000);
                    sa.setRepeatCount(0);
                    sa.setRepeatMode(Animation.REVERSE);
                    //add
                    set.addAnimation(aa);
                    set.addAnimation(ta);
                    set.addAnimation(sa);
                    set.setFillAfter(true);
                    tv.startAnimation(set);

                    mDataList.get(position).setLikes(mDataList.get(position).getLikes() - 1);//自己手动刷新

                    Log.i(TAG, "likes==取消===2========:" + mDataList.get(position).getLikes());
                    finalHolder.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));

                } else {//点赞
                    // Liking updates the item and the row before the request returns. The count
                    // shows likes + 1 right away and is later overwritten by the server reply in
                    // mHandler.
                    Toast.makeText(context, "+1", Toast.LENGTH_SHORT).show();
                    finalHolder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
                    mDataList.get(position).setLiked(1);
                    Map<String, String> params = new HashMap();
                    params.put("postId", mDataList.get(position).getPost_id());
                    // The row position goes with the request, so the reply handler can find the
                    // same item through msg.arg1.
                    Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, position, params, mHandler);

                    Log.i(TAG, "likes=====1========:" + mDataList.get(position).getLikes());
                    mDataList.get(position).setLikes(mDataList.get(position).getLikes() + 1);//自己手动刷新
                    Log.i(TAG, "likes=====2========:" + mDataList.get(position).getLikes());
                    finalHolder.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));
                    Log.i(TAG, "点赞数加1：" + mDataList.get(position).getLikes());
                    //点赞状态
                    mDataList.get(position).setLiked(1);
                    MobclickAgent.onEvent(context, "favourite_comicstrip");
                }
            }
        });
        //点赞数量
        holder.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));
        //点赞图片
        if (mDataList.get(position).getLiked() != 0) {
            // Draws the like icon from the stored state on every bind, matching the drawables the
            // click handler sets, so recycled rows do not keep another item's icon.
            holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
        } else {
            holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
        }

        return view;
    }

    //返回主线程
    private Handler mHandler = new Handler() {
        // The Handler is built with no explicit looper as a field initializer, so it runs on the
        // thread that constructs the adapter. The adapter must therefore be created on the UI
        // thread for this code to touch the list and the views.
        @Override
        public void handleMessage(Message msg) {
            //这个还是处理各种消息
            switch (msg.what) {
                // The reply to setLikeToPost is a JSON object holding post_id, likes and liked.
                // Only likes and liked are used, and post_id is only logged.
                case SET_LIKE_TO_POST:
                    try {
                        int position = msg.arg1;
                        JSONObject data = new JSONObject((String) msg.obj);
                        int post_id = data.getInt("post_id");
                        int likes = data.getInt("likes");
                        int liked = data.getInt("liked");
                        Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
                        Log.i(TAG, "Handler position:" + position + " postId:" + post_id + " likes:" + likes);
                        // Stores the server's likes plus liked. For example, likes 5 and liked 1
                        // store 6. No notifyDataSetChanged follows, so the row keeps its locally
                        // added count until it is bound again.
                        mDataList.get(position).setLikes(likes + liked);
                        mDataList.get(position).setLiked(1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                // Parses the reply as a JSON array of ComicStrip objects into the static
                // GlobalParams.mSeeMoreList, then opens the detail screen with the series id taken
                // from arg1.
                case GET_COMIC_STRIPS:
                    try {
                        //循环输出
                        Class clz = Class.forName("com.renrania.reader.domain.ComicStrip");
                        // The class is looked up by name at runtime. If that fails, or the JSON
                        // fails to parse, the catch skips starting the activity.
                        GlobalParams.mSeeMoreList = JSON.parseArray((String) msg.obj, clz);
                        for (int i = 0; i < GlobalParams.mSeeMoreList.size(); i++) {
                            Log.i(TAG, i + "：GET_COMIC_STRIPS：" + GlobalParams.mSeeMoreList.get(i));
                        }
                        Intent intent = new Intent(context, DetailComicStripActivity.class);
                        intent.putExtra("series_id", msg.arg1);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Takes the likes count from the reply as it is, marks the item liked, and asks
                // the list to redraw.
                case GET_POST_LIKES:
                    try {
                        int position = msg.arg1;
                        JSONObject data = new JSONObject((String) msg.obj);
                        int post_id = data.getInt("post_id");
                        int likes = data.getInt("likes");
                        Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
                        Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
                        mDataList.get(position).setLikes(likes);
                        mDataList.get(position).setLiked(1);
                        // Unlike the SET_LIKE_TO_POST case, this redraws every visible row, so the
                        // new count shows at once.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


            }
        }
    };


    /**
     * Caches the child views of one row and is stored in the row's tag; getView fills in only the
     * fields it looks up.
     */
    private class ViewHolder {
        private ImageView ivAuthorAvatar;
        TextView ivShare;
        private RelativeLayout llAuthor;
        private LinearLayout llSeeMore;

        private TextView tvTitle;
        private TextView tvAuthor;
        private TextView tvDay;
        private TextView tvMonth;
        private ImageView ivCollect;
        private TextView tvFavorite;
        private LinearLayout llFavorite;

        private TextView tvPraise;
        ImageView ivTiaoman;
    }
}
