/*
 * Shows the user's invitation code fetched from the server, lets them copy it or share it through
 * a popup, and opens a linked activity page. onCreate binds the views with ButterKnife, gets the
 * clipboard, and stores false under "invitation_new" in the "share_data" preferences. It then runs
 * initView, initListener and initData. initData creates the response handler, then shareShake
 * sends the request while a dialog is shown. InvitationDataResponse stores invitationBean and
 * activityBean for the click handler to read; until a response arrives, the share button and the
 * image clicks do nothing.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.account.qq.BaseUiListener;
import com.renrania.reader.bean.ActivityBean;
import com.renrania.reader.bean.InvitationBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.navigator.Navigator;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.zennora.lib_common.utils.SPUtils;
import com.renrania.reader.utils.StatisticalTools;
import com.renrania.reader.utils.UserUtils;
import com.renrania.reader.views.NewSharePopupWindow;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.invitation_mmh)
    TextView invitationMmh;
    @Bind(R.id.invitation_copy)
    TextView invitationCopy;
    @Bind(R.id.invitation_img)
    SimpleDraweeView invitationImg;
    @Bind(R.id.invitation_cksm)
    TextView invitationCksm;
    @Bind(R.id.invitation_button)
    Button invitationButton;
    private InvitationDataResponse dataResponse;
    ClipboardManager clipboardManager;
    ClipData clipData;
    private InvitationBean invitationBean;
    private ActivityBean activityBean;


    private Toolbar toolbar;
    private BaseUiListener shareListener;
    private NewSharePopupWindow sharePopup;

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, InvitationActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ButterKnife.bind(this);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        SPUtils.put("share_data", "invitation_new", false);
        initView();
        initListener();
        initData();
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {
        // The handler must exist before shareShake passes it to postAsyn.
        dataResponse = new InvitationDataResponse();
        shareShake();
    }

    @Override
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        shareListener = new BaseUiListener(this, true);
        sharePopup = new NewSharePopupWindow(this, shareListener);

    }

    @Override
    public void initListener() {
        invitationCopy.setOnClickListener(this);
        invitationCksm.setOnClickListener(this);
        invitationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitation_copy:
                // Copies the code text currently shown in invitationMmh as plain text.
                clipData = ClipData.newPlainText("manman", invitationMmh.getText());
                clipboardManager.setPrimaryClip(clipData);
                showToast("复制成功");
                break;
            // This case has no break, so it counts its own event, then falls through to count the
            // image's event and run the same navigation.
            case R.id.invitation_cksm:
                StatisticalTools.eventCount(context, "50104");
            case R.id.invitation_img:
                StatisticalTools.eventCount(context, "50103");
                // Navigation uses the detail type and content from the last response; activityBean
                // stays null until a response succeeds.
                if (activityBean!=null){
                    String detail_type = activityBean.getDetail_type();
                    String detail_content = activityBean.getDetail_content();
                    Navigator.jumpToActivityWithAction(context,detail_type,detail_content);
                }
                break;
            case R.id.invitation_button:
                StatisticalTools.eventCount(context, "50102");
                // The popup gets the code as a number and appears at the bottom center of the
                // invitation_ll view.
                if (invitationBean!=null){
                    sharePopup.setAppInvitationData(NewSharePopupWindow.ShareSource.invite, invitationBean.getData().getUser().getMmcode());
                    sharePopup.showAtLocation(findViewById(R.id.invitation_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    class InvitationDataResponse implements IDataResponse {
        @Override
        public void onResponse(BaseData response) {

            // The dialog opened by shareShake is closed before the error check, so it also closes
            // on failure.
            cancelDialog();
            if (DataRequestTool.noError(InvitationActivity.this, response, false)) {
                invitationBean = (InvitationBean) response.getData();
                // The numeric code is shown as text and also saved through UserUtils.
                int mmcode = invitationBean.getData().getUser().getMmcode();
                invitationMmh.setText(mmcode + "");
                UserUtils.setMMcode(mmcode);
                activityBean = invitationBean.getData().getActivity();
                // Type 1 loads the cover image, shows the cksm text and makes the image clickable.
                // Any other type removes the image listener and hides the text while keeping its
                // space. A null activityBean leaves both views unchanged.
                if (activityBean!=null && 1 == activityBean.getType()){
                    ImageLoaderUtils.displayImage(activityBean.getInvite_cover_img(), invitationImg);
                    invitationCksm.setVisibility(View.VISIBLE);
                    invitationImg.setOnClickListener(InvitationActivity.this);
                }else if (activityBean!=null){
                    invitationImg.setOnClickListener(null);
                    invitationCksm.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    public void shareShake() {

        // The dialog shown here is closed in InvitationDataResponse.onResponse.
        showDialog();
        ApiParams param = new ApiParams().with(Constants.RequestAction.shakeShare());
        ServiceProvider.postAsyn(InvitationActivity.this, dataResponse, param,
                InvitationBean.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields after the activity is destroyed.
        ButterKnife.unbind(this);
    }

    @Override
    public String onPageName() {
        return "invitation_activity";
    }
}
