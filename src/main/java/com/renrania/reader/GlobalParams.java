/*
 * Process-wide static state shared between screens: server settings, storage paths, cached data
 * lists, share texts, screen size, and listener or callback slots that one screen fills and
 * another calls. Every member is a static whose value lasts as long as the process, and most are
 * mutable, so the last writer wins. Callback slots start out null; CommentComicStripActivity_input
 * checks praiseNumberChangeListener for null before calling it.
 */
package com.renrania.reader;

import android.app.Activity;
import android.os.Environment;

import com.renrania.reader.callback.AddCBMineCallback;
import com.renrania.reader.callback.AddConversionItemCallback;
import com.renrania.reader.callback.AddTopicMineCallback;
import com.renrania.reader.callback.AuthorBriefCallback;
import com.renrania.reader.callback.DeleteConversionItemCallback;
import com.renrania.reader.callback.LoadDataCompleteCallback;
import com.renrania.reader.callback.LoginInOrOutListener;
import com.renrania.reader.callback.LoginOrSignupListener;
import com.renrania.reader.callback.NotifyDataChangeListener;
import com.renrania.reader.callback.PraiseNumberChangeListener;
import com.renrania.reader.callback.ToSpecialChapter;
import com.renrania.reader.callback.UpdateInfoCompleteCallback;
import com.renrania.reader.callback.WeiXinGetCodeCallback;
import com.renrania.reader.domain.Account;
import com.renrania.reader.domain.Author;
import com.renrania.reader.domain.ComicStrip;
import com.renrania.reader.domain.PictureBook;
import com.renrania.reader.domain.SearchResult;
import com.renrania.reader.domain.Topic;
import com.renrania.reader.prompt.LoadDataIndicateActivity;

import java.util.List;

public class GlobalParams {
	/**
	 * Package prefix of the domain classes; it ends in a dot so a simple name can be appended,
	 * e.g. "PostComment" gives com.renrania.reader.domain.PostComment.
	 */
	public static final String DOMAIN_PATH = "com.renrania.reader.domain.";
	public static boolean isCollect = false;
	public static LoadDataIndicateActivity indicateActivity;
	/**
	 * Starts out null until some screen assigns a list.
	 */
	public static List<Activity> collectActivity;
	public static Activity MAIN;
	public static String ENCODING = "utf-8";
	public static int PORT;
	public static String PROXY;
	public static boolean isLogin = false;
	public static boolean sign_success = false;
	public static String session_id="123";
	/**
	 * Base API address; it ends in a slash so a relative path can be appended directly.
	 */
	public static String IP = "https://reader.example/api/";
	public static String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
	public static boolean get_sessionId = false;
	/**
	 * Both avatar paths are computed once from the external storage directory when the class is
	 * first loaded.
	 */
	public static final String big_avatar_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/img2/avatar.jpg";
	public static final String AVATAR_PATH = Environment.getExternalStorageDirectory() + "/reader/publishCash/userHead.jpg";
	public static final String IMAGE_PATH_TEST = "/reader/publishCash";
	public static String SHARE_PIC_FILE_NAME = null;
	public static String IMAGE_PATH = "/img2";
	/**
	 * 50 × 1024 × 1024 = 52,428,800 bytes.
	 */
	public static final int MAX_SIZE = 50* 1024* 1024;
	/**
	 * The cached lists and objects start out null, so readers must handle a null before the first
	 * load.
	 */
	public static List<ComicStrip> mSeeMoreList = null;
	public static Author authorDetail = null;
	public static SearchResult mHotPost = null;
	public static String share_circle_url = null;
	public static String share_circle_urlTM;
	public static String share_circle_imagePath = null;
	public static String share_circle_title = "标题";
	public static String share_circle_chapter = "";
	public static String share_circle_author = "对分享的描述\n作者：张三";
	public static String accountAvatarPath = null;
	public static String comic_strip_imagePath = null;
	public static String authorBrief = null;
	public static List<ComicStrip> mComicStripDataList = null;
	public static List<ComicStrip> mComicStripDataListTM = null;
	public static List<ComicStrip> mComicStripDataListTMY = null;

	public static List<PictureBook> newPictureBooks = null;
	public static List<PictureBook> endPictureBooks = null;
	public static List<Topic> mTopicData;
	public static String seriesId = null;
	public static String postId;
	public static String share_weibo_imagePath;
	public static String share_description ="给你想看的~";
	public static Account mAccount = null;
	public static String share_from;
	/**
	 * Both stay 0 until some screen stores the measured display size.
	 */
	public static int screenWidth;
	public static int screenHight;
	/**
	 * Defaults to "hot"; it is changed by code that switches between the hot and full lists.
	 */
	public static String hot_or_all = "hot";
	public static NotifyDataChangeListener notifyDataListener;
	public static LoginInOrOutListener loginInOutListener;
	public static LoginOrSignupListener LoginToPraiseListener = null;
	public static LoginOrSignupListener logintToCollectListener = null;
	/**
	 * CommentComicStripActivity_input calls this slot with the list position and the new comment
	 * count after posting; null means nobody is listening.
	 */
	public static PraiseNumberChangeListener praiseNumberChangeListener;
	/**
	 * These listeners share one interface, with one slot for each screen that shows praise counts,
	 * so each screen can register without replacing another's.
	 */
	public static PraiseNumberChangeListener praiseNumberChangeTopicListener;
	public static PraiseNumberChangeListener praiseNumberChangeMineListener;
	public static PraiseNumberChangeListener praiseNumberChangeHomeListener;
	public static PraiseNumberChangeListener praiseNumberChangeCBListener;
	public static PraiseNumberChangeListener praiseNumberChangeAccountListener;
	public static AddCBMineCallback addCBMineCallback;
	public static DeleteConversionItemCallback deleteCBMineCallback;
	public static DeleteConversionItemCallback deleteCartoonBookCallback;
	public static AddConversionItemCallback addMineAuthorCallback;
	public static DeleteConversionItemCallback deleteMineAuthorCallback;
	public static DeleteConversionItemCallback deleteMineTMCallback;
	public static AddTopicMineCallback addTopicMineCallback;
	public static DeleteConversionItemCallback deleteTopicMineCallback;
	public static DeleteConversionItemCallback cancelCollectHomeTMCallback;
	public static DeleteConversionItemCallback favouriteChangeHomeTMCallback;
	public static AuthorBriefCallback authorBriefCallback;
	public static ToSpecialChapter toSpecialChapterCallback;
	public static LoadDataCompleteCallback loadDataCompleteCallback;
	public static WeiXinGetCodeCallback wxGetCodeCallback;
	public static UpdateInfoCompleteCallback updateInfoCompleteCallback;
	/**
	 * Plain flag that starts out false; it is read and written by code elsewhere.
	 */
	public static boolean noNeedUpdatePost =false;

}
