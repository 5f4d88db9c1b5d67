/*
 * Shows an invitation page that starts by posting a share request; its response fills in the
 * user's own mm code, passes that code to the share popup and decides whether the field for
 * entering an inviter's code is shown. The five share buttons all delegate to one
 * NewSharePopupWindow, which also receives activity results. Submitting an inviter code posts a
 * second request, and a successful reply hides the entry area. Views must be bound before the
 * listeners are set and before the first request, because both response handlers write to those
 * fields.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.bean.InvitationBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NewSharePopupWindow;
import com.renrania.reader.views.SecondaryPageTitleView;

/**
 * 邀请好友  新版
 */

public class NewInvitationActivity extends BaseActivity {

    /**
     * Each share button is passed by reference into the popup's onClick, so the popup tells the
     * targets apart by the view it receives.
     */
    private TextView shareWechatMomentButton;//分享到微信朋友圈
    private TextView shareWechatButton;
    private TextView shareQqButton;
    private TextView shareQzoneButton;
    private TextView shareColButton;
    private LinearLayout myMmhLayout;//复制mmh
    private TextView myMmhText;//我的mmh

    private EditText mmhEdit;//输入邀请者mmh
    private TextView mmhOkButton;
    private LinearLayout editLayout;//输入mmh
    private RelativeLayout editRelativeLayout;//输入mmh布局
    private LinearLayout popWindowLayout;
    private LinearLayout invitationLayout;


    private NewSharePopupWindow sharePopupWindow;//分享功能

    private InvitationBean invitationBean;

    private ClipData clipData;
    private ClipboardManager clipboardManager;

    /**
     * Own mm code from the share response. It stays 0 until that response succeeds, so copying
     * before then puts "0" on the clipboard.
     */
    private int userMmCode;
    /**
     * Trimmed text of mmhEdit at the moment of submit; requestInvite sends it as the "mm_code"
     * parameter.
     */
    private String mmCode;


    private InvitationDataResponse shareResponse;

    private BaseUiListener uiListener;

    private MMHDataResponse mmhResponse;


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NewInvitationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initData() {
        // Both handlers must exist before shareShake, which hands shareResponse to postAsyn;
        // mmhResponse is used later, by requestInvite.
        shareResponse = new InvitationDataResponse();
        mmhResponse = new MMHDataResponse();
        shareShake();
    }

    @Override
    public void initListener() {

        shareWechatMomentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.onClick(shareWechatMomentButton);
            }
        });

        shareWechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.onClick(shareWechatButton);
            }
        });

        shareQqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.onClick(shareQqButton);
            }
        });

        shareQzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.onClick(shareQzoneButton);
            }
        });

        shareColButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupWindow.onClick(shareColButton);
            }
        });


        myMmhLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 将文本内容放到系统剪贴板里。
                clipData = ClipData.newPlainText("manman", userMmCode + "");
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功");
            }
        });

        mmhOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mmCode = mmhEdit.getText().toString().trim();

                // Whitespace-only input becomes empty after trim and is rejected here with a
                // toast, so no request is sent.
                if (TextUtils.isEmpty(mmCode)) {
                    showToast("你忘输邀请者漫漫号啦～");
                } else {
                    requestInvite();
                    // The progress dialog opened here is closed in MMHDataResponse once the reply
                    // arrives.
                    showDialog();
                }
            }
        });

    }

    @Override
    public void initView() {

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        mmhEdit = (EditText) findViewById(R.id.invitation_mmh_edit);

        mmhOkButton = (TextView) findViewById(R.id.invitation_mmh_ok);

        editLayout = (LinearLayout) findViewById(R.id.invitation_edit_ll);

        editRelativeLayout = (RelativeLayout) findViewById(R.id.invitation_edit_rl);

        shareWechatMomentButton = (TextView) findViewById(R.id.share_wechat_moment);
        shareWechatButton = (TextView) findViewById(R.id.share_wechat);
        shareQqButton = (TextView) findViewById(R.id.share_qq);
        shareQzoneButton = (TextView) findViewById(R.id.share_qzone);
        shareColButton = (TextView) findViewById(R.id.share_col);
        popWindowLayout = (LinearLayout) findViewById(R.id.popwindow_ll);

        myMmhText = (TextView) findViewById(R.id.invitation_my_mmh);

        invitationLayout = (LinearLayout) findViewById(R.id.invitation_ll);

        myMmhLayout = (LinearLayout) findViewById(R.id.invitation_my_mmh_ll);

        // The popup is built here, before initListener and initData, because the button listeners
        // and InvitationDataResponse both call into it.
        uiListener = new BaseUiListener(this, true);
        sharePopupWindow = new NewSharePopupWindow(this, uiListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the popup, so results that come back to this activity after a share reach
        // it.
        sharePopupWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These flags are set before super.onCreate, so they already hold their values while the
        // base class's onCreate runs.
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_invitation);

        // The order matters: initView binds the fields that initListener dereferences, and
        // initData runs last because its response writes to myMmhText, sharePopupWindow and
        // editRelativeLayout.
        initToolbar();
        initView();
        initListener();
        initData();
    }


    /**
     * 获取分享相关信息
     */
    public void shareShake() {
        // InvitationDataResponse closes this dialog. It calls cancelDialog before checking for
        // errors, so the dialog closes on failed replies too.
        showDialog();

        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.shakeShare());
        ServiceProvider.postAsyn(this, shareResponse, apiParams, InvitationBean.class, this);
    }

    private void initToolbar() {
        SecondaryPageTitleView mToolbar = (SecondaryPageTitleView) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.invitation_friend);
        mToolbar.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void init() {

    }


    @Override
    public String onEventName() {
        return "Invitefriends";
    }

    @Override
    public String onPageName() {
        return "invitefriends";
    }


    /**
     * @func 获取邀请的服务器返回信息
     */
    private class InvitationDataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            cancelDialog();

            if (DataRequestTool.noError(NewInvitationActivity.this, baseData, false)) {
                invitationBean = (InvitationBean) baseData.getData();

                // The code from the reply is shown, stored through UserUtils and given to the
                // popup as invite share data.
                userMmCode = invitationBean.getData().getUser().getMmcode();
                myMmhText.setText("您的漫漫号：" + userMmCode);
                UserUtils.setMMcode(userMmCode);

                //分享功能加入我的漫漫号
                sharePopupWindow.setAppInvitationData(NewSharePopupWindow.ShareSource.invite, userMmCode);

                // For example, is_invite 0 hides the inviter-code entry area, and any other value,
                // such as 1, shows it.
                if (invitationBean.getData().getIs_invite() == 0) {
                    editRelativeLayout.setVisibility(View.GONE);
                } else {
                    editRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void requestInvite() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.invite());
        // Sends the code typed into mmhEdit as "mm_code" together with the invite action.
        apiParams.with("mm_code", mmCode);

        ServiceProvider.postAsyn(this, mmhResponse, apiParams, BaseData.class, this);
    }

    private class MMHDataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {

            // If the view field is not bound, the reply is ignored entirely, and cancelDialog is
            // not called either.
            if (mmhEdit == null) {
                return;
            }

            cancelDialog();

            if (DataRequestTool.noError(NewInvitationActivity.this, baseData, true)) {
                // Hiding the entry area on success stops the same inviter code from being
                // submitted again from this screen.
                editRelativeLayout.setVisibility(View.GONE);
                showToast("填写成功(๑•̀ㅂ•́)و✧");
            }
        }
    }

}
