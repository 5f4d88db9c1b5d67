/*
 * Binds Comment entries to rows of item_listview_comment_cs, each showing an avatar, a nickname,
 * the comment text and a formatted time. getView reuses rows through a tagged ViewHolder, loads
 * remote avatars with the inherited image loader, and falls back to one shared, rounded default
 * image. Nicknames fall back to the one saved in the "UserInfo" preferences, and comment times are
 * moved forward eight hours before formatting.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.domain.Comment;
import com.renrania.reader.utils.RoundedBitmapUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PostCommentCSAdapter extends MyBaseAdapter<Comment> {
	protected static final int GET_COMIC_STRIPS = 1;
	protected static final int SET_LIKE_TO_POST = 2;
	protected static final int COMMENT_POST = 5;
	protected static final int SET_POST_TO_FAVORITES = 4;
	
	private static final String TAG = "PostCommentCSAdapter";
	
	private Bitmap emptyAvatar;
	int[] start_location = new int[2];
	private List<Comment> mDataList;
	private Context context;
	/**
	 * Read only for the nickname fallback.
	 */
	private SharedPreferences sp;
	/**
	 * Rounded default avatar, built the first time it is needed and then shared by every row
	 * without an avatar.
	 */
	private BitmapDrawable bitmapDrawable;
	public  DisplayImageOptions optionsList;
	private ImageView imageViewTemp;
	
	public PostCommentCSAdapter(Context context, List<Comment> mDataList) {
		super(context, mDataList);
		this.mDataList = mDataList;
		this.context = context;
		imageViewTemp = new ImageView(context);
		sp = context.getSharedPreferences("UserInfo", 0);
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
	public List<Comment> getMDataList() {
		return mDataList;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if(convertView != null){
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}else{//第一次
			view = View.inflate(context, R.layout.item_listview_comment_cs, null);
			holder = new ViewHolder();
			holder.ivAuthorAvatar = (RoundedImageView) view.findViewById(R.id.ivAuthorAvatar);
			holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
			holder.tvCommentContext = (TextView) view.findViewById(R.id.tvCommentContext);
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			view.setTag(holder);
		}

		// Clearing the foreground image lets the rounded default background show on a recycled row
		// that last held a loaded avatar.
		if(mDataList.get(position).getAvatar() == null){
			if(bitmapDrawable == null){
				emptyAvatar= ((BitmapDrawable)context.getResources().getDrawable(R.drawable.iv_author_avatar)).getBitmap();//默认的头像
				// The default avatar is passed to RoundedBitmapUtils.toRoundCorner with a radius
				// value of 10.
				bitmapDrawable = new BitmapDrawable(RoundedBitmapUtils.toRoundCorner(
						((BitmapDrawable)context.getResources().getDrawable(R.drawable.iv_author_avatar)).getBitmap(), 10));
			}
			holder.ivAuthorAvatar.setImageDrawable(null);
			holder.ivAuthorAvatar.setBackgroundDrawable(bitmapDrawable);
		}else{
			final ViewHolder holder1 = holder;
			// On completion the loaded bitmap is set on the holder's avatar view; the loader's
			// other callbacks do nothing.
			imageLoader.displayImage(mDataList.get(position).getAvatar(), holder.ivAuthorAvatar, roundOptions, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					holder1.ivAuthorAvatar.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		// An empty or null author name shows the saved nickname, or an empty field if none is
		// stored.
		if(TextUtils.isEmpty(mDataList.get(position).getComment_author())){
			holder.tvNickName.setText(sp.getString("nickname", null));
		}else{
			holder.tvNickName.setText(mDataList.get(position).getComment_author());
		}
		holder.tvCommentContext.setText(mDataList.get(position).getComment_content());
		String rawDate = mDataList.get(position).getComment_date();
		if(rawDate != null){
			// Dashes become slashes before the string reaches the Date(String) parser. Then eight
			// hours are added, and setHours rolls any overflow into the next day, so 20:30 shows
			// as 04:30 with the next day's date. The pattern prints month-day and 24-hour time.
			Date dateS = new Date(rawDate.replace("-", "/"));
			dateS.setHours(dateS.getHours() + 8);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");//小写的mm表示的是分钟
			System.out.println("format format:" + sdf.format(dateS));
			holder.tvDate.setText(sdf.format(dateS));
		}else{
			// A missing date clears the field, so a recycled row doesn't keep an older comment's
			// time.
			holder.tvDate.setText("");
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
		private RoundedImageView ivAuthorAvatar;//作者头像
		private TextView tvNickName;//评论昵称
		private TextView tvCommentContext;//评论内容
		private TextView tvDate;//评论日期
		
	}
	
}
