/*
 * Edits the signed-in account's profile: nickname, birthday, sex, location and avatar. initData
 * fills the fields from GlobalParams.mAccount and the "UserInfo" preferences and sets up a date
 * picker that cannot move past today, and setListener wires the in-page date panel, the location
 * screen and the avatar chooser. Results come back through onActivityResult: a picked avatar
 * bitmap is saved to GlobalParams.AVATAR_PATH and uploaded on a background thread, and a picked
 * location replaces mProvinceStr and mCityStr. Confirm posts every field with
 * Utils.getDataFromNetByPost, and mHandler, on the SET_APP_COMIC_ACCOUNT_INFO reply, stores the
 * nickname, notifies the update callback and closes the screen.
 */
package com.renrania.reader.account;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.reader.BaseActivity;
import com.renrania.reader.Constants;
import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.net.HttpClientUtil;
import com.renrania.reader.net.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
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
 * 
 * 用来编辑用户信息的界面
 */
@SuppressLint("ShowToast")
public class AccountInfoActivity extends BaseActivity {

	private static final String TAG = "AccountInfoActivity";
	@InjectView(R.id.tvBack)
	public TextView mBackActionBar;
	@InjectView(R.id.tvTitleActionBar)
	public TextView mTitleActionBar;
	@InjectView(R.id.tvConfirm)
	public TextView tvConfirm;
	@InjectView(R.id.rlChangeAvatar)
	public RelativeLayout rlChangeAvatar;
	@InjectView(R.id.etNickName)
	private EditText etNickName;
	@InjectView(R.id.tvBirthday)
	private TextView tvBirthday;
	@InjectView(R.id.radiomale)
	RadioButton radiomale;
	@InjectView(R.id.radioFeMale)
	RadioButton radioFeMale;
	@InjectView(R.id.ivAuthorAvatar)
	private RoundedImageView ivAuthorAvatar;
	@InjectView(R.id.tvLocation)
	private TextView tvLocation;

	@InjectView(R.id.datePicker)
	DatePicker datePicker;

	// 日期选择器
	@InjectView(R.id.llDatePickerContainer)
	LinearLayout llDatePickerContainer;
	@InjectView(R.id.tvCancel)
	TextView tvCancel;
	@InjectView(R.id.tvConfirmDateSelect)
	TextView tvConfirmDateSelect;
	@InjectView(R.id.rlLoadingContainer)
	RelativeLayout rlLoadingContainer;
	@InjectView(R.id.custom_pb)
	TextView custom_pb;
	@InjectView(R.id.viewFinish)
	View viewFinish;

	/**
	 * Passed to Utils.getDataFromNetByPost with the profile request and matched in mHandler to
	 * recognise its reply.
	 */
	private static final int SET_APP_COMIC_ACCOUNT_INFO = 4;
	protected static final int SET_AVATAR = 1;// 设置用户头像

	/**
	 * onActivityResult matches the literal 2 for this request, so the two values must stay equal.
	 */
	private static final int SELECT_PIC = 2;
	/**
	 * Used only by startPhotoZoom; onActivityResult has no case for it, so such results go
	 * straight to super.onActivityResult.
	 */
	private static final int RESULT_REQUEST_CODE = 3;
	/**
	 * Results with this code carry the chosen date as a "date" string extra.
	 */
	protected static final int CHOOSE_DATE = 5;
	protected static final int CHOOSE_LOCATION = 6;
	/**
	 * Zero-based month as in Calendar.MONTH; seeded with today in initData, updated by the picker
	 * listener and read when the date panel is confirmed.
	 */
	private int year;
	private int month;
	private int day;

	private SharedPreferences sp;
	private AnimationDrawable animationBackground;
	/**
	 * Once set, the back button hands this path back to the calling screen.
	 */
	private String changeAvatarPath;// 设置头像时生成的路径
	/**
	 * mProvinceStr and mCityStr are the values sent in the address JSON on confirm, stored without
	 * the two-space separator used in the label.
	 */
	private String mProvinceStr;
	private String mCityStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		// Holds the nickname, username and avatar entries read and written on this screen.
		sp = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// The spinner background must be an AnimationDrawable or the cast throws; it runs from the
		// start but stays hidden until a save request is sent.
		animationBackground = (AnimationDrawable) custom_pb.getBackground();
		animationBackground.start();
		rlLoadingContainer.setVisibility(View.GONE);

