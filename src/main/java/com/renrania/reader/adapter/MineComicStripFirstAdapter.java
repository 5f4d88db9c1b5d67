/*
 * Backs an expandable list of comic strip posts, grouped under day headers such as 今天, 昨天 or a
 * month, day and weekday label. The constructor calls groupByShowTime, which builds the shared
 * timeList and comicStripList from GlobalParams.mComicStripDataListTM; every group and child
 * method then reads those two lists by index. Each child row shows an avatar, thumbnail, title,
 * author, badge and like count, and opens an author or detail screen when clicked. The constructor
 * also registers callbacks in GlobalParams that update comment counts and open the comment screen
 * after login. A static helper rounds bitmap corners with a drawn mask.
 */
package com.renrania.reader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase2;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的条漫适配器
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MineComicStripFirstAdapter extends  MyExpandableListBaseAdapter implements PullToRefreshAdapterViewBase2.IphoneTreeHeaderAdapter {
	/**
	 * The list passed in by the caller. Comment count updates and the post-login callbacks index
	 * into it, while rows are drawn from comicStripList.
	 */
	private  List<ComicStrip> mDataList;
	private Context context;
	private static final String TAG = "MineComicStripAdapter";
	
	protected static final int SET_LIKE_TO_POST = 2;
	protected static final int GET_COMIC_STRIPS = 1;
	protected static final int COMMENT_POST = 5;
	protected static final int SET_POST_TO_FAVORITES = 4;
	protected static final int REMOVE_POST_FROM_FAVORITES = 6;
	protected static final int LOGIN_OR_SIGN = 7;
	private static final int GET_POST_LIKES = 3;
	private SharedPreferences sp;
	private PostDao dao;
	private ImageView buyImg;
	/**
	 * One inner list per day group, in the same order as timeList, so comicStripList.get(g) holds
	 * the strips under the header timeList.get(g).
	 */
	List<List<ComicStrip>> comicStripList;
	private String fullPath;
	/**
	 * Header labels produced by getShowTime, one per group.
	 */
	List<String> timeList;
	private String[] engMonth = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" };
	int[] start_location = new int[2];
	/**
	 * Used by getTreeHeaderState to ask whether a group is expanded.
	 */
	ExpandableListView actualListView;
	int position;
	public DisplayImageOptions optionsList;
	/** 左侧 */
	public static final int LEFT = 647120;
	/** 右侧 */
	public static final int RIGHT = 747120;
	/** 上方*/
	public static final int TOP = 547120;
	/** 下方*/
	public static final int BOTTOM = 847120;
	/** 全部*/
	public static final int ALL = 347120;

	// 评论数变化回调，更新对应条漫的评论数
	PraiseNumberChangeListener praiseNumberChangeListener = new PraiseNumberChangeListener() {
		@Override
		public void praiseNumberChange(int position, int number) {
			// The callback's position argument is compared as a post id, not as a list index. For
			// example, 42 matches every item whose post_id is "42", and all such duplicates are
			// updated.
			String idStr = String.valueOf(position);
			Log.i(TAG, "评论回调数据：" + position + "  " + number);
			for (int i = 0; i < mDataList.size(); i++) {
				if (idStr.equals(mDataList.get(i).getPost_id())) {
					mDataList.get(i).setComments_num(String.valueOf(number));
				}
			}
			nofityDataChangedInner();
		}
	};

	// 登录或注册完成后跳转到评论界面
	LoginOrSignupListener LoginToPraiseListener = new LoginOrSignupListener() {
		@Override
		public void loginOrSignUpComplete(int position) {
			Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
			try {
				Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + position);
				// The praise listener is registered again so the comment screen opened here can
				// report count changes back to this adapter.
				GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
				Intent intentLogin = new Intent(context, CommentComicStripActivity.class);
				// position indexes mDataList. An index out of range throws, and the catch below
				// prints it instead of opening the screen.
				intentLogin.putExtra("postId", mDataList.get(position).getPost_id());
				intentLogin.putExtra("praisePosition", position);
				context.startActivity(intentLogin);
				GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				// Clearing the global makes this login callback fire only once per registration.
				GlobalParams.LoginToPraiseListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	LoginOrSignupListener logintToCollectListener = new LoginOrSignupListener() {
		@Override
		public void loginOrSignUpComplete(int position) {
			Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
			try {
				Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + position);
				Intent intentLogin = new Intent(context, CommentComicStripActivity.class);
				// Opens the same comment screen as the praise path, but without praisePosition.
				intentLogin.putExtra("postId", mDataList.get(position).getPost_id());
				context.startActivity(intentLogin);
				GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
				GlobalParams.LoginToPraiseListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public MineComicStripFirstAdapter(Context context,List<ComicStrip> datalist,ExpandableListView actualListView,int position) {
		super(context,datalist);
		try
		{
			dao = new PostDao(context);
			// These are written through the GlobalParams class, so each new adapter replaces the
			// callbacks registered by the one built before it.
			GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
			GlobalParams.logintToCollectListener = logintToCollectListener;
			this.mDataList = datalist;
			this.context = context;
			this.actualListView =actualListView;
			this.position=position;
			Log.i(TAG, "context:"+context);
			Log.i(TAG, "this:"+this);
			Log.i(TAG, "this.context:"+this.context);
			// Any failure in this block, including one inside groupByShowTime, is only printed,
			// leaving the adapter with whatever fields were already set.
			sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			// 图片加载配置
			optionsList = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.comic_strip_list).cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
			.build();
		// Must run before the list asks for groups or children, since timeList and comicStripList
		// are only created here.
		groupByShowTime();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
 // 按日期把条漫分组
 public void groupByShowTime() {
	 // Items are merged only with the group directly before them, so the source order decides the
	 // groups. Labels A, A, B, A give three groups: A with two items, B with one, and A with one.
	 List<ComicStrip> comics = null;
		for (int i = 0; i < GlobalParams.mComicStripDataListTM.size(); i++) {
			String showTime = "";
			// Takes the yyyy-MM-dd prefix, so each post_date must be at least ten characters long.
			String createDate = GlobalParams.mComicStripDataListTM.get(i).getPost_date()
					.substring(0, 10);
			showTime = getShowTime(createDate);

			if (i > 0) {
				if (!showTime.equals( timeList.get(timeList.size() - 1))) { // 这个就是当前的时间和上一个时间不一样的情况。
					timeList.add(showTime);
					// The finished group is stored before a fresh list is started for the new
					// label.
					comicStripList.add(comics);
					 comics = new ArrayList<ComicStrip>();
				}
				comics.add(GlobalParams.mComicStripDataListTM.get(i)); // 所有的时候都是要加的。相当于两种情况，一种是时间是新的,一种是时间是相同的。
			} else {
				 // The lists are recreated on the first item, so calling this again rebuilds the
				 // groups instead of appending to the old ones.
				 comicStripList = new ArrayList<List<ComicStrip>>();
				 timeList = new ArrayList<String>();// 如果i=0，则是时间的那些
				timeList.add(showTime);
				 comics = new ArrayList<ComicStrip>();
				comics.add(GlobalParams.mComicStripDataListTM.get(i));
			}
		}
		// The last group is never closed inside the loop, so it is added here.
		comicStripList.add(comics);
	}
	
	/**
	 * 通知父节点刷新数据
	 */
 public void nofityDataChangedInner(){
	mDataList = mDataList;
	//调用通知刷新数据
	this.notifyDataSetChanged();
}
	 @Override
   public boolean hasStableIds() {
       return false;
   }
	 @Override
   public boolean isChildSelectable(int groupPosition, int childPosition) {
       return true;
   }
	public List<ComicStrip> getMDataList() {
		return mDataList;
	}

	 @Override
	public int getGroupCount() {
		 
		 // Returns 0 until groupByShowTime has created the lists.
		 return timeList != null ? timeList.size() : 0;
	}

	 @Override
	public int getChildrenCount(int arg0) {
		return comicStripList != null ? comicStripList.get(arg0).size() : 0;
	}

	 @Override
   public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
       // A recycled header view is reused as is, and only its text changes.
       if(convertView==null){
           convertView = View.inflate(context, R.layout.iphonetreeview_list_group_view, null);
       }
       TextView groupName = (TextView) convertView.findViewById(R.id.group_name);
       groupName.setText(timeList.get(groupPosition));
       return convertView;
    }
//把时间转化为几月几号的形式
public	String getShowTime(String Times){
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//获取系统当前日期
	String   date   =   sdf.format(new Date());
	Calendar yesterday = Calendar.getInstance();
	yesterday.add(Calendar.DATE, -1);
	if(Times.equals(date)){
		 Times="今天";
	}
	else if(Times.equals(sdf.format(yesterday.getTime()))){
		 Times="昨天";
	}else{

	Calendar c = Calendar.getInstance();
	try { 
	    // If parsing fails, c keeps the current time, so the weekday comes from today rather than
	    // from the given date.
	    c.setTime(sdf.parse(Times)); 
	}catch (ParseException e){ 
	    e.printStackTrace(); 
	}
	String[] time=Times.split("-");
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 1 maps to 日 and 2 to 7
		// map to 一 through 六.
		String weekday = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if("1".equals(weekday)){
			weekday ="日";
		}else if("2".equals(weekday)){
			weekday ="一";
		}else if("3".equals(weekday)){
			weekday ="二";
		}else if("4".equals(weekday)){
			weekday ="三";
		}else if("5".equals(weekday)){
			weekday ="四";
		}else if("6".equals(weekday)){
			weekday ="五";
		}else if("7".equals(weekday)){
			weekday ="六";
		 }
		//截取date年月日数字  
		Times=time[1]+"月"+time[2]+"日"+"  星期"+weekday;
	}
	return Times;
	}
	 @Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
			ViewGroup parent) {
		// Rows are recycled through the ViewHolder stored as the view's tag, which avoids repeated
		// findViewById calls. Every field below is therefore reset or overwritten on each bind.
		ViewHolder holder = null;
		 if (view != null) {
			 holder = (ViewHolder) view.getTag();
	        } else {
	        view= View.inflate(context, R.layout.item_listview_tiaoman, null);
		holder = new ViewHolder();
		holder.ivAuthorAvatar = (RoundedImageView) view
				.findViewById(R.id.ivAuthorAvatarCenter);
		holder.llAuthor =  (RelativeLayout) view
		.findViewById(R.id.rlAuthor);
		view.findViewById(R.id.inBottom);
		holder.iv_favoritenum = (TextView) view.findViewById(R.id.iv_favoritenum);
		//收藏数量
		holder.ivTiaoman = (ImageView) view.findViewById(R.id.ivTiaoman);
		//条漫图
		holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		//标题
		holder.tvAuthor = (TextView) view.findViewById(R.id.tvAuthor);
		//作者
		holder.tiaomanStatus = (TextView) view.findViewById(R.id.tiaomanStatus);
		//状态
		holder.llSeeMore = (LinearLayout) view .findViewById(R.id.llSeeMore);
		//更多
		holder.tiaoman_side = (LinearLayout) view
				.findViewById(R.id.tiaoman_side);
		//边
		view.setTag(holder);
	}
		 // A final copy is needed so the anonymous loading listener can reach the holder.
		 final ViewHolder holder1 = holder;
		imageLoader.displayImage(comicStripList.get(groupPosition).get(childPosition).getAuthor_avatar(), holder.ivAuthorAvatar,
				roundOptions,new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// When loading finishes, the bitmap is set on the avatar of the holder
						// captured at bind time.
						holder1.ivAuthorAvatar.setImageBitmap(loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});//作者头像
				if (comicStripList.get(groupPosition).get(childPosition).getAttachment() != null) {
					fullPath = thumbnailFile(comicStripList.get(groupPosition).get(childPosition));
					imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList,
							animateFirstListener);//条漫图加载
				} else {
					// With no attachment, a bundled drawable is loaded through the image loader's
					// drawable scheme, so the same options and listener apply.
					String drawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.iv_tiaoman_a));
					imageLoader.displayImage(drawableUrl, holder.ivTiaoman, optionsList,
							animateFirstListener);
					
				}
				String part = comicStripList.get(groupPosition).get(childPosition).getPart();
				if (part != null) {
					// A part number such as 3 becomes "第3集" after the title, and a missing part
					// adds nothing.
					part = "第" + part + "集";
				} else {
					part = "";
				}
				holder.tvTitle.setText("《" + comicStripList.get(groupPosition).get(childPosition).getSeries_title() + "》" + part);//作品名称
				holder.tvAuthor.setText(comicStripList.get(groupPosition).get(childPosition).getAuthor());
				String flag = comicStripList.get(groupPosition).get(childPosition).getFlag();
				// The badge is cleared first, so a flag not in this list shows no badge.
				holder.tiaomanStatus.setBackgroundResource(0);
				if(flag!=null){
					if (flag.equals("hot")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.tm_fristpage_hot);
					} else if (flag.equals("new")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.xinzuo);
					} else if (flag.equals("exclusive")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.dujia);
					} else if (flag.equals("recommend")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.jingpin);
					} else if (flag.equals("collection")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.heji);
					} else if (flag.equals("serial")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.huiben);
					} else if (flag.equals("special")) {
						holder.tiaomanStatus.setBackgroundResource(R.drawable.zhuanti);
					}

				}
			   //标签
				String date =comicStripList.get(groupPosition).get(childPosition).getPost_date();
				// The day is the two characters after the last '-' and the month the two before
				// it. With the yyyy-MM-dd prefix, a last dash at index 7 gives day from indexes
				// 8–9 and month from 5–6.
				int lastDivide=date.lastIndexOf("-");
				
				String day=date.substring(lastDivide+1, lastDivide+3);
				String month=date.substring(lastDivide-2, lastDivide);

				// The click listeners capture groupPosition and childPosition and read
				// comicStripList when clicked, so they use whatever item sits at that position at
				// click time.
				holder.llAuthor.setOnClickListener(new View.OnClickListener() { //跳转到作者的简介
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "tm_to_zz");
						 String id="author";
						 MobclickAgent.onEvent(context, id);
						Intent intent = new Intent(context,
								AuthorBriefIntroActivity.class);
						intent.putExtra("authorUser", comicStripList.get(groupPosition).get(childPosition).getAuthor_user());
						intent.putExtra("username", comicStripList.get(groupPosition).get(childPosition).getAuthor());
						intent.putExtra("authorId", comicStripList.get(groupPosition).get(childPosition).getAuthor_id());
						context.startActivity(intent);
						GlobalParams.MAIN.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
						
					}
				});
				
				// Passes the attachment size and file only when an attachment exists. The
				// thumbnail path is sent under both thum_file and thum_abospath.
				holder.llSeeMore.setOnClickListener(new View.OnClickListener() { //跳转到详情页面

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DetailComicStripActivity.class);//条漫详情的页面
						if (comicStripList.get(groupPosition).get(childPosition).getAttachment() != null) {
							intent.putExtra("width", comicStripList.get(groupPosition).get(childPosition).getAttachment().getWidth());
							intent.putExtra("hight", comicStripList.get(groupPosition).get(childPosition).getAttachment().getHeight());
							intent.putExtra("filePath", comicStripList.get(groupPosition).get(childPosition).getAttachment().getFile());
						}
						intent.putExtra("seriesId", comicStripList.get(groupPosition).get(childPosition).getSeries_id());
						intent.putExtra("series_title", comicStripList.get(groupPosition).get(childPosition).getSeries_title());
						 intent.putExtra("piecePathes", comicStripList.get(groupPosition).get(childPosition).getAttachmentsStringArray());
						 intent.putExtra("thum_file", thumbnailFile(comicStripList.get(groupPosition).get(childPosition)));
						 intent.putExtra("thum_abospath", thumbnailFile(comicStripList.get(groupPosition).get(childPosition)));
						 context.startActivity(intent);
					}
				});
				// Unlike the see-more button, the image click also logs two analytics events and
				// passes the post's id, text, counts, like and favorite state and share data.
				holder.ivTiaoman.setOnClickListener(new View.OnClickListener() { //跳转到详情页面

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "tmsy_to_tm");
						 String id="comicstrip";
						 MobclickAgent.onEvent(context, id);
						Intent intent = new Intent(context,
								DetailComicStripActivity.class);
						if (comicStripList.get(groupPosition).get(childPosition).getAttachment() != null) {
							intent.putExtra("width", comicStripList.get(groupPosition).get(childPosition).getAttachment().getWidth());
							intent.putExtra("hight", comicStripList.get(groupPosition).get(childPosition).getAttachment().getHeight());
							intent.putExtra("filePath", comicStripList.get(groupPosition).get(childPosition).getAttachment().getFile());
						}
						intent.putExtra("seriesId", comicStripList.get(groupPosition).get(childPosition).getSeries_id());
						intent.putExtra("series_title", comicStripList.get(groupPosition).get(childPosition).getSeries_title());
						 intent.putExtra("piecePathes", comicStripList.get(groupPosition).get(childPosition).getAttachmentsStringArray());
						 // The path is taken from this row's own item, as shown when it was bound.
						 intent.putExtra("fullPath", thumbnailFile(comicStripList.get(groupPosition).get(childPosition)));
						
						 intent.putExtra("post_id", comicStripList.get(groupPosition).get(childPosition).getPost_id());
						 intent.putExtra("post_title", comicStripList.get(groupPosition).get(childPosition).getPost_title());
						 intent.putExtra("author",comicStripList.get(groupPosition).get(childPosition). getAuthor());
						 intent.putExtra("share_url", comicStripList.get(groupPosition).get(childPosition).getShare_url());
						 intent.putExtra("description", comicStripList.get(groupPosition).get(childPosition).getDescription());
						 intent.putExtra("likes", comicStripList.get(groupPosition).get(childPosition).getLikes());
						 intent.putExtra("comments_num", comicStripList.get(groupPosition).get(childPosition).getComments_num());
						 intent.putExtra("liked", comicStripList.get(groupPosition).get(childPosition).getLiked());
						 intent.putExtra("In_favorites", comicStripList.get(groupPosition).get(childPosition).getIn_favorites());
						 intent.putExtra("thumfile", thumbnailFile(comicStripList.get(groupPosition).get(childPosition)));
						 intent.putExtra("share_pic", comicStripList.get(groupPosition).get(childPosition).getShare_pic());
						 
						 context.startActivity(intent);
					}
				});
				
				// 收藏数量
				 holder.iv_favoritenum.setText(String.valueOf(comicStripList.get(groupPosition).get(childPosition).getLikes()));
					// Integer.valueOf throws on a null or non-numeric count. Counts above 9999 are
					// shortened by integer division, so 12345 becomes "1万+".
					String comments_num =comicStripList.get(groupPosition).get(childPosition).getComments_num();
					if (Integer.valueOf(comments_num) > 9999) {
						comments_num = Integer.valueOf(comments_num) / 10000
								+ "万+";
					}
				
				// Any nonzero liked value counts as liked and shows the filled icon; 0 shows the
				// empty one.
				if(comicStripList.get(groupPosition).get(childPosition).getLiked()!=0){   //是否点赞
					holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeyizan, 0, 0, 0);
				}else{
					holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shouyeweizan, 0, 0, 0);
				}
		return view;
	}

    /**
     * Returns null with no attachment, the attachment's own file when it has no sizes, and
     * otherwise the thumbnail size's file.
     */
    private String thumbnailFile(ComicStrip item) {
    	if (item.getAttachment() == null) {
    		return null;
    	}
    	if (item.getAttachment().getSizes() == null) {
    		return item.getAttachment().getFile();
    	}
    	return item.getAttachment().getSizes().getThumbnail().getFile();
    }

    /**
     * Holds the row's views so recycled rows skip the lookups. iv_isfavorite is never looked up in
     * getChildView.
     */
    private class ViewHolder {
    	TextView iv_favoritenum;
    	private ImageView ivTiaoman;
    	private TextView tvTitle;
    	private TextView tvAuthor;
    	private TextView tiaomanStatus;
    	private RoundedImageView ivAuthorAvatar;
    	private RelativeLayout llAuthor;
    	private LinearLayout tiaoman_side;
    	
    	private RelativeLayout iv_isfavorite;
    	private LinearLayout llSeeMore;
    }
		@Override
		public int getTreeHeaderState(int groupPosition, int childPosition) {
			// The state is chosen by position in the group. The last child gives 2, a collapsed
			// group's own row (childPosition -1) gives 0, and any other position gives 1.
			final int childCount = getChildrenCount(groupPosition);
		    if (childPosition == childCount - 1) {
		        return 2; // 头部被顶上去
		    } else if (childPosition == -1
		            && !actualListView.isGroupExpanded(groupPosition)) {
		        return 0; // 头部隐藏
		    } else {
		        return 1; // 头部可见
		    }
		}

		/**
		 * Gives the pinned header the same label as the group under it.
		 */
		@Override
		public void configureTreeHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.group_name)).setText(timeList.get(groupPosition));
			
		}
		/**
		 * 圆角处理
		 * 
		 * @param roundPx
		 *            半径
		 */

		public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
			Bitmap roundRectBitmap;
			try {
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				roundRectBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(roundRectBitmap);
				canvas.drawARGB(0, 0, 0, 0);

				int color = 0xff000000;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(color);

				if (TOP == type) {
					clipTop(canvas, paint, roundPx, bitmapWidth, bitmapHeight);	
				} else if (LEFT == type) {
					clipLeft(canvas, paint, roundPx, bitmapWidth, bitmapHeight);
					
				} else if (RIGHT == type) {
					clipRight(canvas, paint, roundPx, bitmapWidth, bitmapHeight);
					
				} else if (BOTTOM == type) {
					clipBottom(canvas, paint, roundPx, bitmapWidth, bitmapHeight);
				} else {
					clipAll(canvas, paint, roundPx, bitmapWidth, bitmapHeight);
				}
				// SRC_IN keeps the source only where the mask already has alpha, which is why the
				// mask must be drawn first.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
				// Source and destination are the same rectangle, so the bitmap is copied without
				// scaling.
				Rect dst = src;
				canvas.drawBitmap(bitmap, src, dst, paint);
			} catch (Exception e) {
				// On any failure the unrounded input bitmap is returned.
				roundRectBitmap = bitmap;
			}
			return roundRectBitmap;
		}

		/**
		 * A square block covers everything right of offset, and a rounded rect 2*offset wide
		 * covers the left edge. For width 100, height 50 and offset 10, the block (10,0,100,50)
		 * plus the rounded rect (0,0,20,50) with radius 10 fill the width with only the left
		 * corners rounded.
		 */
		private static void clipLeft(Canvas canvas, Paint paint, int offset,int width, int height) {
			Rect block = new Rect(offset, 0, width, height);
			canvas.drawRect(block, paint);
			RectF rectF = new RectF(0, 0, offset * 2, height);
			canvas.drawRoundRect(rectF, offset, offset, paint);
		}

		/**
		 * Mirror of clipLeft: a square block up to width - offset plus a rounded strip 2*offset
		 * wide at the right edge.
		 */
		private static void clipRight(Canvas canvas, Paint paint, int offset,int width, int height) {
			Rect block = new Rect(0, 0, width - offset, height);
			canvas.drawRect(block, paint);

			RectF rectF = new RectF(width - (offset * 2), 0, width, height);
			canvas.drawRoundRect(rectF, offset, offset, paint);
		}

		/**
		 * A square block from offset down plus a rounded strip 2*offset high at the top, so only
		 * the top corners are rounded.
		 */
		private static void clipTop(Canvas canvas, Paint paint, int offset,int width, int height) {
			Rect block = new Rect(0, offset, width, height);
			canvas.drawRect(block, paint);
			RectF rectF = new RectF(0, 0, width, offset * 2);
			canvas.drawRoundRect(rectF, offset, offset, paint);
		}

		/**
		 * A square block down to height - offset plus a rounded strip 2*offset high at the bottom.
		 */
		private static void clipBottom(Canvas canvas, Paint paint, int offset,int width, int height) {
			Rect block = new Rect(0, 0, width, height - offset);
			canvas.drawRect(block, paint);

			RectF rectF = new RectF(0, (height - (offset * 2)), width, height);
			canvas.drawRoundRect(rectF, offset, offset, paint);
		}

		/**
		 * One rounded rect over the whole bitmap rounds all four corners with radius offset.
		 */
		private static void clipAll(Canvas canvas, Paint paint, int offset,int width, int height) {
			RectF rectF = new RectF(0, 0, width, height);
			canvas.drawRoundRect(rectF, offset, offset, paint);
		}
		
}
