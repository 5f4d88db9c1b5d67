/*
 * Renders a list of comic strip posts grouped by day, and feeds the day label to a pinned header.
 * A row whose date (first ten characters of post_date) differs from the row above gets a layout
 * with a day heading, and other rows get a plain layout. Both layouts load the avatar and cover
 * image, show the title, author, flag badge and like count, and open the author or detail screen
 * on tap. The constructor puts praiseNumberChangeListener in GlobalParams; praiseNumberChange
 * writes a new comment count into matching posts and rebinds the list. getShowTime builds the day
 * text for both row headings and configureTreeHeader.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase3;
import com.renrania.reader.CommentComicStripActivity;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.callback.LoginOrSignupListener;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.comicstrip.DetailComicStripActivity;
import com.renrania.reader.dao.PostDao;
import com.renrania.reader.domain.ComicStrip;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MineComicStripFirstAdapter1 extends MyBaseAdapter implements PullToRefreshAdapterViewBase3.IphoneTreeHeaderAdapter{

	private static final String TAG = "MineComicStripAdapter";

	protected static final int GET_COMIC_STRIPS = 1;
	protected static final int SET_LIKE_TO_POST = 2;
	private static final int GET_POST_LIKES = 3;
	protected static final int SET_POST_TO_FAVORITES = 4;
	protected static final int COMMENT_POST = 5;
	protected static final int REMOVE_POST_FROM_FAVORITES = 6;
    protected static final int LOGIN_OR_SIGN = 7;
	private Context context;
	private List<ComicStrip> mDataList;
	private SharedPreferences sp;
	private PostDao dao;
	private int currentType;
	/**
	 * Overwritten on every bind with the image path chosen for that row, so it only holds the last
	 * bound row's path.
	 */
	private String fullPath;
	private ImageView buyImg;
	List<List<ComicStrip>> comicStripList;
	List<String> timeList;
	/**
	 * 加载图片
	 */
	public DisplayImageOptions optionsList;
	private String[] engMonth = new String[] { "Jan", "Feb", "Mar", "Apr",
			"May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" };
	int[] start_location = new int[2];

	/**
	 * Every step runs inside one try, so if any step throws, the trace is printed and the fields
	 * after it stay null. Field initializers run after super() returns and before this body, so
	 * the listener objects already exist when they are stored in GlobalParams.
	 */
	public MineComicStripFirstAdapter1(Context context, List mDataList) {
		super(context, mDataList);
		 try {
			 dao = new PostDao(context);
			 GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
			 GlobalParams.logintToCollectListener = logintToCollectListener;
			 this.mDataList = mDataList;
			 this.context = context;
			 Log.i(TAG, "context:" + context);
			 Log.i(TAG, "this:" + this);
			 Log.i(TAG, "this.context:" + this.context);
			 // Mode 0 is Context.MODE_PRIVATE.
			 sp = context.getSharedPreferences("UserInfo", 0);
			 // Shows the stub drawable while loading, caches in memory and on disk, and decodes as
			 // RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
			 optionsList = new DisplayImageOptions.Builder()
			 .showStubImage(R.drawable.comic_strip_list).cacheInMemory(true)
			 .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
			 .imageScaleType(ImageScaleType.EXACTLY).build();
		 } catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 前进到评论界面 */
    LoginOrSignupListener LoginToPraiseListener = new LoginOrSignupListener(){
        // Opens the comment screen for the row at position with both the post id and the row
        // index, then clears GlobalParams.LoginToPraiseListener. An out-of-range position throws
        // inside the try and is only printed.
        @Override
        public void loginOrSignUpComplete(int position) {
        	Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
        	try {
        		Log.i("TEST", "---------------------收到登录或注册完毕的数据:"+position);
        		// Sets the shared count listener to this adapter's listener before the comment
        		// screen starts, so count changes are written into this adapter's list.
        		GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
        		Intent intentLogin = new Intent(context,CommentComicStripActivity.class);
        		intentLogin.putExtra("postId", mDataList.get(position).getPost_id());
        		intentLogin.putExtra("praisePosition", position);
        		context.startActivity(intentLogin);
        		GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        		GlobalParams.LoginToPraiseListener = null;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };
    

    /** 登录完毕直接进入的数据  */
    LoginOrSignupListener logintToCollectListener = new LoginOrSignupListener(){
    	
    	// Unlike LoginToPraiseListener, it passes no praisePosition extra and does not reset the
    	// shared count listener. It still clears GlobalParams.LoginToPraiseListener, not the
    	// collect listener.
    	@Override
    	public void loginOrSignUpComplete(int position) {
    		Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
    		try {
    			Log.i("TEST", "---------------------收到登录或注册完毕的数据:"+position);
    			Intent intentLogin = new Intent(context,CommentComicStripActivity.class);
    			intentLogin.putExtra("postId", mDataList.get(position).getPost_id());
    			context.startActivity(intentLogin);
    			GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    			GlobalParams.LoginToPraiseListener = null;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    };

    PraiseNumberChangeListener praiseNumberChangeListener = new PraiseNumberChangeListener() {
		
		@Override
		public void praiseNumberChange(int position, int number) {
			// The first argument is matched as a post id, not used as a list index. For example,
			// (42, 7) turns it into "42", and every post whose post_id is "42" gets comments_num
			// "7". If none match, the list is still rebound.
			String idStr = String.valueOf(position);
			Log.i(TAG, "评论回调数据："+position+"  "+number);
			for(int i = 0 ; i < mDataList.size() ; i++)
			{
				if(idStr.equals(mDataList.get(i).getPost_id()))
				{
					mDataList.get(i).setComments_num(String.valueOf(number));
				}
			}
			nofityDataChangedInner();
		}
	};

	/**
	 * The assignment stores the same list again. Only the notify call has an effect: it makes
	 * visible rows rebind from the current data.
	 */
	public void nofityDataChangedInner() {
		this.mDataList = mDataList;
		this.notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		return mDataList.size();
	}

	/**
	 * Every position gives null and id 0. This matches hasStableIds returning false, so callers
	 * must read rows through getMDataList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * @return the mDataList
	 */
	public List<ComicStrip> getMDataList() {
		return mDataList;
	}

	/**
	 * 获取当前的时间的数据
	 * 
	 * @param times
	 * @return
	 */
	public String getShowTime(String times) {
		// 传入的数据格式：yyyy-MM-dd
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		// 获取传入日期的日数
		String CurrentData = times.substring(8, 10);
		// 获取今天的日数
		String month = date.split("-")[2];
		// 前一天的日期
		Calendar yesterday = Calendar.getInstance();
		// Calendar.add carries across month and year ends, so on the first day of a month
		// "yesterday" is the last day of the previous month.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String Times = "";
		if (times.equals(date)) {
			Times = "今天";
		} else if (times.equals(sdf.format(yesterday.getTime()))) {
			Times = "昨天";
		} else {
			Calendar c = Calendar.getInstance();
			// If parsing fails, the trace is printed and c keeps the current instant, so the
			// weekday comes from today while the month and day come from the string.
			try {
				c.setTime(sdf.parse(times));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 获取当前日期的星期
			String[] time = times.split("-");
			String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 1 maps to 日 and 2 to 7
			// map to 一 through 六.
			if ("1".equals(mWay)) {
				mWay = "日";
			} else if ("2".equals(mWay)) {
				mWay = "一";
			} else if ("3".equals(mWay)) {
				mWay = "二";
			} else if ("4".equals(mWay)) {
				mWay = "三";
			} else if ("5".equals(mWay)) {
				mWay = "四";
			} else if ("6".equals(mWay)) {
				mWay = "五";
			} else if ("7".equals(mWay)) {
				mWay = "六";
			}
			// 转换时间
			Times = time[1] + "月" + time[2] + "日" + "  星期" + mWay;
		}
		return Times;
	}
	
	// 声明两种类型
    private final int TYPE_1 = 0;  
    /**
     * TYPE_1 (0) is a row with a day heading and TYPE_2 (1) is a plain row. ListView needs each
     * type to fall in 0 to getViewTypeCount()-1, so VIEW_TYPE (2) is the count, not a third type.
     */
    private final int TYPE_2 = 1;  
    // 声明数据类型key标识  
    private final int VIEW_TYPE = 2;  
    // 返回当前item的数据类型
	@Override
	public int getItemViewType(int position) {
		// Position 0 always starts a group. Each later row gets a heading only when its date
		// differs from the row above. For example, three posts dated A, A, B give TYPE_1, TYPE_2,
		// TYPE_1. Posts from one day must be next to each other, or that day shows up as several
		// groups.
		if(position>0)
		{
			if(mDataList.get(position).getPost_date().substring(0, 10).equals(mDataList.get(position-1).getPost_date().substring(0, 10)))
				return TYPE_2;
			else
				return TYPE_1;
		}
		return TYPE_1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;  
	}  
	

	/**
	 * convertView 重用的缓存行布局
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ListView only hands back a recycled view made for the same view type, so each branch can
		// cast the tag to its own holder class.
		int type = getItemViewType(position);  
		ViewHolder holder = null; 
		FirstViewHolder firstHolder = null; 
		switch (type) {  
	    case TYPE_1:  
	    	if (convertView != null) {
	    		firstHolder = (FirstViewHolder) convertView.getTag();
			} else {
				firstHolder = new FirstViewHolder();
				convertView = View.inflate(context, R.layout.iphonetreeview_list_group_view, null);
		        // use the holder feature
		        firstHolder.groupName = (TextView) convertView.findViewById(R.id.group_name);
		        firstHolder.ivAuthorAvatar = (RoundedImageView) convertView
						.findViewById(R.id.ivAuthorAvatarCenter);
				firstHolder.iv_favoritenum = (TextView) convertView
						.findViewById(R.id.iv_favoritenum);
				firstHolder.llAuthor = (LinearLayout) convertView
						.findViewById(R.id.ll_AuthorImageContainer);
				firstHolder.ivTiaoman = (ImageView) convertView
						.findViewById(R.id.ivTiaoman);
				firstHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				firstHolder.tvAuthor = (TextView) convertView
						.findViewById(R.id.tvAuthor);
				firstHolder.tiaomanStatus = (TextView) convertView
						.findViewById(R.id.tiaomanStatus);
				convertView.setTag(firstHolder);
			}
	    	
	    	// The heading uses the same first-ten-character date that getItemViewType compares.
	    	firstHolder.groupName.setText(getShowTime(mDataList.get(position).getPost_date().substring(0, 10)));
			// The listener keeps the avatar view and sets the decoded bitmap on it when loading
			// completes.
			imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), firstHolder.ivAuthorAvatar,roundOptions, new ImageDisLoadingListener(firstHolder.ivAuthorAvatar){});
			// Image source priority: the cover first, then the attachment thumbnail when sizes
			// exist (its full file when not), then the bundled drawable.
			if (mDataList.get(position).getCover() != null) {
				fullPath = mDataList.get(position).getCover();
				imageLoader.displayImage(fullPath, firstHolder.ivTiaoman, optionsList, animateFirstListener);
			} else if (mDataList.get(position).getAttachment() != null) {
				if(mDataList.get(position).getAttachment().getSizes() != null){
					fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
					imageLoader.displayImage(fullPath, firstHolder.ivTiaoman, optionsList, animateFirstListener);
				} else {
					fullPath = mDataList.get(position).getAttachment().getFile();
					imageLoader.displayImage(fullPath, firstHolder.ivTiaoman, optionsList, animateFirstListener);
				}
			}else{
				// Wraps the resource id in a drawable scheme URI, so the bundled fallback goes
				// through the same loader and options as remote images.
				String drawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
				imageLoader.displayImage(drawableUrl, firstHolder.ivTiaoman, optionsList, animateFirstListener);
			}
			// A non-null part gives a title like 《S》第3话 for part "3". A null part leaves just 《S》.
			String part2 = mDataList.get(position).getPart();
			if (part2 != null) {
				part2 = "第" + part2 + "话";
			} else {
				part2 = "";
			}
			firstHolder.tvTitle.setText("《"+mDataList.get(position).getSeries_title() + "》"
					+ part2);
			firstHolder.tvAuthor.setText(mDataList.get(position).getAuthor());
			// Only these seven flag values set a badge. Any other value or null clears the badge
			// background.
			String flag2 = mDataList.get(position).getFlag();
			// Clearing first means a recycled row never keeps the badge of the post it showed
			// before.
			firstHolder.tiaomanStatus.setBackgroundResource(0);
			if (flag2 != null) {
				if (flag2.equals("hot")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.tm_fristpage_hot);
				} else if (flag2.equals("new")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.xinzuo);
				} else if (flag2.equals("exclusive")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.dujia);
				} else if (flag2.equals("recommend")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.jingpin);
				} else if (flag2.equals("collection")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.heji);
				} else if (flag2.equals("serial")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.huiben);
				} else if (flag2.equals("special")) {
					firstHolder.tiaomanStatus
							.setBackgroundResource(R.drawable.zhuanti);
				}
			}
			// A new listener is set on each bind and reads the final position, so a recycled row
			// opens the author of the post it shows now. Two analytics events are recorded before
			// the author screen starts.
			firstHolder.llAuthor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "tm_to_zz");
					MobclickAgent.onEvent(context, "author");
					Intent intent = new Intent(context,
							AuthorBriefIntroActivity.class);
					intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
					intent.putExtra("username", mDataList.get(position).getAuthor());
					intent.putExtra("authorId", mDataList.get(position).getAuthor_id());
					context.startActivity(intent);
					GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				}
			});
			
			// The position is copied into the listener, so a tap opens the detail screen for this
			// row.
			firstHolder.ivTiaoman.setOnClickListener(new TiaomanOnClickListener(position){

			});
			
			
			// A nonzero liked value puts the filled icon to the left of the count, and zero puts
			// the empty one.
			firstHolder.iv_favoritenum.setText(String.valueOf(mDataList.get(position).getLikes()));
			if(mDataList.get(position).getLiked()!=0){
				firstHolder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeyizan, 0, 0, 0);
			}else{
				firstHolder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeweizan, 0, 0, 0);
			}
	        break;  
	    // Binds the same fields as TYPE_1 except the day heading, so a change to one branch must
	    // be made in the other as well.
	    case TYPE_2: 
	    	if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_listview_tiaoman, null);
				holder.ivAuthorAvatar = (RoundedImageView) convertView.findViewById(R.id.ivAuthorAvatarCenter);
				holder.iv_favoritenum = (TextView) convertView.findViewById(R.id.iv_favoritenum);
				holder.llAuthor = (LinearLayout) convertView.findViewById(R.id.ll_AuthorImageContainer);
				holder.ivTiaoman = (ImageView) convertView.findViewById(R.id.ivTiaoman);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.tvAuthor);
				holder.tiaomanStatus = (TextView) convertView.findViewById(R.id.tiaomanStatus);
				convertView.setTag(holder);
			}
	    	imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), holder.ivAuthorAvatar,roundOptions, new ImageDisLoadingListener(holder.ivAuthorAvatar){});
	    	if (mDataList.get(position).getCover() != null) {
				fullPath = mDataList.get(position).getCover();
				imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
			} else if (mDataList.get(position).getAttachment() != null) {
				if(mDataList.get(position).getAttachment().getSizes() != null){
					fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
					imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
				} else {
					fullPath = mDataList.get(position).getAttachment().getFile();
					imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
				}
			}else{
				String drawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
				imageLoader.displayImage(drawableUrl, holder.ivTiaoman, optionsList, animateFirstListener);
			}
			String part = mDataList.get(position).getPart();
			if (part != null) {
				part = "第" + part + "话";
			} else {
				part = "";
			}
			holder.tvTitle.setText("《"+mDataList.get(position).getSeries_title() + "》"
					+ part);
			holder.tvAuthor.setText(mDataList.get(position).getAuthor());
			String flag = mDataList.get(position).getFlag();
			holder.tiaomanStatus.setBackgroundResource(0);
			if (flag != null) {
				if (flag.equals("hot")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.tm_fristpage_hot);
				} else if (flag.equals("new")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.xinzuo);
				} else if (flag.equals("exclusive")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.dujia);
				} else if (flag.equals("recommend")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.jingpin);
				} else if (flag.equals("collection")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.heji);
				} else if (flag.equals("serial")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.huiben);
				} else if (flag.equals("special")) {
					holder.tiaomanStatus
							.setBackgroundResource(R.drawable.zhuanti);
				}
			}
			holder.llAuthor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "tm_to_zz");
					MobclickAgent.onEvent(context, "author");
					Intent intent = new Intent(context,
							AuthorBriefIntroActivity.class);
					intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
					intent.putExtra("username", mDataList.get(position).getAuthor());
					intent.putExtra("authorId", mDataList.get(position).getAuthor_id());
					context.startActivity(intent);
					GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				}
			});
			
			holder.ivTiaoman.setOnClickListener(new TiaomanOnClickListener(position){

			});
			
			
			holder.iv_favoritenum.setText(String.valueOf(mDataList.get(position).getLikes()));
			if(mDataList.get(position).getLiked()!=0){
				holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeyizan, 0, 0, 0);
			}else{
				holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeweizan, 0, 0, 0);
			}
	    	
	    	
	        break;  
	    }
		
		return convertView;
	}
	
	/**
	 * Only completion is handled, by setting the bitmap on the view given to the constructor.
	 * Start, failure and cancel do nothing, so a failed avatar keeps whatever the display options
	 * set.
	 */
	class ImageDisLoadingListener implements ImageLoadingListener{
		RoundedImageView image;
		
		public ImageDisLoadingListener(RoundedImageView image) {
			this.image = image;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			image.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	}
	
	/**
	 * Passes the row's data to the detail screen as extras, and the detail screen does not reload
	 * it here.
	 */
	class TiaomanOnClickListener implements View.OnClickListener{
		int position = 0;
		public TiaomanOnClickListener(int position){
			this.position = position;
		}
    	@Override
    	public void onClick(View v) {
    		MobclickAgent.onEvent(context, "tmsy_to_tm");
    		MobclickAgent.onEvent(context, "comicstrip");
    		Intent intent = new Intent(context,
    				DetailComicStripActivity.class);
    		/*将当前的点击的时候的Position传递到详细界面*/
    		intent.putExtra("position", position);
    		// Stays null unless the post has an attachment with sizes. In that case width, height
    		// and filePath are set too, and without an attachment those three extras are left out.
    		String thumfile = null;
    		if (mDataList.get(position).getAttachment() != null) {
    			intent.putExtra("width", mDataList.get(position).getAttachment() .getWidth());
    			intent.putExtra("hight", mDataList.get(position).getAttachment() .getHeight());
    			intent.putExtra("filePath", mDataList.get(position).getAttachment() .getFile());
    			if (mDataList.get(position).getAttachment().getSizes() != null) {
    				thumfile = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
    			}
    		}
    		intent.putExtra("seriesId", mDataList.get(position).getSeries_id());
    		intent.putExtra("series_title", mDataList.get(position).getSeries_title());
    		// Passes all attachment paths of the post as one string array.
    		intent.putExtra("piecePathes", mDataList.get(position) .getAttachmentsStringArray());
    		// The full path comes from the clicked row: its cover, else its attachment thumbnail.
    		String rowPath = mDataList.get(position).getCover() != null ? mDataList.get(position).getCover() : thumfile;
    		intent.putExtra("fullPath", rowPath);
    		intent.putExtra("post_id", mDataList.get(position).getPost_id());
    		intent.putExtra("post_title", mDataList.get(position).getPost_title());
    		intent.putExtra("author", mDataList.get(position).getAuthor());
    		intent.putExtra("share_url", mDataList.get(position).getShare_url());
    		intent.putExtra("description", mDataList.get(position).getDescription());
    		intent.putExtra("likes", mDataList.get(position).getLikes());
    		intent.putExtra("comments_num", mDataList.get(position).getComments_num());
    		intent.putExtra("liked", mDataList.get(position).getLiked());
    		intent.putExtra("In_favorites", mDataList.get(position).getIn_favorites());
    		intent.putExtra("thumfile", thumfile);
    		intent.putExtra("share_pic",mDataList.get(position).getShare_pic());
    		// Unlike the author tap, no transition animation is set after this launch.
    		intent.putExtra("coms", "firstcons");
    		context.startActivity(intent);
    	}
	}

	/**
	 * Holds the child views of a plain row, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		private RoundedImageView ivAuthorAvatar;
		private TextView iv_favoritenum;
		private RelativeLayout iv_isfavorite;
		private LinearLayout llAuthor;
		ImageView ivTiaoman;
		private TextView tvTitle;
		private TextView tvAuthor;
		private TextView tiaomanStatus;
	}
	
/**
 * Same as ViewHolder plus groupName, the day heading of a row that starts a group.
 */
private class FirstViewHolder {
		private TextView groupName;
		private RoundedImageView ivAuthorAvatar;
		private TextView iv_favoritenum;
		private RelativeLayout iv_isfavorite;
		private LinearLayout llAuthor;
		ImageView ivTiaoman;
		private TextView tvTitle;
		private TextView tvAuthor;
		private TextView tiaomanStatus;
	}

@Override
public int getTreeHeaderState(int groupPosition) {
	return groupPosition==0? 0:1;
}

@Override
public void configureTreeHeader(View header, int groupPosition, int alpha) {
	if(groupPosition > 1)
		groupPosition--;
	// Logs the same label that the next lines set, so getShowTime runs twice per call.
	Log.i("重绘标题",getShowTime(mDataList.get(groupPosition).getPost_date().substring(0, 10)));
	TextView textView = (TextView) header.findViewById(R.id.headgroup_name);  
    textView.setText(getShowTime(mDataList.get(groupPosition).getPost_date().substring(0, 10)));
	
}

}
