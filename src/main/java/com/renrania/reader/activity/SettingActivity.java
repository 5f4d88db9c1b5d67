/*
 * Drives the reader's settings screen: it finds the views, wires their clicks and toggles, and
 * answers several async server calls through IDataResponse callbacks. onCreate fires the
 * permission-status and agreement requests first, then looks up the views and registers listeners;
 * each response later fills or hides its section. onResume re-reads the login state, the cache
 * size, the cache toggle and the system notification state into the widgets. Logout and update
 * checks run through dialogs and network calls. The cache cleaner runs in an AsyncTask, and an
 * EventBus subscription, registered in onCreate and removed in onDestroy, scrolls the page to the
 * top.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.bean.AuthorityListBean;
import com.renrania.reader.bean.SettingAgreementBean;
import com.renrania.reader.bean.TokenLogout;
import com.renrania.reader.bean.UpdateBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.ACache;
import com.renrania.reader.event.LoginAndLogoutEvent;
import com.renrania.reader.event.SettingScrollTopEvent;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DataCleanManager;
import com.renrania.reader.utils.DownloadUtils;
import com.renrania.reader.utils.NotificationSetUtil;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.CustomDialog;
import com.renrania.reader.views.LandscapeDialog;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.SecondaryPageTitleView;
import com.renrania.reader.views.TeenagerPopupWindow;
import com.renrania.reader.views.dialog.CommonDialog;
import com.tencent.tauth.Tencent;
import com.zennora.lib_common.utils.SPUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Opens the screen for a result with requestCode (10003), so the caller's onActivityResult
	 * gets resultCode (10004) after a successful logout.
	 */
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	public TextView cacheSizeText;
	public LinearLayout clearDataLayout;
	public LinearLayout changePhoneLayout;
	public LinearLayout rateLayout;
	public LinearLayout aboutLayout;
	public LinearLayout agreementLayout;
	public View agreementDivider;
	public TextView logoutText;
	public LinearLayout updateLayout;
	public LinearLayout shareLayout;
	public LinearLayout teenagerLayout;
	public LinearLayout addressLayout;
	public LinearLayout autoBuyLayout;
	public LinearLayout recommendLayout;
	public LinearLayout permissionsLayout;
	public LinearLayout permissionsOutLayout;
	public ACache cache;
	public NewSharePopupWindow sharePopup;
	public ScrollView scrollView;
	public ToggleButton messageToggle;
	public ToggleButton cacheToggle;
	public BaseUiListener qqUiListener;
	public Logout logoutResponse;
	public CommonDialog notificationDialog;
	public DataResponse authorityResponse;

	public static final int requestCode = 10003;
	public static final int resultCode = 10004;
	public AuthorityListBean authorityList;

	/**
	 * Handles the logout response; requestLogout sends the request and this object receives the
	 * answer.
	 */
	public class Logout implements IDataResponse {

		@Override
		public void onResponse(BaseData data) {
			// Cancels the progress dialog before looking at the result.
			cancelDialog();
			if (DataRequestTool.noError(SettingActivity.this, data, false)) {
				UserUtils.clearUserInfo();
                // Uses the token from a TokenLogout payload if the server sent one; any other
                // payload falls back to the fixed default token string.
                if (data.getData() instanceof TokenLogout) {
                    String token = ((TokenLogout) data.getData()).getData().getToken();
                    ServiceProvider.setToken(token);
                }else{
					ServiceProvider.setToken("manmanDefaultToken");
				}
				// Hands resultCode and this screen's own intent back to the caller that used
				// startActivity, posts a logged-out event, resets the favorite sync flag and
				// closes the screen.
				setResult(resultCode, getIntent());
				receive = 0;
				EventBus.getDefault().post(new LoginAndLogoutEvent().setState(false));
				UserUtils.setSyncFavorite(0);
				finish();
			}else{
				showToast("退出失败");
			}

		}
	}

	/**
	 * Handles the update-check response sent by checkUpDate, after onClick has shown the progress
	 * dialog.
	 */
	public class CheckUpDate implements IDataResponse {

		@Override
		public void onResponse(BaseData data) {
			cancelDialog();
			if (DataRequestTool.noError(SettingActivity.this, data, false)) {
                // A successful reply without an UpdateBean payload ends silently, after the dialog
                // has already been cancelled.
                if (data.getData() == null || !(data.getData() instanceof UpdateBean)) return;
				mUpdateBean = (UpdateBean) data.getData();
				UpdateBean.DataBean dataBean = mUpdateBean.getData();

				// Replaces the server's title and content with fixed text before the CustomDialog
				// shows them; confirming starts DownloadUtils with the bean's download URL.
				dataBean.setContent("检测到新版本，快来更新体验一下吧！");
				dataBean.setTitle("版本号" + dataBean.getNew_version());
				new CustomDialog(SettingActivity.this, new CustomDialog.OnConfirmListener() {
					@Override
					public void clickOk() {
						new DownloadUtils(SettingActivity.this, dataBean.getUrl());
					}
				}, mUpdateBean).show();
			} else {
				// Error code 12002 gets the "already the latest version" toast; every other error
				// gets the generic failure toast.
				if (data.getCode() == 12002) {
					showToast("已经是最新版本了");
				} else {
					showToast("检测更新失败，稍后再试！");
				}
			}
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so anything the base onCreate reads from these fields
		// sees these values.
		isEventOpen  = true;
		isEventShow = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

		// init runs before initView, so the two requests are already in flight while the views are
		// still unbound; their callbacks guard against the views not being there yet.
		init();
		EventBus.getDefault().register(this);
        initToolbar();
        initView();
        // The cache is created before initListener registers the clear-data click, so
        // clearCacheAsync always has it.
        cache = ACache.get(this, "ManManDownloadCache");
        initListener();
    }

	@Override
	public void init() {
		// The permission callback has to exist before requestAuthorityIndex passes it to postAsyn.
		authorityResponse = new DataResponse();
		requestAuthorityIndex();
		getSettingAgreement();
	}

	@Override
	public void initView() {
		// The profile entry opens the profile editor when logged in, otherwise the login screen.
		findViewById(R.id.nav_ic_edit_mine_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtils.getIsLogin(SettingActivity.this)) {
					Navigator.navigateToEditUserInfoActivity(SettingActivity.this);
				} else {
					Navigator.navigateToLoginActivity(SettingActivity.this);
				}
			}
		});
		// The same QQ listener goes to the share popup and, in onActivityResult, to Tencent's
		// result handler, so QQ share results reach one place.
		qqUiListener = new BaseUiListener(this, true);
		sharePopup = new NewSharePopupWindow(this, qqUiListener);
		logoutResponse = new Logout();
		scrollView = findViewById(R.id.setting_scroll);
        cacheSizeText = (TextView) findViewById(R.id.tv_cache);
        clearDataLayout = (LinearLayout) findViewById(R.id.ll_clear_data);
        changePhoneLayout = (LinearLayout) findViewById(R.id.ll_change_phone_num);
        rateLayout = (LinearLayout) findViewById(R.id.ll_pingfen);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        agreementDivider = findViewById(R.id.agreement_divider);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_agreement);
		// The agreement section starts empty and hidden, along with its divider; only a non-empty
		// agreement response shows it.
		agreementLayout.removeAllViews();
		agreementLayout.setVisibility(View.GONE);
		agreementDivider.setVisibility(View.GONE);
        logoutText = (TextView) findViewById(R.id.tv_login_out);
        updateLayout = (LinearLayout) findViewById(R.id.ll_update);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
		teenagerLayout = (LinearLayout) findViewById(R.id.ll_teenager);
        addressLayout = (LinearLayout) findViewById(R.id.ll_sjdz);
        autoBuyLayout = (LinearLayout) findViewById(R.id.auto_buy_ll);
		recommendLayout = (LinearLayout) findViewById(R.id.setting_recommend_ll);
        messageToggle = (ToggleButton) findViewById(R.id.setting_message);
        cacheToggle = (ToggleButton) findViewById(R.id.setting_clear_cache);
		permissionsOutLayout = (LinearLayout) findViewById(R.id.ll_premissions_out);

		recommendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					RecommendSettingActivity.startActivity(SettingActivity.this);
			}
		});

		// Saves the user's choice to message_switch. Turning it on while system notifications are
		// off opens the system settings, or shows the tip dialog if they can't be opened. Turning
		// it off while they are on shows the tip dialog.
		messageToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SPUtils.put("share_data", "message_switch", true);
					ensureNotificationEnabled();
				} else {
					SPUtils.put("share_data", "message_switch", false);
					showNotificationTipIfEnabled();
				}
			}
		});

		// Saves the toggle state under clear_cache; initData reads it back with true as the
		// default.
		cacheToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SPUtils.put("share_data", "clear_cache", true);
				} else {
					SPUtils.put("share_data", "clear_cache", false);
				}
			}
		});

		permissionsLayout = findViewById(R.id.ll_premissions);
		// Does nothing until the permission response has set authorityList; after that it logs a
		// click event and passes the list to PremissionsActivity as the "authority" extra.
		permissionsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (authorityList != null) {
					StatisticalUtils.eventValueCount("wxc_setup_purview_click", new WKParams(onPageName()));
					Intent intent = new Intent(SettingActivity.this, PremissionsActivity.class);
					intent.putExtra("authority", authorityList);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public String onPageName() {
		return "setup_page";
	}

	@Override
	public String onEventName() {
		return "setup";
	}

	/**
	 * 获取配置协议
	 */
	public void getSettingAgreement() {
		ApiParams params = new ApiParams().with(Constants.RequestAction.getSettingAgreement());
		// Requests the agreement links; agreementResponse builds one row per titled item.
		ServiceProvider.postAsyn(this, agreementResponse, params, SettingAgreementBean.class, this);
	}

	/**
	 * 获取当前权限的设置状态
	 */
	public final void requestAuthorityIndex() {
		ApiParams params = new ApiParams().with(Constants.RequestAction.authorityIndex());
		// Requests the current permission status; DataResponse handles the answer.
		ServiceProvider.postAsyn(this, authorityResponse, params, AuthorityListBean.class, this);
	}

	/**
	 * Handles the permission-status response and decides whether the extra permission row is
	 * shown.
	 */
	public class DataResponse implements IDataResponse {

		@Override
		public void onResponse(BaseData data) {
			// permissionsLayout is found after permissionsOutLayout in initView, so a non-null
			// permissionsLayout means both views are ready to use.
			if (permissionsLayout == null) return;
			if (DataRequestTool.noError(SettingActivity.this, data, false)) {
				authorityList = (AuthorityListBean)data.getData();

				// Status 12010 shows permissionsOutLayout; any other status, or a failed request,
				// hides it.
				if (12010 == authorityList.getData().getStatus()) {
					permissionsOutLayout.setVisibility(View.VISIBLE);
				} else {
					permissionsOutLayout.setVisibility(View.GONE);
				}


			} else {
				permissionsOutLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the agreement section from the server list. A non-empty list clears the old rows,
	 * adds one per item with a title, and shows the section. An empty or null list hides it. A
	 * failed request leaves it as it was.
	 */
	public IDataResponse agreementResponse = new IDataResponse() {
		@Override
		public void onResponse(BaseData data) {
			if (DataRequestTool.noError(SettingActivity.this, data, false) && data.getData() != null && data.getData() instanceof  SettingAgreementBean) {
				List<SettingAgreementBean.DataBean> list = ((SettingAgreementBean) data.getData()).getData();
				if (list != null && list.size() > 0) {
					if (agreementLayout != null) {
						agreementLayout.removeAllViews();
						for ( final SettingAgreementBean.DataBean item : list) {
							if (item != null && !TextUtils.isEmpty(item.getTitle())) {
								addAgreementItem(item);
							}
						}
						showAgreementLayout();
					}

				} else {
					hideAgreementLayout();
				}
			}
		}
	};

	/**
	 * 添加
	 */
	public void addAgreementItem( final SettingAgreementBean.DataBean item) {
		// Adds the row only if the layout exists and the item has a title. The row opens the URL
		// in H5Activity, with the title as page title, only when the URL is not empty; without
		// one, the row shows as plain text.
		if (agreementLayout != null && item != null && !TextUtils.isEmpty(item.getTitle())) {
			final View itemView = LayoutInflater.from(this).inflate(R.layout.item_setting_agreement, null);
			TextView tvAgreement = (TextView) itemView.findViewById(R.id.tv_agreement);
			tvAgreement.setText(item.getTitle());
			if (!TextUtils.isEmpty(item.getUrl())) {
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						H5Activity.startH5Activity(SettingActivity.this, item.getUrl(), false, item.getTitle());
					}
				});
			}

			agreementLayout.addView(itemView);
		}
	}

	/**
	 * showAgreementLayout and hideAgreementLayout null-check the views because the agreement
	 * response may arrive before initView has found them.
	 */
	public void showAgreementLayout() {
		if (agreementDivider != null) {
			agreementDivider.setVisibility(View.VISIBLE);
		}
		if (agreementLayout != null) {
			agreementLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideAgreementLayout() {
		if (agreementDivider != null) {
			agreementDivider.setVisibility(View.GONE);
		}
		if (agreementLayout != null) {
			// Clearing the rows here means a later non-empty response starts from an empty layout.
			agreementLayout.removeAllViews();
			agreementLayout.setVisibility(View.GONE);
		}
	}

    @Override
    public void initData() {
        // Called from every onResume, so the cache size, logout button and cache toggle reflect
        // changes made on other screens or by clearing.
        cacheSizeText.setText(getCacheSize(this));
		if (UserUtils.getIsLogin(this)) {
			logoutText.setVisibility(View.VISIBLE);
		} else {
			logoutText.setVisibility(View.GONE);

		}
		// With no saved value, the default is true, so the cache toggle starts checked.
		if ((Boolean) SPUtils.get("share_data", "clear_cache", true)) {
				cacheToggle.setChecked(true);
		}else{
				cacheToggle.setChecked(false);
		}
    }

    public final void initToolbar() {
		SecondaryPageTitleView spt = findViewById(R.id.toolbar);
		spt.setTitle(R.string._setting);
		spt.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    @Override
    public void initListener() {
        // Routes these rows to the shared onClick switch; recommendLayout, permissionsLayout, the
        // profile entry and the toggles got their own listeners in initView.
        clearDataLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        teenagerLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        autoBuyLayout.setOnClickListener(this);


    }


    @Override
    public void onResume() {
        super.onResume();
        initData();
		// Runs after initData so the message toggle follows the system notification setting the
		// user may have changed while away.
		syncNotificationToggle();
    }

	public final void ensureNotificationEnabled() {
		if (!NotificationSetUtil.isNotificationEnabled(this)) {
			// Tries the system notification settings first; the tip dialog appears only when they
			// can't be opened.
			if (!openNotificationSettings()){
				showNotificationDialog();
			}
		}
	}

	public final void showNotificationTipIfEnabled() {
		if (NotificationSetUtil.isNotificationEnabled(this)) {
			showNotificationDialog();
		}
	}

	/**
	 * setChecked fires the toggle listener when the state changes. Example: notifications off
	 * while the toggle is checked gives setChecked(false), which writes false, and
	 * showNotificationTipIfEnabled then does nothing because notifications are off. So syncing
	 * updates message_switch without opening a dialog.
	 */
	public final void syncNotificationToggle() {
		boolean isEnabled = NotificationSetUtil.isNotificationEnabled(this);
		messageToggle.setChecked(isEnabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clear_data:
                // Position 0 is the "don't clear" button and only dismisses; position 1 starts the
                // async clear and then dismisses.
                final LandscapeDialog dialog = new LandscapeDialog(this);
                dialog.setOnClickListener(new LandscapeDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            dialog.dismiss();
                        }else if (position == 1){
                            clearCacheAsync();
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
                dialog.setTextView("将同时清除缓存的条漫哦，", "是否继续清除？");
                dialog.setButtonText("不清除","清除");
                break;
            case R.id.ll_change_phone_num:
                if (UserUtils.getIsLogin(SettingActivity.this)) {
                    // A logged-in user with no stored phone number goes to
                    // ChangePhoneNumberActivity; one with a number goes to
                    // ChangePhoneNumber2Activity.
                    if (TextUtils.isEmpty(UserUtils.getPhoneNumber())) {
						ChangePhoneNumberActivity.startActivity(SettingActivity.this);
                   }else{
						ChangePhoneNumber2Activity.startActivity(SettingActivity.this);

                   }
                }else{
                    Navigator.navigateToLoginActivity(SettingActivity.this);
                }
                

                break;
            case R.id.ll_pingfen:
                 Navigator.navigateToAppStore(this);
                break;
            case R.id.ll_about:
                AboutActivity.startActivity(this);
                break;
            case R.id.tv_login_out:
                // Logout asks for confirmation first; only the confirm button (position 1) sends
                // requestLogout.
                if (UserUtils.getIsLogin(this)){
                    final LandscapeDialog mlandscapeDialog = new LandscapeDialog(this);
                    mlandscapeDialog.setOnClickListener(new LandscapeDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (position == 0) {
                                mlandscapeDialog.dismiss();
                            }else if (position == 1){
								requestLogout();
                                mlandscapeDialog.dismiss();
                            }
                        }
                    });
                    mlandscapeDialog.show();
                    mlandscapeDialog.setTextView("您确认要退出登录吗？", "退出后会保存您的用户帐号");
                    mlandscapeDialog.setButtonText("取消","确认");
                }else{
                    showToast("您还没登录呢~");
                }
                break;
            case R.id.ll_update:
                // The progress dialog shown here is cancelled by CheckUpDate.onResponse on every
                // path.
                showDialog();
                checkUpDate();
                break;
            case R.id.ll_share:
                showSharePopup();
                break;
            case R.id.ll_teenager:
                showTeenagerPopup();
            	break;
            // The address and auto-buy rows send logged-out users to the login screen.
            case R.id.ll_sjdz:
                if (UserUtils.getIsLogin(this)) {
                    AddressActivity.startActivity(this);
                }else{
                    Navigator.navigateToLoginActivity(SettingActivity.this);
                }
                break;
            case R.id.auto_buy_ll:
                if (UserUtils.getIsLogin(this)) {
					AutoTipActivity.startActivity(SettingActivity.this);
                }else{
                    Navigator.navigateToLoginActivity(SettingActivity.this);
                }
                break;
        }
    }

    public final void showSharePopup() {
        // Refreshes the popup's share data before each display.
        sharePopup.setAppData();
        sharePopup.show();
    }

    public final void requestLogout() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.logout());
        ServiceProvider.postAsyn(this, logoutResponse, params,TokenLogout.class, this);
    }

    /**
     * Measures the ManMan folder under the app cache dir, the same folder clearCacheAsync deletes.
     * An empty folder gives "0M"; any exception gives a bare "0" with no unit.
     */
    public String getCacheSize(Context context) {
        String cacheSizeDir = context.getCacheDir().getAbsolutePath() + File.separator + "ManMan";
        String cacheSizeInfo = "0";
        try {
            long size = DataCleanManager.getFolderSize(new File(cacheSizeDir));
            if (size == 0) {
                cacheSizeInfo = "0" + "M";
            }else{
                cacheSizeInfo = DataCleanManager.getFileSize(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSizeInfo;
    }

    /**
     * Clears the cache off the main thread. onPreExecute shows the progress dialog on the UI
     * thread. doInBackground deletes the ManMan folder and empties the download ACache.
     * onPostExecute cancels the dialog, re-measures the folder for the size label and stores 8 *
     * 25 = 200 under cache_size.
     */
    public final void clearCacheAsync() {
		new AsyncTask<String, String, String>() {
			@Override
			public void onPreExecute() {
				super.onPreExecute();
				showDialog();
			}

			@Override
			public String doInBackground(String... params) {
				DataCleanManager.deleteFolderFile(getCacheDir().getAbsolutePath() + File.separator + "ManMan", true);
				cache.clear();
				return null;
			}

			@Override
			public void onPostExecute(String s) {
				super.onPostExecute(s);
				cancelDialog();
				cacheSizeText.setText(getCacheSize(SettingActivity.this));
				SPUtils.put("share_data", "cache_size", 8 * 25);
			}
		}.execute();
	}

    public void checkUpDate() {
        ApiParams params = new ApiParams().with(Constants.RequestAction.updataCheckUpdate());
        ServiceProvider.postAsyn(this, checkUpdateResponse, params, UpdateBean.class, this);

    }

    /**
     * Created once with the activity and reused by every update check.
     */
    public CheckUpDate checkUpdateResponse = new CheckUpDate();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share popup. Only request codes 10103 and 10104 also go to
		// Tencent's handler, with the QQ listener from initView.
		sharePopup.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10104 ||
				requestCode == 10103) {
			Tencent.onActivityResultData(
					requestCode,
					resultCode,
					data,
					qqUiListener);
		}
	}

	public final void showNotificationDialog() {
		// Resyncing first puts the toggle back to the real system state. Example: turning the
		// toggle off while notifications are on lands here, setChecked(true) switches it back on,
		// and that rewrites message_switch as true.
		syncNotificationToggle();
		// The dialog is stored in a field so its button and cancel callbacks can dismiss it; each
		// call builds a new one.
		notificationDialog = new CommonDialog(this).setMessage(getString(R.string.notification_tips, getResources().getString(R.string.app_name))).setSingle(true).setPositive("知道了").setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
			@Override
			public void onPositiveClick() {
				notificationDialog.dismiss();
			}

			@Override
			public void onNegativeClick() {
				notificationDialog.dismiss();
			}
		});
		notificationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notificationDialog.dismiss();
			}
		});
		notificationDialog.show();
	}

	public final boolean openNotificationSettings(){
		// Returns whether the notification settings screen could be opened;
		// ensureNotificationEnabled falls back to the tip dialog on false.
		return NotificationSetUtil.startNotificationSettingWithResult(this);
	}


	public final void showTeenagerPopup() {
		 // Confirming in the popup opens TeenagerOpenActivity.
		 final TeenagerPopupWindow teenagerPopupWindow = new TeenagerPopupWindow(SettingActivity.this,new TeenagerPopupWindow.OnclickListener() {
			 @Override
			 public void open() {
				 TeenagerOpenActivity.startTeenagerActivity(SettingActivity.this);

			 }
		 });
		teenagerPopupWindow.show();

	}

	/**
	 * Runs on the main thread because it moves a view; the null check covers an event that arrives
	 * before initView has found the ScrollView.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SettingScrollTopEvent event) {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus drops its reference to the finished
		// activity.
		EventBus.getDefault().unregister(this);
	}

}
