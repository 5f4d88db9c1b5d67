/*
 * Collects a new account's nickname, sex, birthday, location and optional avatar, then registers
 * the account and saves the profile in two chained requests. Pressing confirm posts the
 * credentials from the launching intent, and the register reply comes back to mHandler as
 * REGISTER_DATA. That case stores the login in the UserInfo preferences, uploads any chosen avatar
 * on a background thread and, 1.5 s later, posts the profile, whose reply returns as
 * SET_APP_COMIC_ACCOUNT_INFO and closes the screen. The birthday is picked in an inline DatePicker
 * panel and kept in the year, month and day fields, while the avatar and location come back
 * through onActivityResult.
 */
package com.renrania.reader.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.MyApp;
import com.renrania.reader.R;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.renrania.reader.utils.EmailCheckUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 完成用户信息界面
 * 
 */
public class CompleteAccountInfoActivity extends BaseActivity {
	private static final String TAG = "AccountInfoActivity";
	/**
	 * Request code given to the crop activity in startPhotoZoom.
	 */
	private static final int RESULT_REQUEST_CODE = 3;
	/**
	 * Message codes on mHandler: REGISTER_DATA carries the register reply,
	 * SET_APP_COMIC_ACCOUNT_INFO the profile reply, and SET_AVATAR a JSON reply holding an avatar
	 * URL.
	 */
	private static final int SET_APP_COMIC_ACCOUNT_INFO = 4; // 修改漫画账户信息
	/**
	 * Request code for SelectPicDialogActivity; its result carries the avatar bitmap in the data
	 * extra.
	 */
	private static final int SELECT_PIC = 2;
	private static final int REGISTER_DATA = 7; // 注册结果
	protected static final int SET_AVATAR = 1; // 设置头像
	private SharedPreferences sp;
	@InjectView(R.id.tvBack)
	public TextView mBackActionBar; // 返回
	@InjectView(R.id.rlChangeAvatar)public RelativeLayout rlChangeAvatar; // 修改头像
	@InjectView(R.id.tvTitleActionBar)
	public TextView mTitleActionBar; // 标题
	@InjectView(R.id.tvConfirm)
	public TextView tvConfirm; // 确定按钮
	@InjectView(R.id.etNickName)
	private EditText etNickName; // 昵称
	@InjectView(R.id.radiomale)
	RadioButton radiomale; // 男性
	@InjectView(R.id.radioFeMale)
	RadioButton radioFeMale; // 女性
	@InjectView(R.id.tvBirthday)
	private TextView tvBirthday; // 生日
	@InjectView(R.id.tvLocation)
	private TextView tvLocation; // 位置
	@InjectView(R.id.ivAuthorAvatar)
	private ImageView ivAuthorAvatar; // 头像
	protected static final int CHOOSE_DATE = 5; // 选择生日的请求码
	protected static final int CHOOSE_LOCATION = 6; // 选择地址的请求码
	private String mProvinceStr; // 选择的省
	private String mCityStr; // 选择的市
	@InjectView(R.id.llDatePickerContainer)
	LinearLayout llDatePickerContainer; // 日历选择器的容器
	@InjectView(R.id.datePicker)
	DatePicker datePicker; // 日期选择器
	@InjectView(R.id.viewFinish)
	View viewFinish; // 界面的下半部分的透明View
	@InjectView(R.id.tvCancel)
	TextView tvCancel; // 取消日历选择
	@InjectView(R.id.tvConfirmDateSelect)
	TextView tvConfirmDateSelect; // 确定日历选择
	/**
	 * Intent returned by the picture picker, kept so the avatar is uploaded only after
	 * registration succeeds, because the upload reads the username that registration stores.
	 */
	private Intent picResult;
	/**
	 * Selected birthday; month is zero-based as in Calendar (0 is January), day is one-based.
	 */
	private int year; // 年
	private int month; // 月
	private int day; // 日
	private AnimationDrawable animationBackground;
	@InjectView(R.id.custom_pb)
	TextView custom_pb;
	@InjectView(R.id.rlLoadingContainer)RelativeLayout rlLoadingContainer;
	public MyApp myApp;
	/**
	 * Adds this activity to the app-wide activitiesList, which REGISTER_DATA later walks to finish
	 * the sign-up screen; the loading overlay starts hidden and appears only once confirm sends
	 * the register request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_user_info);
		myApp = (MyApp) getApplication();
		myApp.activitiesList.add(this);
		// 获取参数
		sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
		animationBackground = (AnimationDrawable) custom_pb.getBackground();
		animationBackground.start();
		rlLoadingContainer.setVisibility(View.GONE);
		initData();
		setListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChooseDateActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChooseDateActivity");
		MobclickAgent.onResume(this);
		// Hides the date panel every time the screen returns, for example from the location
		// picker, so it does not reappear on its own.
		llDatePickerContainer.setVisibility(View.GONE);
	}

	/**
	 * Seeds both the picker and the year/month/day fields with today, so confirming the panel
	 * without touching it writes today's date.
	 */
	private void initData() {
		try {
			// 初始化当前年月日
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			Log.i(TAG, "========:" + year + " " + month + " " + day);
			datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// 限制不能选择未来时间
					if (isDateAfter(view)) {
						// The picked day lies in the future, so the picker is reset to today,
						// keeping this same listener.
						final Calendar mCalendar = Calendar.getInstance();
						view.init(mCalendar.get(Calendar.YEAR),
								mCalendar.get(Calendar.MONTH),
								mCalendar.get(Calendar.DAY_OF_MONTH), this);
					}
					// 保存当前日历已经进行的操作
					// Read back from the picker, so a snapped-back date is the one kept.
					CompleteAccountInfoActivity.this.year = view.getYear();
					CompleteAccountInfoActivity.this.month = view.getMonth();
					CompleteAccountInfoActivity.this.day = view.getDayOfMonth();
				}

				// Compares midnight of the picked day with now: today at 00:00:00 is not after now
				// and is allowed, while tomorrow at 00:00:00 is, so it is rejected.
				private boolean isDateAfter(DatePicker tempView) {
					final Calendar mCalendar = Calendar.getInstance();
					final Calendar tempCalendar = Calendar.getInstance();
					tempCalendar.set(tempView.getYear(),
							tempView.getMonth(),
							tempView.getDayOfMonth(),
							0,
							0,
							0);
					return tempCalendar.after(mCalendar);
				}
			});
			mTitleActionBar.setText("填写资料");
			// The back arrow is hidden, though its click is still wired in setListener.
			mBackActionBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置监听事件的方法
	 */
	private void setListener() {
		// Cancel and the transparent lower area only close the panel; year/month/day keep the
		// picker's last value, so reopening shows the same date.
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});
		viewFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});
		// 确定选择时间
		tvConfirmDateSelect.setOnClickListener(new View.OnClickListener() {
			private String monthStr;
			private String dayStr;

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Month is zero-based, so month < 9 means a one-digit displayed month: month 8
				// gives "09", month 9 gives "10"; day is one-based and padded below 10, so day 5
				// gives "05".
				if (month < 9) {
					monthStr = "0" + (month + 1);
				} else {
					monthStr = String.valueOf(month + 1);
				}
				if (day < 10) {
					dayStr = "0" + day;
				} else {
					dayStr = String.valueOf(day);
				}
				// This yyyy-MM-dd text is what the profile request later sends as birthday.
				tvBirthday.setText(year + "-" + monthStr + "-" + dayStr);
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});

		rlChangeAvatar.setOnClickListener(this); // 更改头像
		tvConfirm.setOnClickListener(this); // 确定修改数据
		tvBirthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loop only logs each entry except the last; it finishes nothing before the
				// panel opens.
				for (int i = 0; i < myApp.activitiesList.size()-1; i++) {
					Activity activity2 = myApp.activitiesList.get(i);
					Log.i("TEST", 
							"灭掉"+activity2+"当前页，开始一步步的返回");
				}
				// 显示日历选择器
				llDatePickerContainer.setVisibility(View.VISIBLE);
				
			}
		});
		tvLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 启动选择地址界面
				Intent intent = new Intent(CompleteAccountInfoActivity.this,
						ChooseLocationActivity.class);
				// The reply arrives in onActivityResult under CHOOSE_LOCATION with province and
				// city extras.
				startActivityForResult(intent, CHOOSE_LOCATION);
			}
		});
		mBackActionBar.setOnClickListener(this); // 返回按钮
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; each branch acts only when data is non-null.
		switch (requestCode) {
		case SELECT_PIC: {
			// A missing bitmap shows a failure toast and returns early, leaving any earlier
			// picResult in place.
			if (data != null && data.getExtras() != null) {
				Bitmap photo = data.getExtras().getParcelable("data");
				if (photo == null) {
					Toast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the preview changes here; the upload waits for a successful register reply.
				picResult = data;
				ivAuthorAvatar.setImageBitmap(photo);
			}
		}
			break;

		case CHOOSE_DATE:
			if (data != null) {
				Log.i(TAG, "choose_date:" + data.getStringExtra("date"));
				tvBirthday.setText(data.getStringExtra("date"));
			} else {
				// Returning here skips super.onActivityResult when the pick came back without
				// data.
				return;
			}
			break;
		case CHOOSE_LOCATION: // 地址返回
			if (data != null) {
				Log.i(TAG, "CHOOSE_LOCATION:" + data.getStringExtra("location"));
				mProvinceStr = data.getStringExtra("province");
				mCityStr = data.getStringExtra("city");
				// Province and city are kept apart because the profile request builds the address
				// from them.
				tvLocation.setText(mProvinceStr + "  " + mCityStr);
			} else {
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created with the activity on the UI thread, so replies delivered here may update views
	 * directly.
	 */
	private Handler mHandler = new Handler() {
		// Parsed register reply, held in a field so the catch block below can still read its
		// errfor part.
		private JSONObject jsonObject;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_AVATAR:
				try {
					Log.i(TAG, "set_avatar:" + msg.obj);
					// Expects a reply with an avatar URL and shows it via ImageLoader using
					// roundOptions and animateFirstListener.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					String avatarPath = jsonObject.getString("avatar");
					Log.i(TAG, "avatarPath:" + avatarPath);
					// 利用ImageLoader显示图片
					ImageLoader.getInstance().displayImage(avatarPath,
							ivAuthorAvatar, roundOptions,
							animateFirstListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SET_APP_COMIC_ACCOUNT_INFO:
				Log.i(TAG, "SET_APP_COMIC_ACCOUNT_INFO:" + msg.obj);
				// 存储昵称
				SharedPreferences.Editor edit = sp.edit();
				// The nickname is read from the field when the reply arrives, so it reflects the
				// field's text at that moment; commit writes synchronously.
				edit.putString("nickname", etNickName.getText()
						.toString().trim());
				edit.commit();
				// 更新个人信息界面
				if (GlobalParams.updateInfoCompleteCallback != null) {
					// Lets a registered screen refresh its profile; skipped when no callback is
					// set.
					GlobalParams.updateInfoCompleteCallback.updateInfo();
				}
				Toast.makeText(CompleteAccountInfoActivity.this, "注册成功", Toast.LENGTH_SHORT)
						.show();
				rlLoadingContainer.setVisibility(View.GONE);
				finish();
				break;
			case REGISTER_DATA:
				String data = (String) msg.obj;
				try {
					jsonObject = new JSONObject(data);
					// A reply without user_id makes get throw, sending control to the catch that
					// reads errfor.username instead.
					String user_id = (String) jsonObject.get("user_id");
					String username = (String) jsonObject.get("username");
					if (user_id != null) {
						SharedPreferences.Editor editSP = sp.edit();
						// Marks the user as logged in and stores id and name, which postUserPhoto
						// reads for its username parameter.
						editSP.putBoolean("Is_login", true);
						editSP.putString(Constants.user_idSP, user_id);
						editSP.putString(Constants.usernameSP, username);
						editSP.commit();
						// finish() only schedules the close; the avatar upload below still runs
						// in this call and the profile post 1.5 s later.
						finish();
					}
					if (picResult != null) {
						postUserPhoto(picResult);
					}
					// Finishes any SignUpActivity still in the list, skipping the last entry,
					// which is this activity when it was added most recently.
					for (int i = 0; i < myApp.activitiesList.size()-1; i++) {
						Activity activity = myApp.activitiesList.get(i);
						Log.i("TEST", 
								"灭掉"+activity+"当前页，开始一步步的返回");
						if (activity != null &&activity instanceof SignUpActivity) {
							activity.finish();
						}
						
					}
					final Map<String, String> params = new HashMap<String, String>();
					params.put("username", sp.getString("username", null));
					params.put("nickname", etNickName.getText().toString()
							.trim());
					// Sex is "female" whenever the male radio is unchecked, including when neither
					// radio is checked.
					params.put("sex",
							radiomale.isChecked() ? "male" : "female");
					params.put("birthday", tvBirthday.getText()
							.toString().trim());
					// Address is a single-quoted JSON-like string; province and city come from the
					// location picker and read "null" if none was chosen.
					String address = "{ 'country': '中国', 'state': '"
							+ mProvinceStr
							+ "', 'city': '"
							+ mCityStr
							+ "', 'district': '大中华区', 'detail': '默认街道默认楼号门牌' }";
					params.put("address", address);
					Log.i(TAG, "address:" + address);
					Log.i("TEST", "CompleteAccountInfoActivity页的提交按钮");
					// 延迟1.5s, posted to this handler rather than sleeping on the UI thread.
					// The response returns to this handler as SET_APP_COMIC_ACCOUNT_INFO.
					postDelayed(new Runnable() {
						public void run() {
							Utils.getDataFromNetByPost("setAppComicAccountInfo",
									SET_APP_COMIC_ACCOUNT_INFO, params,
									CompleteAccountInfoActivity.this.mHandler);
						}
					}, 1500);
				} catch (Exception e) {
					// If the reply parsed but lacked user_id, its errfor.username message is
					// toasted; if parsing failed, the lookup uses whatever jsonObject held before
					// and any failure lands in the inner catch, which hides the overlay.
					try {
						jsonObject = (JSONObject) jsonObject
								.get("errfor");
						rlLoadingContainer.setVisibility(View.GONE);
						String usernameError = (String) jsonObject
								.get("username");
						Toast.makeText(CompleteAccountInfoActivity.this,
								usernameError, Toast.LENGTH_SHORT).show();
					} catch (Exception e1) {
						e1.printStackTrace();
						rlLoadingContainer.setVisibility(View.GONE);
					}
					e.printStackTrace();
					rlLoadingContainer.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 将用户图片提交至服务器
	 * 
	 * @param data
	 *            裁剪后的数据
	 */
	private void postUserPhoto(Intent data) {
		// Writes the picked bitmap to a file because the upload sends a file, then runs the POST
		// on a new thread to keep network work off the UI thread.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			if (photo == null) {
				Toast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					final String path = saveBitmapToFile(photo);
					final Map<String, String> params = new HashMap<String, String>();
					// Username comes from the preference REGISTER_DATA has just stored.
					params.put("username",
							sp.getString(Constants.usernameSP, null));
					@SuppressWarnings("unused")
					Map<String, File> imageFiles = new HashMap<String, File>();
					imageFiles.put("file", new File(path));
					// The access token travels as a query parameter of the upload URL.
					final String url = GlobalParams.IP + "setAvatar/?"
							+ "access_token=" + GlobalParams.ACCESS_TOKEN;
					new Thread() {

						public void run() {
							Log.i(TAG, "path:" + path);
							// 使用Httpclient的网络上传
							HttpClientUtil.sendPostFile(url, path, new File(path), params);
						};
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 将bitmap转换成存储在本地的文件
	 * 
	 * @param bm
	 * @return
	 * @throws IOException
	 */
	public String saveBitmapToFile(Bitmap bm) throws IOException {
		// Creates this directory if absent and logs whether mkdirs succeeded; the bitmap itself
		// goes to GlobalParams.AVATAR_PATH, overwriting any earlier file there.
		File dirFile = new File("/reader/publishCash");
		if (!dirFile.exists()) {
			Log.i(TAG, "dirFile:" + dirFile.getAbsolutePath());
			boolean mkdirs = dirFile.mkdirs();
			Log.i(TAG, "结果dirFile:" + mkdirs);
		}
		String path = GlobalParams.AVATAR_PATH;
		Log.i(TAG, "avatar_path:" + GlobalParams.AVATAR_PATH);
		File myCaptureFile = new File(path);
		OutputStream os = new FileOutputStream(myCaptureFile);
		BufferedOutputStream bos = new BufferedOutputStream(os);
		// PNG is lossless, so the quality argument 90 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
		bos.flush();
		bos.close();
		return path;
	}

	/**
	 * Asks a crop activity for a square 200x200 crop of uri; return-data asks for the bitmap in
	 * the result's data extra, delivered under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Raised when no installed app handles the crop action.
			Toast.makeText(this, "图片展示异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Receives clicks for back, confirm and avatar; after the switch the click is passed to
	 * super.onClick, except on confirm's early returns.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvBack:
			finish();
			// A slide-out animation replaces the default close transition.
			overridePendingTransition(0, R.anim.out_to_left);
			break;

		case R.id.tvConfirm: // 点击确定，修改信息
			try {
				String nickname = etNickName.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					Toast.makeText(CompleteAccountInfoActivity.this, "请填写昵称",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Intent dataIntent = getIntent();
				if (dataIntent != null) {
					String email = dataIntent.getStringExtra("email");
					String password = dataIntent.getStringExtra("password");
					Map<String, String> paramsSign = new HashMap<>();
					// The "email" extra may hold an email or another login; checkEmail decides
					// whether it is sent under email or mobile.
					if (EmailCheckUtils.checkEmail(email)) {
						paramsSign.put("email", email);
					} else {
						paramsSign.put("mobile", email);
					}
					paramsSign.put("password", password);
					Log.i("TEST", "注册页的注册到CompleteAccountInfoActivity页");
					// The overlay stays up until the profile reply or a failed register reply
					// hides it.
					rlLoadingContainer.setVisibility(View.VISIBLE);
					Utils.getDataFromNetByPost("register", REGISTER_DATA,
							paramsSign, mHandler);
					// Return skips super.onClick; the flow continues in mHandler when the reply
					// arrives.
					return;
				} else {
					// With no launch intent there are no credentials to register, so the screen
					// just closes.
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.rlChangeAvatar: // 点击修改头像
			Intent intent = new Intent(this, SelectPicDialogActivity.class);
			// The picked bitmap returns under SELECT_PIC.
			startActivityForResult(intent, SELECT_PIC);
			break;
		}
		
		super.onClick(v);
	}
}
