/*
 * Shows one author's header, intro text and a post-list fragment, and lets a logged-in user add or
 * remove that author from favorites. onCreate builds subUrl and fires the author-info request,
 * whose reply reaches mHandler. The handler parses an Author, sets the favorite icon, wires ivNext
 * and publishes the author in GlobalParams.authorDetail for the detail screen. A favorite click
 * either goes through LoginActivity and onActivityResult, or calls toCollect directly.
 * GlobalParams.authorBriefCallback is registered in onCreate so the fragment can push the intro
 * text, and it is cleared in onDestroy; the back button returns authorPostId and isDelete to the
 * caller.
 */
package com.renrania.reader.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.callback.AuthorBriefCallback;
import com.renrania.reader.domain.Author;
import com.renrania.reader.fragment.AuthorPostFragment;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.AnimationUtils;
import com.renrania.reader.utils.ParseDataUtils;
import com.renrania.reader.utils.TypefaceUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class AuthorBriefIntroActivity extends BaseActivity<Author> {
    protected static final String TAG = "AuthorBriefIntroActivity";
    /**
     * Request codes passed to Utils and put on each Message's what; mHandler's switch only has a
     * case for GET_AUTHOR_INFO, so replies tagged with the two favorites codes land in its default
     * branch.
     */
    protected static final int SET_POST_TO_FAVORITES = 2;
    protected static final int REMOVE_POST_FROM_FAVORITES = 3;
    /**
     * Request code for the LoginActivity launched when a logged-out user taps the favorite icon;
     * onActivityResult matches on it.
     */
    private static final int LOGIN_TO_COLLECT = 4;
    private static final int GET_AUTHOR_INFO = 1;
    @InjectView(R.id.tvBack)  TextView rlBackActionBar;
    @InjectView(R.id.tvTitleActionBar) TextView mTitleActionBar;
    @InjectView(R.id.ivAuthorAvatar)    ImageView ivAuthorAvatar;
    @InjectView(R.id.ivNext) TextView ivNext;
    @InjectView(R.id.tvAuthor)  TextView tvAuthor;
    @InjectView(R.id.tvAuthorIntro) TextView tvAuthorIntro;
    @InjectView(R.id.tvSeeMore)    TextView tvSeeMore;
  private Author author;
  private SharedPreferences sp;
  /**
   * Post id of the author, assigned only when the author is added to favorites; it stays null if
   * the user only removed or never toggled.
   */
  private String authorPostId;
  /**
   * True after the last toggle removed the favorite and false after it added one; sent back with
   * authorPostId so the caller can update its list.
   */
  private boolean isDelete=false;
  public SpannableStringBuilder ssb;
  private String username;
  /**
   * Analytics attributes ("name" and "url") filled at the end of onCreate and attached to both
   * collect and cancel-collect events.
   */
  private Map<String,String> map_ekv=new HashMap<String,String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_brief_intro);
        sp=getSharedPreferences("UserInfo", MODE_PRIVATE);

        Intent dataIntent = getIntent();
        final String authorUser=dataIntent.getStringExtra("authorUser");
      // The "username" extra carries the author's display name here; it becomes the title and the
      // analytics name.
      final String authorName=dataIntent.getStringExtra("username");
        try {
          String usernameSP=sp.getString(Constants.usernameSP, null);
          boolean isLogin=sp.getBoolean("Is_login", false);
          // The username is added only when Is_login is true and a name is stored. Both it and
          // authorUser are URL-encoded.
          if(isLogin&&usernameSP!=null) {
            subUrl="getAuthorInfo/?username="+URLEncoder.encode(usernameSP,"utf-8")+"&authorUser="+URLEncoder.encode(authorUser,"utf-8");

          }else {
            subUrl="getAuthorInfo/?authorUser="+URLEncoder.encode(authorUser,"utf-8");
          }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is asynchronous; the reply arrives later on mHandler with what ==
        // GET_AUTHOR_INFO.
        Utils.getDataFromNetParams(subUrl, GET_AUTHOR_INFO, mHandler);
    //获取fragment中作者简介字符串
      AuthorBriefCallback authorBriefCallBack=new AuthorBriefCallback() {

        @Override
        public void setAuthorBrief(String instruction) {
          // "作者简介：" is five characters (four plus the full-width colon), so the span 0..5 covers
          // exactly the label; EXCLUSIVE_EXCLUSIVE keeps the appended instruction from inheriting
          // the bold style.
          ssb = new SpannableStringBuilder("作者简介：");
		   /* 从索引0到索引5添加粗体 */
          ssb.setSpan(
                  new StyleSpan(android.graphics.Typeface.BOLD),
                  0, 5,
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          ssb.append(instruction);
          tvAuthorIntro.setText(ssb);
        }
      };
      // Registered before the fragment is created so the fragment can find the callback; onDestroy
      // sets it back to null.
      GlobalParams.authorBriefCallback=authorBriefCallBack;
      AuthorPostFragment authorPostFragment = AuthorPostFragment.newInstance(authorUser);                 
      // commitAllowingStateLoss lets the transaction go through even if the activity state was
      // already saved.
      getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,authorPostFragment).commitAllowingStateLoss();
        mTitleActionBar.setText(authorName);
        TypefaceUtils.setOcticons(mTitleActionBar);
        rlBackActionBar.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
            	//把收藏状态作为结果返回
            	Intent data=new Intent();
            	data.putExtra("authorPostId", authorPostId);
              data.putExtra("isDelete",isDelete);
            	// Result code is always 0; the caller reads the two extras, and authorPostId is
            	// null unless an add happened on this screen.
            	AuthorBriefIntroActivity.this.setResult(0, data);
            	AuthorBriefIntroActivity.this.finish();
                // Called after finish so the exit uses the slide-out-to-left animation instead of
                // the default one.
                AuthorBriefIntroActivity.this.overridePendingTransition(0, R.anim.out_to_left);
            }
        });
        
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No extras are passed; AuthorDetailIntroActivity reads the author from
                // GlobalParams.authorDetail, which is set once the info reply has been parsed.
                Intent intent =new Intent(AuthorBriefIntroActivity.this,AuthorDetailIntroActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.stay);
            }
        });
      // The request URL is used only as an analytics attribute.
      String url=GlobalParams.IP+subUrl;
      map_ekv.put("name",authorName);
      map_ekv.put("url",url);

    }

  @Override
  protected void onResume() {
    super.onResume();
    // Page start/end and resume/pause are paired across onResume and onPause so the analytics
    // library can time this page.
    MobclickAgent.onPageStart("AuthorBriefIntroActivity");
    MobclickAgent.onResume(this);
  }
  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AuthorBriefIntroActivity");
    MobclickAgent.onPause(this);
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the global reference so the fragment can no longer reach this destroyed activity's
    // views.
    GlobalParams.authorBriefCallback=null;
  }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取作者信息
                case GET_AUTHOR_INFO:                   
                    String data=(String) msg.obj;
                    Log.i(TAG, "getAuthorInfo:"+data);
                    // A null result leaves the switch at once, so ivNext gets no click listener
                    // and GlobalParams.authorDetail keeps its previous value.
                    author= (Author) ParseDataUtils.parseDataToJSONObject((String) msg.obj,"Author");
                    if(author==null) break;

                    // A non-zero in_favorites means the author is already a favorite and gets the
                    // "pressed" icon; zero gets the plain icon.
                    if(author.getIn_favorites()!=0){
                      ivNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_bottom_collect_pressed, 0);
                    }else {
                      ivNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_bottom_collect_press, 0);
                    }

                  // The login flag is read again at click time, so logging in after this reply
                  // arrived is still picked up.
                  ivNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      Log.i(TAG, "isLogin:"+sp.getBoolean("Is_login", false));
                      boolean isLogin=sp.getBoolean("Is_login", false);
                      if(!isLogin){
                            Toast.makeText(AuthorBriefIntroActivity.this, "尚未登录，请登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(com.renrania.reader.account.AuthorBriefIntroActivity.this, LoginActivity.class);
                        // The reply comes back through onActivityResult with LOGIN_TO_COLLECT,
                        // which then performs the toggle.
                        startActivityForResult(intent,LOGIN_TO_COLLECT);
                      }else {
                        toCollect();
                      }
                    }
                  });
                    // Shared with AuthorDetailIntroActivity, which renders this same object's
                    // post_content.
                    GlobalParams.authorDetail=author;
                    // Always true here, because a null author already left the switch above.
                    if(author!=null){
                              imageLoader.displayImage(author.getAuthor_avatar(), ivAuthorAvatar, roundOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Sets the loaded bitmap on the view explicitly once loading
                                    // completes; the other listener callbacks do nothing.
                                    ivAuthorAvatar.setImageBitmap(loadedImage);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                              });
                    }
                    break;
                default:
                    break;
            }
        };
    };
  /**
	 * 收藏或取消收藏作者
	 */
	private void toCollect() {
    // Toggles on the current in_favorites value: it swaps the icon, shows a centered overlay
    // message, flips the local flag before any server reply, posts the request with position -1,
    // notifies the matching global callback if one is set and logs an analytics event. The
    // username comes from the "username" preference key, not Constants.usernameSP.
    username=sp.getString("username", null);
		if(author.getIn_favorites()!=0){
			ivNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_bottom_collect_press, 0);
			RelativeLayout rlAnimation=new RelativeLayout(AuthorBriefIntroActivity.this);
			TextView tvAnimation=new TextView(AuthorBriefIntroActivity.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("取消收藏");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			AnimationUtils.setAnimInCenter(AuthorBriefIntroActivity.this, rlAnimation);
			// The flag is flipped locally right away, so a second tap toggles back without waiting
			// for the server.
			author.setIn_favorites(0);
			Log.i(TAG, "collect=="+"取消"+"===2========:"+author.getIn_favorites());
			  Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("postId", author.getPost_id());
			isDelete=true;
			Utils.getDataFromNetByPostPosition("removePostFromFavorites", REMOVE_POST_FROM_FAVORITES, -1, params, mHandler);
			// Lets another screen that lists favorite authors drop this one; -1 is passed as the
			// position.
			if(GlobalParams.deleteMineAuthorCallback!=null)
				GlobalParams.deleteMineAuthorCallback.onDeleteCallback(-1, author.getPost_id());
			MobclickAgent.onEvent(this, "cancel_collect_author", map_ekv);
		}
		else{
			RelativeLayout rlAnimation=new RelativeLayout(AuthorBriefIntroActivity.this);
			TextView tvAnimation=new TextView(AuthorBriefIntroActivity.this);
			rlAnimation.setBackgroundResource(R.drawable.progress_bar_bg);
			rlAnimation.addView(tvAnimation);
			tvAnimation.setText("收藏成功");
			tvAnimation.setTextSize(14);
			tvAnimation.setTextColor(Color.WHITE);
			tvAnimation.setPadding(50, 50, 50, 50);
			AnimationUtils.setAnimInCenter(AuthorBriefIntroActivity.this, rlAnimation);
			ivNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.iv_bottom_collect_pressed, 0);
			author.setIn_favorites(1);
			  Map<String, String> params = new HashMap<String, String>();
			  params.put("username", username);
			  params.put("postId", author.getPost_id());
        // Remembered so the back button can return the id of the author just added.
        authorPostId=author.getPost_id();
			isDelete=false;
			Utils.getDataFromNetByPostPosition("setPostToFavorites", SET_POST_TO_FAVORITES, -1, params, mHandler);
			if(GlobalParams.addMineAuthorCallback!=null)
				GlobalParams.addMineAuthorCallback.onAddCallback(-1, Integer.parseInt(author.getPost_id()),author);
			MobclickAgent.onEvent(this, "collect_author", map_ekv);
		}
	}
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case LOGIN_TO_COLLECT:
        if (data != null) {
          // Runs only when LoginActivity returned a data Intent, whatever the result code; author
          // is non-null here because the favorite listener is only set after a successful parse.
          toCollect();
        }
        break;
    }
  }
}
