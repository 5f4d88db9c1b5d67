/*
 * Binds a list of ComicStrip posts to list rows, each showing the author avatar, a cover image, a
 * title built from series title and episode number, the author name and a like count whose icon
 * depends on the liked state. Clicks on the author area, the see-more area and the cover start
 * other screens, passing row fields read from the shared list as intent extras. The constructor
 * publishes two of the adapter's listeners through static GlobalParams fields, so code holding
 * those fields can call back into this adapter. The praise listener updates comment counts by
 * matching post ids and then refreshes the list. A Handler parses JSON replies by message code,
 * and its GET_POST_LIKES case writes likes into the row at msg.arg1 and then redraws.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineComicStripAdapter extends MyBaseAdapter {

	private static final String TAG = "MineComicStripAdapter";
	private Context context;
	/**
	 * The same list is passed to the superclass and kept here, and click handlers read it at click
	 * time, so changes made after a row is bound still affect the extras it sends.
	 */
	private List<ComicStrip> mDataList;

	private ImageView buyImg;
	private SharedPreferences sp;

	private PostDao dao;

	/**
	 * Message codes matched against msg.what in mHandler.
	 */
	protected static final int GET_COMIC_STRIPS = 1;
	protected static final int SET_LIKE_TO_POST = 2;
	private static final int GET_POST_LIKES = 3;
	protected static final int SET_POST_TO_FAVORITES = 4;
	protected static final int COMMENT_POST = 5;
	protected static final int REMOVE_POST_FROM_FAVORITES = 6;
	protected static final int LOGIN_OR_SIGN = 7;
	/** 英文月份 **/
	private String[] engMonth = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sept", "Oct", "Nov", "Dec" };
	/**
	 * Shared by all rows and overwritten on every getView call; it holds the image path chosen
	 * most recently.
	 */
	private String fullPath;

	/**
	 * Instance field initializers run after super() and before this body, so both listeners are
	 * already built when they are stored in GlobalParams. Any exception here is printed and
	 * swallowed, which can leave later fields such as sp or optionsList unset.
	 */
	public MineComicStripAdapter(Context context, List<ComicStrip> mDataList) {
		super(context, mDataList);
		try {
			dao = new PostDao(context);
			// These are static references, so the adapter constructed most recently is the one
			// that receives these callbacks.
			GlobalParams.praiseNumberChangeListener = this.praiseNumberChangeListener;
			GlobalParams.logintToCollectListener = this.logintToCollectListener;
			this.mDataList = mDataList;
			this.context = context;
			Log.i(TAG, "context:" + context);
			Log.i(TAG, "this:" + this);
			Log.i(TAG, "this.context:" + this.context);
			sp = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE);
			// Each row shows the comic_strip_list drawable until its cover loads. RGB_565 takes
			// two bytes per pixel, half of ARGB_8888, and EXACTLY scales the image to the target
			// view size.
			optionsList = new DisplayImageOptions.Builder().showStubImage(com.renrania.reader.R.drawable.comic_strip_list).cacheInMemory(true)// 支持缓存
					.cacheOnDisc(true).// 支持缓存
					bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws rows from mDataList. The praise listener calls it after changing comment counts.
	 */
	public void nofityDataChangedInner() {
		this.mDataList = mDataList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Throws if the list given to the constructor was null.
		return this.mDataList.size();
	}

	public List<ComicStrip> getMDataList() {
		return this.mDataList;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, com.renrania.reader.R.layout.item_listview_tiaoman, null);
			holder = new ViewHolder();
			holder.ivAuthorAvatar = (RoundedImageView) view.findViewById(com.renrania.reader.R.id.ivAuthorAvatarCenter);
			holder.llAuthor = (RelativeLayout) view.findViewById(com.renrania.reader.R.id.rlAuthor);
			View inBottom = view.findViewById(com.renrania.reader.R.id.inBottom);
			holder.iv_favoritenum = (TextView) view.findViewById(com.renrania.reader.R.id.iv_favoritenum);
			// 条漫
			holder.ivTiaoman = (ImageView) view.findViewById(com.renrania.reader.R.id.ivTiaoman);
			holder.tvTitle = (TextView) view.findViewById(com.renrania.reader.R.id.tvTitle);
			holder.tvAuthor = (TextView) view.findViewById(com.renrania.reader.R.id.tvAuthor);
			holder.llSeeMore = (LinearLayout) view.findViewById(com.renrania.reader.R.id.llSeeMore);
			view.setTag(holder);
		}
		// The avatar listener captures this copy and sets the bitmap itself when loading
		// completes.
		final ViewHolder holder1 = holder;

		// imageLoader, roundOptions and animateFirstListener are not declared in this class and
		// come from the superclass.
		imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), holder.ivAuthorAvatar, roundOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View loadingView) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View loadingView, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View loadingView, Bitmap loadedImage) {
				holder1.ivAuthorAvatar.setImageBitmap(loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View loadingView) {
			}
		});

		// A non-null cover wins over the attachment. If the attachment has no sizes, its full
		// file is shown.
		if (mDataList.get(position).getCover() != null) {
			// The cover path takes priority. Without a cover, an attachment that has sizes gives
			// its thumbnail file, and an attachment without sizes gives its full file.
			fullPath = mDataList.get(position).getCover();
			imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);

		} else if (mDataList.get(position).getAttachment() != null) {

			if (mDataList.get(position).getAttachment().getSizes() != null) {
				fullPath = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
				imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);

			} else {
				fullPath = mDataList.get(position).getAttachment().getFile();
				imageLoader.displayImage(fullPath, holder.ivTiaoman, optionsList, animateFirstListener);
			}
		} else {
			// With neither a cover nor an attachment, the placeholder's resource id is wrapped as
			// a drawable-scheme URI, so the same loader and options show a bundled image.
			String path = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(com.renrania.reader.R.drawable.iv_tiaoman_a));
			imageLoader.displayImage(path, holder.ivTiaoman, optionsList, animateFirstListener);

		}

		String part = mDataList.get(position).getPart(); // 第几话
		// For series title Abc and part 3 the title reads 《Abc》第3话. A null part leaves only 《Abc》.
		if (part != null) {
			part = "第" + part + "话";
		} else {
			part = "";
		}
		holder.tvTitle.setText("《" + mDataList.get(position).getSeries_title() + "》" + part);
		holder.tvAuthor.setText(mDataList.get(position).getAuthor());
		String date = mDataList.get(position).getPost_date(); // 时间
		// Throws if the post date is null. substring throws when fewer than two characters sit on
		// either side of the last dash. Month takes the two characters after that dash and day the
		// two before it.
		int lastIndexOf = date.lastIndexOf("-");
		String month = date.substring(lastIndexOf + 1, lastIndexOf + 3);
		String day = date.substring(lastIndexOf - 2, lastIndexOf);
		// 作者名称，点击作者姓名可以跳到作者专属页面，显示作者简介
		holder.llAuthor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "tm_to_zz");
				MobclickAgent.onEvent(context, "author");
				Intent authorIntent = new Intent(context, AuthorBriefIntroActivity.class);
				authorIntent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
				authorIntent.putExtra("username", mDataList.get(position).getAuthor());
				authorIntent.putExtra("authorId", mDataList.get(position).getAuthor_id());
				context.startActivity(authorIntent);
				// 从右向左推入效果
				GlobalParams.MAIN.overridePendingTransition(com.renrania.reader.R.anim.in_from_right, com.renrania.reader.R.anim.stay);
			}
		});

		holder.llSeeMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到漫画详情
				Intent intent = new Intent(context, DetailComicStripActivity.class);
				// Everything is read from the list at click time. Attachment extras are only added
				// when the attachment, and for the thumbnail its sizes, are present.
				if (mDataList.get(position).getAttachment() != null) {
					intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
					intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
					intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
				}
				// piecePathes carries the post's attachment path array to the detail screen.
				intent.putExtra("seriesId", mDataList.get(position).getSeries_id());
				intent.putExtra("series_title", mDataList.get(position).getSeries_title());
				String[] attachmentsStringArray = mDataList.get(position).getAttachmentsStringArray();
				intent.putExtra("piecePathes", attachmentsStringArray);
				if (mDataList.get(position).getAttachment() != null && mDataList.get(position).getAttachment().getSizes() != null) {
					// thum_file and thum_abospath both receive the same thumbnail path.
					intent.putExtra("thum_file", mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile());
					intent.putExtra("thum_abospath", mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile());
				}
				context.startActivity(intent);

			}
		});
		holder.ivTiaoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "tmsy_to_tm");
				MobclickAgent.onEvent(context, "comicstrip");
				// 跳转到漫画详情
				Intent intent = new Intent(context, DetailComicStripActivity.class);
				// Sends far more than the see-more click does: the row position, like, comment and
				// favorite state, share fields, and the fixed marker coms=threecons.
				intent.putExtra("position", position);
				if (mDataList.get(position).getAttachment() != null) {
					intent.putExtra("width", mDataList.get(position).getAttachment().getWidth());
					intent.putExtra("hight", mDataList.get(position).getAttachment().getHeight());
					intent.putExtra("filePath", mDataList.get(position).getAttachment().getFile());
				}
				intent.putExtra("seriesId", mDataList.get(position).getSeries_id());
				intent.putExtra("series_title", mDataList.get(position).getSeries_title());
				String[] attachmentsStringArray = mDataList.get(position).getAttachmentsStringArray();
				intent.putExtra("piecePathes", attachmentsStringArray);
				intent.putExtra("coms", "threecons");
				// 最小图
				String smallCover = null;
				if (mDataList.get(position).getAttachment() != null && mDataList.get(position).getAttachment().getSizes() != null) {
					smallCover = mDataList.get(position).getAttachment().getSizes().getThumbnail().getFile();
				}
				// Prefers the cover. Without one it falls back to the thumbnail, which stays null
				// when the attachment or its sizes are missing, so this extra and thumfile can
				// both be null.
				intent.putExtra("fullPath", mDataList.get(position).getCover() != null ? mDataList.get(position).getCover() : smallCover);
				intent.putExtra("post_id", mDataList.get(position).getPost_id());// post_id传递给详情页面
				intent.putExtra("post_title", mDataList.get(position).getPost_title());// post_title传递给详情页面
				intent.putExtra("author", mDataList.get(position).getAuthor());
				intent.putExtra("share_url", mDataList.get(position).getShare_url());
				intent.putExtra("description", mDataList.get(position).getDescription());
				intent.putExtra("likes", mDataList.get(position).getLikes());
				intent.putExtra("comments_num", mDataList.get(position).getComments_num());
				intent.putExtra("liked", mDataList.get(position).getLiked());
				intent.putExtra("In_favorites", mDataList.get(position).getIn_favorites());
				intent.putExtra("thumfile", smallCover);
				// 在详情页面（上一页）获取这个share_pic，传递给详情页面的分享
				intent.putExtra("share_pic", mDataList.get(position).getShare_pic());
				context.startActivity(intent);

			}
		});
		// 设置收藏数
		holder.iv_favoritenum.setText(String.valueOf(mDataList.get(position).getLikes()));
		String comments_num = mDataList.get(position).getComments_num();
		// Integer.valueOf throws on a null or non-numeric count. A count above 9999 is reduced to
		// units of ten thousand by integer division, so 25340 becomes 2 followed by the suffix.
		if (Integer.valueOf(comments_num) > 9999) {
			comments_num = Integer.valueOf(comments_num) / 10000 + "\u4e041\ufffd7+";
		}
		// 根据是否赞过显示当前图标
		if (mDataList.get(position).getLiked() != 0) {// 已赞
			// A non-zero liked value selects the filled icon and zero selects the empty one. The
			// icon is reset on every bind, so a recycled row never keeps the previous post's icon.
			holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(com.renrania.reader.R.drawable.shouyeyizan, 0, 0, 0);
		} else {
			holder.iv_favoritenum.setCompoundDrawablesWithIntrinsicBounds(com.renrania.reader.R.drawable.shouyeweizan, 0, 0, 0);
		}
		return view;
	}

	// 存放符合条件的view
	private class ViewHolder {
		private RoundedImageView ivAuthorAvatar;
		ImageView ivTiaoman;
		private RelativeLayout iv_isfavorite;
		private RelativeLayout llAuthor;

		private TextView iv_favoritenum;
		private TextView tvTitle;
		private TextView tvAuthor;
		private LinearLayout llSeeMore;
	}

	int start_location[] = new int[2];
	// 评论通过回调增加评论数量
	PraiseNumberChangeListener praiseNumberChangeListener = new PraiseNumberChangeListener() {

		// position is treated as a post id. Its string form is compared with every row's post id,
		// each matching row gets number as its comment count, and the list redraws even when
		// nothing matched. For example, a call with 42 and 7 sets comments_num to "7" on rows
		// whose post id is "42".
		@Override
		public void praiseNumberChange(int position, int number) {
			String postId = String.valueOf(position);
			Log.i(TAG, "\u8bc4\u8bba\u56de\u8c03\u6570\u636e\uff041\ufffd7" + position + "  " + number);
			for (int i = 0; i < mDataList.size(); i++) {
				if (postId.equals(mDataList.get(i).getPost_id())) {
					mDataList.get(i).setComments_num(String.valueOf(number));// 将详情页面的数据赋值给首页数据
				}
			}
			nofityDataChangedInner();
		}
	};

	/**
	 * After login it registers praiseNumberChangeListener again and opens the comment screen for
	 * the row at position, passing its post id and position. It then clears
	 * GlobalParams.LoginToPraiseListener. Any exception, such as an out-of-range position, is
	 * printed and swallowed.
	 */
	LoginOrSignupListener LoginToPraiseListener = new LoginOrSignupListener() {

		@Override
		public void loginOrSignUpComplete(int position) {
			Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
			try {

				Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + position);
				// 登陆完成，直接跳转到详情页面
				// 通过回调设置说说的赞数量
				GlobalParams.praiseNumberChangeListener = praiseNumberChangeListener;
				Intent mIntent = new Intent(context, CommentComicStripActivity.class);
				mIntent.putExtra("postId", mDataList.get(position).getPost_id());
				mIntent.putExtra("praisePosition", position);
				context.startActivity(mIntent);
				// 从右向左推入效果
				GlobalParams.MAIN.overridePendingTransition(com.renrania.reader.R.anim.in_from_right, com.renrania.reader.R.anim.stay);
				GlobalParams.LoginToPraiseListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	/**
	 * Follows the same flow as the praise listener but passes only the post id and does not
	 * register the praise listener again. It also clears GlobalParams.LoginToPraiseListener.
	 */
	LoginOrSignupListener logintToCollectListener = new LoginOrSignupListener() {
		@Override
		public void loginOrSignUpComplete(int position) {
			Log.i("TEST", "--------------------------收到登录或注册完毕的数据");
			try {
				Log.i("TEST", "---------------------收到登录或注册完毕的数据:" + position);
				Intent mIntent = new Intent(context, CommentComicStripActivity.class);
				mIntent.putExtra("postId", mDataList.get(position).getPost_id());
				context.startActivity(mIntent);
				// 从右向左推入效果
				GlobalParams.MAIN.overridePendingTransition(com.renrania.reader.R.anim.in_from_right, com.renrania.reader.R.anim.stay);
				GlobalParams.LoginToPraiseListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter. In the
	 * parsing cases, msg.obj must be a JSON string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 获取连续剧所有作品（条漫）
				case GET_COMIC_STRIPS:
					try {
						// Parses the JSON array into ComicStrip objects, with the class loaded by
						// name, and stores them in GlobalParams.mSeeMoreList. It logs each item,
						// then opens the detail screen with msg.arg1 as series_id. A parse error
						// is printed and no screen opens.
						String stripsName = "com.renrania.reader.domain.ComicStrip";
						Class comicclass = Class.forName(stripsName);
						GlobalParams.mSeeMoreList = JSON.parseArray((String) (msg.obj), comicclass);
						for (int arr = 0; arr < GlobalParams.mSeeMoreList.size(); arr++) {
							Log.i(TAG, arr + "\uff1aGET_COMIC_STRIPS\uff041\ufffd7" + GlobalParams.mSeeMoreList.get(arr));
						}
						Intent intent = new Intent(context, DetailComicStripActivity.class);
						intent.putExtra("series_id", msg.arg1);// 将seriesid传递给详情页面
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case SET_LIKE_TO_POST:
					try {
						int position = msg.arg1;
						JSONObject objPraise;
						// The three values are only logged. A missing or non-numeric key makes
						// getInt throw JSONException, which is printed.
						objPraise = new JSONObject((String) msg.obj);

						int post_id = objPraise.getInt("post_id");
						int likes = objPraise.getInt("likes");
						int liked = objPraise.getInt("liked");
						// 服务器调用成功
						Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
						Log.i(TAG, "Handler position:" + position + " postId:" + post_id + " likes:" + likes);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case GET_POST_LIKES:
					try {
						// msg.arg1 is the list index, not a post id. That row gets the likes from
						// the reply and liked is set to 1 whatever the reply says, then the list
						// redraws. Any failure, including an out-of-range index, is printed and
						// ignored.
						int position = msg.arg1;
						JSONObject objPraise;
						objPraise = new JSONObject((String) msg.obj);
						int post_id = objPraise.getInt("post_id");
						int likes = objPraise.getInt("likes");
						Log.i(TAG, "postId:" + position + " post_id:" + post_id + " likes:" + likes);
						// 服务器调用成功
						Log.i(TAG, "Handler GET_POST_LIKES position:" + position + " postId:" + post_id + " likes:" + likes);
						mDataList.get(position).setLikes(likes);
						mDataList.get(position).setLiked(1);
						notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				// The favorite, comment and remove cases only log msg.obj.
				case SET_POST_TO_FAVORITES:
					Log.i(TAG, "favorites:" + msg.obj);
					break;
				case COMMENT_POST:
					Log.i(TAG, "COMMENT_POST:" + msg.obj);

					break;
				case REMOVE_POST_FROM_FAVORITES:
					Log.i(TAG, "COMMENT_POST:" + msg.obj);
					break;
			}
		};
	};
	/**
	 * Built in the constructor and used for every cover image in getView.
	 */
	public DisplayImageOptions optionsList;
}
