/*
 * Binds a list of ComicStrip posts to rows of item_listview_tiaoman. Each row shows the author
 * avatar, a strip image, the title, the author, a day and month badge, and a bottom bar with share
 * and like counts. getView reuses inflated rows through ViewHolder tags and rewires every click
 * listener on each call, so each listener captures the current position. Clicks open the author,
 * detail or share screens, and share hands its data over through static GlobalParams fields.
 * Liking changes the ComicStrip entry in mDataList at once and posts a request; the reply arrives
 * in mHandler, which writes the server counts back into the same entry.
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

public class MineComicStripAdapter2 extends MyBaseAdapter {
	/**
	 * Message codes matched in mHandler; of these, only SET_LIKE_TO_POST is sent from this class.
	 */
	protected static final int GET_COMIC_STRIPS = 1;
	protected static final int SET_LIKE_TO_POST = 2;
	private static final int GET_POST_LIKES = 3;
	private static final String TAG = "MineComicStripAdapter";
	/**
	 * The same list is handed to the superclass; row binding, click listeners and handler replies
	 * all read and change its entries by index.
	 */
	private List<ComicStrip> mDataList;
	private Context context;
	public  DisplayImageOptions optionsList;
	/**
	 * Shared by every row and by share clicks, so it holds whichever image path was resolved last.
	 */
	private String fullPath;
	/**
	 * Indexed by month number minus one, so "01" maps to index 0.
	 */
	private String[] engMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
			"Aug", "Sept", "Oct", "Nov", "Dec"};
	
	public MineComicStripAdapter2(Context context, List<ComicStrip> mDataList) {
		super(context, mDataList);
		this.mDataList = mDataList;
		this.context = context;
		// Options for the strip image: a placeholder while loading, memory and disk caching,
		// RGB_565 bitmaps, and scaling exactly to the view.
		optionsList = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.comic_strip_list)
				.cacheInMemory(true)         
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}
	
	
	@Override
	public int getCount() {
		return mDataList.size();
	}
	public List<ComicStrip> getMDataList() {
		return mDataList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A recycled row already carries its ViewHolder in its tag, so only new rows are inflated
		// and have their views looked up.
		if(convertView != null){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}else{//第一次
			view = View.inflate(context, R.layout.item_listview_tiaoman, null);
			holder = new ViewHolder();
			holder.ivAuthorAvatar = (ImageView) view.findViewById(R.id.ivAuthorAvatarCenter);
			holder.llAuthor = (RelativeLayout) view.findViewById(R.id.rlAuthor);
			// ivShare and tvFavorite sit inside the included bottom bar, so they are looked up
			// from inBotton rather than from the whole row.
			holder.inBotton = view.findViewById(R.id.inBottom);
			holder.ivShare = (TextView) holder.inBotton.findViewById(R.id.ivShare);
			holder.tvFavorite = (TextView) holder.inBotton.findViewById(R.id.tvFavorite);
			holder.ivTiaoman = (ImageView) view.findViewById(R.id.ivTiaoman);
			holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
			holder.tvDay = (TextView) view.findViewById(R.id.tvDay);
			holder.tvMonth = (TextView) view.findViewById(R.id.tvMonth);
			holder.llSeeMore = (LinearLayout) view.findViewById(R.id.llSeeMore);
			holder.llFavorite = (LinearLayout) view.findViewById(R.id.llFavorite);
			view.setTag(holder);
		}
		
		holder.ivAuthorAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// imageLoader, roundOptions and animateFirstListener are inherited from MyBaseAdapter.
		imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), holder.ivAuthorAvatar, roundOptions, animateFirstListener);
		// Image source order: the cover if set, else the attachment's thumbnail, else a bundled
		// picture. An attachment with no sizes shows its full file.
		if(mDataList.get(position).getCover() != null){
			fullPath = mDataList.get(position).getCover();
			imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
		}else if(mDataList.get(position).getAttachment() != null){
			if(mDataList.get(position).getAttachment().getSizes() != null){
				fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
				imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
			}else{
				fullPath = mDataList.get(position).getAttachment().getFile();
				imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
			}
		}else{
			// The bundled fallback picture is wrapped as a drawable URI so the same loader and
			// options can display it.
			String drawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
			imageLoader.displayImage(drawableUrl, holder.ivTiaoman, optionsList, animateFirstListener);
		}
		
		holder.tvTitle.setText(mDataList.get(position).getPost_title());
		holder.tvAuthor.setText("作者:" + mDataList.get(position).getAuthor());
		
		// Expects a two-digit month and a two-digit day around the last dash. If the last dash is
		// at index 7, the day is chars 8–9 and the month chars 5–6, and a month of "03" picks
		// engMonth[2], "Mar". A date with no dash makes substring throw.
		String date = mDataList.get(position).getPost_date();
		int lastDivide = date.lastIndexOf("-");
		String day = date.substring(lastDivide + 1, lastDivide + 3);
		String month = date.substring(lastDivide - 2, lastDivide);
		holder.tvDay.setText(day);
		holder.tvMonth.setText(engMonth[Integer.parseInt(month) - 1]);
		// A final copy lets the favorite listener reach this row's views.
		final ViewHolder holder1 = holder;
		// Listeners are set again on every bind, so a recycled row never acts on the position it
		// showed before.
		holder.llAuthor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
				intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
				intent.putExtra("username", mDataList.get(position).getAuthor());
				context.startActivity(intent);
			}
		});
		
		holder.ivShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "share_comicstrip");
				// A post with no attachment cannot be shared; the click stops here after the
				// analytics event has been sent.
				if(mDataList.get(position).getAttachment() == null){
					return;
				}
				if(mDataList.get(position).getAttachment().getSizes() == null){
					fullPath = mDataList.get(position).getAttachment().getFile();
				}else{
					fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
				}
				
				// Share data goes into static GlobalParams fields, which are filled before
				// MyCustomControllerActivity is started.
				GlobalParams.SHARE_PIC_FILE_NAME = fullPath;
				Log.i(TAG, "要分享的图片名：" + GlobalParams.SHARE_PIC_FILE_NAME);
				//分享到朋友圈的属性
				GlobalParams.share_circle_title = mDataList.get(position).getSeries_title();
				GlobalParams.share_circle_author = "作者：" + mDataList.get(position).getAuthor();
				GlobalParams.share_circle_url = mDataList.get(position).getAttachment().getFile();
				GlobalParams.share_circle_imagePath = null;
				// The cached thumbnail's path is used only if the disk cache holds that file. A
				// missing sizes entry throws inside the try, which leaves the path null.
				try {
					if(imageLoader.getDiscCache().get(mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile()).exists()){
						GlobalParams.share_circle_imagePath = imageLoader.getDiscCache()
								.get(mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile()).getAbsolutePath();
					}
					
				} catch (Exception e) {
					GlobalParams.share_circle_imagePath = null;
					e.printStackTrace();
				}
				Log.i(TAG, "要分享的图片路径：" + GlobalParams.share_circle_imagePath);
				
				//开启MyCustomControllerActivity来进行分享
				Intent intent = new Intent(context, MyCustomControllerActivity.class);
				context.startActivity(intent);
			}
		});
		
		holder.llSeeMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same detail launch as tapping the strip image; a post with no attachment does
				// nothing.
				if(mDataList.get(position).getAttachment() == null){
					return;
				}
				Intent intent = new Intent(context, DetailComicStripActivity.class);
				intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
				intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
				intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
				context.startActivity(intent);	
			}
		});
		
		holder.ivTiaoman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mDataList.get(position).getAttachment() == null){
					return;
				}
				Intent intent = new Intent(context, DetailComicStripActivity.class);
				intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
				intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
				intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
				context.startActivity(intent);	
			}
		});
		
		holder.llFavorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A nonzero liked value means the post is already liked. This branch unlikes it
				// locally, with no network call: the bottom bar fades, shrinks and rises over two
				// seconds, and the count drops by one.
				if(mDataList.get(position).getLiked() != 0){
					holder1.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
					mDataList.get(position).setLiked(0);
					Log.i(TAG, "likes==取消===1========:" + mDataList.get(position).getLikes());
					
					//创建集合对象
					AnimationSet set = new AnimationSet(false);
					//创建透明度的渐变动画
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					aa.setDuration(2000);
					aa.setRepeatCount(0);
					aa.setRepeatMode(Animation.REVERSE);
					
					//创建移动的渐变动画
					TranslateAnimation ta = new TranslateAnimation(
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, -0.3f);
							ta.setDuration(2000);
							ta.setRepeatCount(0);
							ta.setRepeatMode(Animation.REVERSE);
					
					// Halves the size around a pivot at the parent's horizontal middle and 30% of
					// its height above its top, in step with the upward move.
					ScaleAnimation sa = new ScaleAnimation(
							1,0.5f,1,0.5f,
							Animation.RELATIVE_TO_PARENT, 0.5f,
							Animation.RELATIVE_TO_PARENT, -0.3f);
					sa.setDuration(2000);
					sa.setRepeatCount(0);
					sa.setRepeatMode(Animation.REVERSE);
					//设置集合动画,添加动画
					set.addAnimation(aa);
					set.addAnimation(ta);
					set.addAnimation(sa);
					
					// Without fill-after the bottom bar returns to its normal state once the run
					// ends.
					set.setFillAfter(false);
					//启动动画
					holder1.inBotton.startAnimation(set);

					mDataList.get(position).setLikes(mDataList.get(position).getLikes() - 1);
					Log.i(TAG, "likes==取消===2========:" + mDataList.get(position).getLikes());
					holder1.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));
				}else{
					// Liking changes the icon and count at once and sends setLikeToPost with the
					// post id and the row position. The reply lands in mHandler under
					// SET_LIKE_TO_POST.
					Toast.makeText(context, "+1", Toast.LENGTH_SHORT).show();
					holder1.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
					mDataList.get(position).setLiked(1);
					Map<String, String> params = new HashMap<String, String>();
					params.put("postId", mDataList.get(position).getPost_id());
					Utils.getDataFromNetByPostPosition("setLikeToPost", SET_LIKE_TO_POST, position, params, mHandler);
					Log.i(TAG, "likes=====1========:" + mDataList.get(position).getLikes());
					mDataList.get(position).setLikes(mDataList.get(position).getLikes() + 1);
					Log.i(TAG, "likes=====2========:" + mDataList.get(position).getLikes());
					holder1.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));
					Log.i(TAG, "点赞数加1：" + mDataList.get(position).getLikes());
					mDataList.get(position).setLiked(1);
					MobclickAgent.onEvent(context, "favourite_comicstrip");
				}
			}
		});
		// The count and icon are set from the entry on every bind, so changes made by clicks or by
		// the handler appear once the row is redrawn.
		holder.tvFavorite.setText(String.valueOf(mDataList.get(position).getLikes()));
		if(mDataList.get(position).getLiked() != 0){
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite, 0, 0, 0);
		}else{
			holder.tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_bottom_favourite_pressed, 0, 0, 0);
		}
		
		return view;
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
	 * 描述：ViewHolder类
	 */
	private class ViewHolder{
		private ImageView ivAuthorAvatar;//作者头像
		private RelativeLayout llAuthor;//作者触发区域
		private View inBotton;//底部工具栏
		private TextView ivShare;//分享
		private TextView tvFavorite;//收藏点赞的数量
		ImageView ivTiaoman;//条漫图片
		private TextView tvTitle;//条漫标题
		private TextView tvAuthor;//作者
		private TextView tvDay;//日期
		private TextView tvMonth;//月份
		private TextView tvPraise;//赞数
		private LinearLayout llSeeMore;//查看更多
		private View inAnimation;//点赞的动画view
		private LinearLayout llFavorite;//点赞
		private ImageView ivCollect;//收藏
	}
	
	/**
	 * Built with the default constructor, so it is bound to the looper of the thread that creates
	 * the adapter and changes mDataList on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_COMIC_STRIPS:
				try {
					// Parses the JSON array into ComicStrip objects held in
					// GlobalParams.mSeeMoreList, then opens the detail screen with arg1 as
					// series_id. Any failure is printed, and no screen opens.
					String name = "com.renrania.reader.domain.ComicStrip";
					Class className = Class.forName(name);
					GlobalParams.mSeeMoreList = JSON.parseArray((String)msg.obj, className);
					for(int i=0; i<GlobalParams.mSeeMoreList.size(); i++){
						Log.i(TAG, i + "：GET_COMIC_STRIPS：" + GlobalParams.mSeeMoreList.get(i));
					}
					
					Intent intent = new Intent(context, DetailComicStripActivity.class);
					intent.putExtra("series_id", msg.arg1);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SET_LIKE_TO_POST:
				try {
					// arg1 carries the row position. The stored count becomes the reply's likes
					// plus liked, so likes 5 and liked 1 store 6 in place of the local +1. The
					// adapter is not notified, so the row shows the new count on its next bind.
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					int liked = jsonObject.getInt("liked");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler position:" + position + " postId:" + post_id + " likes:" + likes);
					mDataList.get(position).setLikes(likes + liked);
					mDataList.get(position).setLiked(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case GET_POST_LIKES:
				try {
					// Overwrites the count with the server's value and redraws every row through
					// notifyDataSetChanged.
					int position = msg.arg1;
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int post_id = jsonObject.getInt("post_id");
					int likes = jsonObject.getInt("likes");
					Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
					Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
					mDataList.get(position).setLikes(likes);
					mDataList.get(position).setLiked(1);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
				
			default:
				break;
			}
		};
	};
}