		initData();
		setListener();
	}

	/**
	 * The page name given to MobclickAgent here must match the one in onResume so each page start
	 * has its page end.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutUsActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutUsActivity");
		MobclickAgent.onResume(this);
		// Hiding the date panel on every resume keeps it from showing again after returning from
		// the location or picture screens.
		llDatePickerContainer.setVisibility(View.GONE);
	}

	private void initData() {

		try {

			// Seeding with today makes the picker open on today and gives the confirm button a
			// value even if the picker is never moved.
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			datePicker.init(year, month, day,
					new DatePicker.OnDateChangedListener() {
						// A later date is snapped back to today by re-initialising the picker with
						// this same listener, so it keeps watching further changes.
						@Override
						public void onDateChanged(DatePicker view, int year,
								int month, int day) {
							/* 如果选择的时间大于当前的时间，则把时间设成当前时间 */
							if (isDateAfter(view)) {
								final Calendar mCalendar = Calendar
										.getInstance();
								view.init(mCalendar.get(Calendar.YEAR),
										mCalendar.get(Calendar.MONTH),
										mCalendar.get(Calendar.DAY_OF_MONTH),
										this);
							}
							// Read back from the picker, so a snapped-back date is the one kept.
							AccountInfoActivity.this.year = view.getYear();
							AccountInfoActivity.this.month = view.getMonth();
							AccountInfoActivity.this.day = view.getDayOfMonth();
						}

						/* 判断选中的日期是否在当前日期之后 */
						private boolean isDateAfter(DatePicker tempView) {
							// The picked day is set to midnight and compared with the current
							// instant, so picking today is allowed and only a later day counts; at
							// 15:00 on a given day, that day's midnight is not after now, the next
							// day's is.
							Calendar mCalendar = Calendar.getInstance();
							Calendar tempCalendar = Calendar.getInstance();
							tempCalendar.set(tempView.getYear(),
									tempView.getMonth(),
									tempView.getDayOfMonth(), 0, 0, 0);
							return tempCalendar.after(mCalendar);
						}
					});

			mTitleActionBar.setText("编辑资料");
			// Falls back to the nickname stored in preferences, which mHandler writes after each
			// successful save.
			if (TextUtils.isEmpty(GlobalParams.mAccount.getName().getNickname())) {
				etNickName.setText(sp.getString("nickname", null));
			} else {
				etNickName
						.setText(GlobalParams.mAccount.getName().getNickname());
			}
			// Keeps the first 10 characters, e.g. "1990-05-01 00:00:00" becomes "1990-05-01"; a
			// shorter string throws, and the outer catch then skips the rest of this setup.
			String birthday = GlobalParams.mAccount.getBirthday();
			if (birthday != null) {
				birthday = birthday.substring(0, 10);
			}
			tvBirthday.setText(birthday);
			Log.i(TAG,
					"==getCity:" + GlobalParams.mAccount.getAddress().getState()
							+ "  "
							+ GlobalParams.mAccount.getAddress().getCity());
			String province = GlobalParams.mAccount.getAddress().getState();
			String city = "";
			// Both a null and the text "null" mean no province; a real one gets two trailing
			// spaces as the label separator, e.g. "广东" and "广州" show as "广东  广州".
			if ("null".equals(province) || province == null) {
				Log.i(TAG, "=====1=====province:" + province);
				province = "";
				Log.i(TAG, "======2====province:" + province);
			} else {
				Log.i(TAG, "======3====province:" + province);
				province = province + "  ";
				Log.i(TAG, "======4====province:" + province);
			}
			city = GlobalParams.mAccount.getAddress().getCity();
			if ("null".equals(city) || city == null) {
				Log.i(TAG, "=====1=====city:" + city);
				city = "";
			}
			Log.i(TAG, "=====2=====city:" + city);
			Log.i(TAG, "=====0000=====province:" + province + "city:" + city);
			tvLocation.setText(province + "" + city);
			// Trimming removes that separator again, so the stored province matches the one sent
			// on confirm.
			mProvinceStr = province.trim();
			mCityStr = city;

			// Any other value leaves both buttons unchecked, and saving then sends the stored value.
			if ("male".equals(GlobalParams.mAccount.getSex())) {// 男生
				radiomale.setChecked(true);
			} else if ("female".equals(GlobalParams.mAccount.getSex())) {// 女生
				radioFeMale.setChecked(true);
			}
			Log.i(TAG, "avatar_path:" + GlobalParams.AVATAR_PATH);
			// The stored avatar location is shown through ImageLoader, and the completion callback
			// also sets the loaded bitmap directly on the image view.
			String avaPath = sp.getString(Constants.avatarSP, null);
			Log.i(TAG, "用户头像：" + avaPath);
			ImageLoader.getInstance().displayImage(avaPath, ivAuthorAvatar,
					roundOptions, new ImageLoadingListener() {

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
							ivAuthorAvatar.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

		} catch (Exception e) {
			// Any failure during setup is only printed, leaving the remaining fields as they were.
			e.printStackTrace();
		}
	}

	private void setListener() {

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});

		viewFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});

		// Pads month and day to two digits for a yyyy-MM-dd label; month is zero-based, so month 4
		// and day 7 of 1990 give "1990-05-07".
		tvConfirmDateSelect.setOnClickListener(new View.OnClickListener() {

			private String monthStr;
			private String dayStr;

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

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

				tvBirthday.setText(year + "-" + monthStr + "-" + dayStr);
				llDatePickerContainer.setVisibility(View.GONE);
			}
		});

		// Both views share this activity's onClick, which switches on the view id.
		rlChangeAvatar.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);

		// 通过datePicker实现选择生日
		tvBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				llDatePickerContainer.setVisibility(View.VISIBLE);
			}
		});

		// 选择所在地区
		tvLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountInfoActivity.this,
						ChooseLocationActivity.class);
				startActivityForResult(intent, CHOOSE_LOCATION);
			}
		});

		mBackActionBar.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that come with data are used, whatever the result code; for the date and
		// location cases a null intent returns without calling super.
		switch (requestCode) {
		case 2:// 选择头像图片
			if (data != null) {
				postUserPhoto(data);
			}
			break;
		case CHOOSE_DATE:// 选择日期
			if (data != null) {
				Log.i(TAG, "choose_date:" + data.getStringExtra("date"));
				tvBirthday.setText(data.getStringExtra("date"));
				break;
			}
			return;
		case CHOOSE_LOCATION:
			// Both values are replaced by the returned extras, and the label joins them with two
			// spaces as in initData.
			if (data != null) {
				mProvinceStr = data.getStringExtra("province");
				mCityStr = data.getStringExtra("city");
				Log.i(TAG, "CHOOSE_LOCATION:" + mProvinceStr + "  " + mCityStr);
				tvLocation.setText(mProvinceStr + "  " + mCityStr);
				break;
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传用户头像
	 */
	private void postUserPhoto(Intent picdata) {

		// Expects the bitmap in the "data" extra, as a return-data crop supplies it; no bitmap
		// shows a failure toast, and no extras at all does nothing.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			if (photo == null) {
				Toast.makeText(this, "头像设置失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The bitmap is written to a file first because the upload sends that file;
					// the thread reads changeAvatarPath when it runs.
					changeAvatarPath = saveBitmapToFile(photo);
					Map<String, String> params = new HashMap<String, String>();
					params.put("username",
							sp.getString(Constants.usernameSP, null));
					Map<String, File> imageFiles = new HashMap<String, File>();
					imageFiles.put("file", new File(changeAvatarPath));

					final String url = GlobalParams.IP
							+ "setAvatar/?access_token="
							+ GlobalParams.ACCESS_TOKEN;

					// The upload runs off the main thread and its response is not read here, while
					// the preview shows the local bitmap at once.
					new Thread() {
						public void run() {
							Log.i(TAG, "path:" + changeAvatarPath);
							HttpClientUtil.sendPostFile(url, changeAvatarPath,
									new File(changeAvatarPath), params);
						};
					}.start();

					ivAuthorAvatar.setImageBitmap(photo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes to GlobalParams.AVATAR_PATH, replacing any earlier file there, and returns that path;
	 * stream errors reach the caller as IOException.
	 */
	public String saveBitmapToFile(Bitmap bm) throws IOException {

		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "/reader/publishCash");
		if (!cacheDir.exists()) {
			boolean b = cacheDir.mkdirs();
			Log.i(TAG, "结果cacheDir:" + b);
		}

		String path = GlobalParams.AVATAR_PATH;

		Log.i(TAG, "avatar_path:" + GlobalParams.AVATAR_PATH);


		File myCaptureFile = new File(path);

		if (!myCaptureFile.exists()) {
			Log.i(TAG, "====1=====dirFile:" + myCaptureFile.toString() + " "
					+ myCaptureFile.getParentFile());
		} else {
			Log.i(TAG, "====2=====dirFile:" + myCaptureFile.toString() + " "
					+ myCaptureFile.getTotalSpace());
		}

		/* 定义文件输出流 */
		OutputStream os = new FileOutputStream(myCaptureFile);
		BufferedOutputStream bos = new BufferedOutputStream(os);
		// PNG is lossless, so the quality value 90 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 90, bos);

		bos.flush();
		// Closing the buffered stream also closes the file stream beneath it.
		bos.close();
		return path;
	}

	/**
	 * Asks a crop activity for a 1:1, 200 by 200 image returned inline; if no activity handles the
	 * crop action a toast is shown instead of a crash.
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
		// 要放入data，不放回的只是相册中的大图
		intent.putExtra("return-data", true);
		try {
			startActivityForResult(intent, RESULT_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图片展示异常", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvBack:

			// The avatar path is put on the launching intent and returned with result code 0 only
			// when an avatar was saved on this screen.
			if (changeAvatarPath != null) {// 如果头像变了，传递回去更新后的头像
				Intent intent = getIntent();
				intent.putExtra("changeAvatarPath", changeAvatarPath);
				Log.i(TAG, "不为空：" + changeAvatarPath);
				setResult(0, intent);
			}
			finish();
			overridePendingTransition(0, R.anim.out_to_left);
			break;
		case R.id.tvConfirm:


			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", sp.getString("username", null));
				params.put("nickname", etNickName.getText().toString().trim());
				// A checked button decides the sex; with neither checked the account's stored
				// value is sent unchanged.
				params.put("sex", radiomale.isChecked() ? "male" : radioFeMale.isChecked() ? "female"
						: GlobalParams.mAccount.getSex());
				params.put("birthday", tvBirthday.getText().toString().trim());

				// Province and city start as the stored ones and change on choosing a location on
				// this screen. The JSON uses single quotes.
				String address = "{ 'country': '中国', 'state': '" + mProvinceStr
						+ "'," + " 'city': '" + mCityStr + "',"
						+ " 'district': '大中华区'," + " 'detail': '默认街道默认楼号门牌' }";
				params.put("address", address);// 地址
				Log.i(TAG, "address:" + address);
				// The spinner is shown once the request is sent and hidden again in mHandler when
				// the reply arrives.
				Utils.getDataFromNetByPost("setAppComicAccountInfo",
						SET_APP_COMIC_ACCOUNT_INFO, params, mHandler);
				rlLoadingContainer.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.rlChangeAvatar:
			Intent intent = new Intent(AccountInfoActivity.this,
					SelectPicDialogActivity.class);
			startActivityForResult(intent, SELECT_PIC);
			break;
		}
		// Runs after every case, including ids this switch does not handle.
		super.onClick(v);
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages run there and
	 * may touch views directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Expects msg.obj to be a JSON string whose "avatar" field is the image location to
			// show.
			case SET_AVATAR:
				try {
					Log.i(TAG, "set_avatar:" + msg.obj);
					JSONObject jobject = new JSONObject((String) msg.obj);
					String avatarPath = jobject.getString("avatar");
					Log.i(TAG, "avatarPath:" + avatarPath);
					ImageLoader.getInstance().displayImage(avatarPath,
							ivAuthorAvatar, roundOptions,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									ivAuthorAvatar.setImageBitmap(loadedImage);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 设置用户信息
			case SET_APP_COMIC_ACCOUNT_INFO:
				// The reply is only logged; whatever it holds, the nickname is stored, the
				// callback is notified and the screen closes.
				rlLoadingContainer.setVisibility(View.GONE);
				Log.i(TAG, "SET_APP_COMIC_ACCOUNT_INFO:" + msg.obj);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("nickname", etNickName.getText().toString()
						.trim());
				edit.commit();
				if (GlobalParams.updateInfoCompleteCallback != null) {
					GlobalParams.updateInfoCompleteCallback.updateInfo();
					// The flag is set only when a callback is registered.
					GlobalParams.noNeedUpdatePost = true;
				}

				finish();
				overridePendingTransition(0, R.anim.out_to_left);
				break;
			}
		}
	};
}
