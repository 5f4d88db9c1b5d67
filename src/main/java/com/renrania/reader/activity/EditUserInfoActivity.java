/*
 * Lets the user view and edit a profile (nickname, sex, birthday, province and city, signature and
 * avatar) and post the changes to the server. On creation the activity fetches the current
 * profile, saves it through UserUtils, and copies it into the views and into the userInfo bean,
 * which the pickers and sex toggles then edit in place. Changing the avatar runs as a chain:
 * gallery pick, a downsampled decode to a temp file, a system crop writing avatar.jpg, then a form
 * upload to the host named in OSS credentials fetched when the avatar was tapped. The upload and
 * credential callbacks meet through the shared avatarFile, ossInfo and uploadRetryCount fields.
 * Confirm submits only after validation, and only once any pending avatar upload has produced a
 * URL.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.renrania.reader.R;
import com.renrania.reader.bean.OssBean;
import com.renrania.reader.bean.UpdateImgBean;
import com.renrania.reader.bean.UserBean;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.RandomUtils;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.District;
import com.renrania.reader.utils.L;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.StringUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the gallery pick started in getAvatar; its result is decoded and handed to
     * startCrop.
     */
    public static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Request code for the crop activity; its result is written to avatar.jpg and uploaded.
     */
    public static final int REQUEST_CROP_IMAGE = 2;

    @BindView(R.id.btn_confirm) public TextView        btnConfirm;
    @BindView(R.id.et_edit_user_desc) public EditText etEditUserDesc;
    @BindView(R.id.et_username) public EditText        etUsername;
    @BindView(R.id.iv_man)  public ImageView           ivMan;
    @BindView(R.id.iv_women) public ImageView          ivWomen;
    @BindView(R.id.ll_choice_date)  public LinearLayout llChoiceDate;

    /**
     * Birthday picker built in initDatePicker; each selection goes through updateBirthday.
     */
    public TimePopupWindow                     timePicker;

    /**
     * Province and city picker built in initLocationPicker from the provinces and cities lists.
     */
    public OptionsPopupWindow                  optionsPicker;
    @BindView(R.id.ll_choice_location) public LinearLayout    llChoiceLocation;
    @BindView(R.id.ll_man) public LinearLayout                llMan;
    @BindView(R.id.ll_women) public LinearLayout              llWomen;
    /**
     * Province names; index i here matches index i of cities, because loadDistrictData builds both
     * lists in one pass.
     */
    public ArrayList<String>                   provinces;
    @BindView(R.id.error_view) public LinearLayout     mErrorView;
    public ArrayList<ArrayList<String>>        cities;
    /**
     * Profile being edited: created in init, filled by UserInfoResponse, changed by the pickers
     * and sex toggles, and sent whole by submitUserInfo.
     */
    public UserInfoBean userInfo;
    @BindView(R.id.register_close_iv) public ImageView registerCloseIv;
    @BindView(R.id.rg_sex) public LinearLayout         rgSex;
    @BindView(R.id.sdv_avatar) public SimpleDraweeView sdvAvatar;
    @BindView(R.id.tv_date)  public TextView           tvDate;
    @BindView(R.id.tv_location)  public TextView       tvLocation;
    /**
     * Upload credentials set by ossResponse; uploadAvatar will not upload while this is null.
     */
    public OssBean.DataBean                    ossInfo;
    /**
     * Server file name from the last successful avatar upload. It is cleared when a new crop
     * arrives, so an empty value with avatarPending set means an upload is still outstanding.
     */
    public String                              avatarUrl;
    /**
     * Cropped avatar waiting for upload. While it is non-null, ossResponse starts the upload when
     * credentials arrive; it is set back to null after a successful upload.
     */
    public File                                avatarFile;

    /**
     * Set once a cropped avatar has been handed to uploadAvatar; confirm checks it together with
     * avatarUrl. Nothing shown resets it.
     */
    public boolean                             avatarPending;

    /**
     * Callback for checkUserInfo.
     */
    public UserInfoResponse                    userInfoResponse = new UserInfoResponse();

    public static void startEditUserInfoActivity(Activity activity) {
        Intent intent = new Intent(activity, EditUserInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Callback for submitUserInfo; forwards the reply to onSaveResult.
     */
    public IDataResponse saveResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            onSaveResult(response);
        }
    };

    @Override
    public String onPageName() {
        return "setup_userprofile";
    }



    /**
     * Re-runs the profile request, the same one initData issues.
     */
    @Override
    public void reload() {
        checkUserInfo();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the date as yyyy-MM-dd and stores it as whole seconds in a string, the form
     * UserInfoResponse reads back by multiplying by 1000. For example, 946684800123 ms becomes
     * "946684800"; integer division drops the fraction of a second.
     */
    private void updateBirthday(Date date) {
        tvDate.setText(getDate(date));
        userInfo.setBirthday(date.getTime() / 1000 + "");
    }

    /**
     * Closes the progress dialog that submitUserInfo opened. On success the screen closes; code
     * 31011 shows the server's own message, and any other failure shows a generic one.
     */
    private void onSaveResult(BaseData response) {
        cancelDialog();
        if (DataRequestTool.noError(this, response, false)) {
            showToast(R.string.edit_user_info_success);
            finish();
        } else {
            if (31011 == response.getCode()) {
                showToast(response.getMsg());
            } else {
                showToast(R.string.edit_user_info_failed);
            }
        }
    }

    /**
     * Writes the downsampled picked image to tempAvatar.jpg in the external cache and returns a
     * file URI to it, which startCrop turns into a FileProvider URI. Every pick overwrites the
     * same file, and null is returned if Uri.fromFile throws.
     */
    public final Uri saveBitmapToTempFile(Bitmap bitmap) throws IOException {
        File cacheDir = getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File tempFile = new File(cacheDir.getAbsolutePath() + "/tempAvatar.jpg");
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
        }
        Uri avatarTempUri = null;
        try {
            avatarTempUri = Uri.fromFile(tempFile);
        } catch (Throwable t) {

        }
        return avatarTempUri;
    }

    /**
     * Puts every field of the bean into the request map, whatever its value, along with the
     * update-user-info action. The reply goes through saveResponse to onSaveResult, which closes
     * the dialog opened here.
     */
    public final void submitUserInfo(UserInfoBean userInfo) {
        showDialog();
        Map<String, Object> params = new HashMap<>();

        params.put("api", Constants.RequestAction.updateUserInfo());
        params.put("sex", userInfo.getSex());
        params.put("birthday", userInfo.getBirthday());
        params.put("avatar", userInfo.getAvatar());
        params.put("nickname", userInfo.getNickname());
        params.put("province", userInfo.getProvince());
        params.put("city", userInfo.getCity());
        params.put("signature", userInfo.getSignature());

        params.put("code", 1);
        ServiceProvider.postAsyn(this, saveResponse, params, UserBean.class, this);
    }

    /**
     * Launches the system crop action on the picked image, with output directed to avatar.jpg in
     * the external cache, the file uploadAvatar later reads.
     */
    public final void startCrop(Uri uri) {
        File cacheDir = getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File avatarTemp = new File(cacheDir.getAbsolutePath() + "/avatar.jpg");
        Uri avatarTempUri = Uri.fromFile(avatarTemp);
        String imagePath = uri.getPath();

        // The input is shared as a FileProvider content URI; the read and write flags added below
        // cover this data URI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri rawUri = FileProvider.getUriForFile(this, "com.renrania.reader.fileprovider", new File(imagePath));
        Log.e("cropImage", "uri: " + rawUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("noFaceDetection", true);
        intent.setDataAndType(rawUri, "image/*");
        // The output is switched from a file URI to a content URI only when some app handles the
        // crop intent. That URI needs explicit grants because flags on an intent cover its data,
        // not the output extra.
        List<ResolveInfo> infos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos != null && !infos.isEmpty()) {
            avatarTempUri = FileProvider.getUriForFile(this, "com.renrania.reader.fileprovider", avatarTemp);
            grantUriPermissions(intent, avatarTempUri);
        }
        Log.e("cropImage", "output uri: " + avatarTempUri.toString());
        intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("output", avatarTempUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("aspectX", 1);// 放大缩小比例的X
        intent.putExtra("aspectY", 1);// 放大缩小比例的Y   这里的比例为：   1:1
        intent.putExtra("outputX", 200);  //这个是限制输出头像的大小
        intent.putExtra("outputY", 200);
        // Asks the crop app to also return the cropped bitmap in the result extras under "data",
        // which onActivityResult writes to avatar.jpg when it is present.
        intent.putExtra("return-data", true);

        // If no activity handles the action, only a toast is shown and no upload starts.
        try {
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            showToast("图片展示异常");
        }
    }

    /**
     * Uploads avatar.jpg as a multipart form to the OSS host, with the reply going to
     * uploadResponse; the type argument is only logged. If the file is missing or credentials have
     * not arrived, a toast is shown. avatarFile stays set in that case, so a later ossResponse
     * retries the upload.
     */
    public final void uploadAvatar(int type) {
        // 上传头像
        Log.e("cropImage", "upload img: " + type);
        avatarFile = new File(getExternalCacheDir().getAbsolutePath() + "/avatar.jpg");
        if (avatarFile.exists() && ossInfo != null) {
            ApiParams params = new ApiParams();
            // The object key is the credential directory, then the current time in milliseconds,
            // then a random part from RandomUtils, then ".jpg".
            params.with("key", ossInfo.getDir() + TimeUtils.getNowMills() + RandomUtils.getRandomNum(10) + ".jpg");
            params.with("name", avatarFile.getName());
            params.with("policy", ossInfo.getPolicy());
            params.with("OSSAccessKeyId", ossInfo.getAccessid());
            params.with("callback", ossInfo.getCallback());
            params.with("signature", ossInfo.getSignature());
            // The policy, access id, signature and callback fields are passed on exactly as the
            // credential reply supplied them.
            params.with("success_action_status", "200");

            Map<String, File> files = new HashMap<>();
            files.put("file", avatarFile);
            // An IOException while building the request is swallowed, and no toast or retry
            // follows.
            try {
                ServiceProvider.postFileAsyn(this, ossInfo.getHost(), uploadResponse, params, files, UpdateImgBean.class, this);
            } catch (IOException e) {

            }
        } else {
            ToastUtils.show("头像获取失败，请重试");
        }

    }

    /**
     * On success, records the server file name as the avatar and shows the local file in the
     * avatar view.
     */
    public IDataResponse uploadResponse = new IDataResponse() {
        @Override public void onResponse(BaseData mData) {
            if (DataRequestTool.noError(context, mData, false)) {
                UpdateImgBean.DataBean bean = ((UpdateImgBean) mData.getData()).getData();
                avatarUrl = bean.getFilename();
                // The local path is fixed, so Fresco's cached image for avatar.jpg is evicted
                // first; otherwise the previous picture could be shown.
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(avatarFile));
                sdvAvatar.setTag("");
                ImageLoaderUtils.displayImageDp("file://" + avatarFile, sdvAvatar,
                        (int) getResources().getDimension(R.dimen.avatar_big),
                        (int) getResources().getDimension(R.dimen.avatar_big));
                userInfo.setAvatar(avatarUrl);
                // Clearing avatarFile stops a later ossResponse from uploading the same file
                // again.
                avatarFile = null;
            } else {
                // A failed upload asks for fresh OSS credentials, up to the uploadRetryCount limit.
                // Because avatarFile is still set, their arrival in ossResponse triggers the upload again.
                if (uploadRetryCount < 2) {
                    uploadRetryCount++;
                    requestOssInfo();
                } else {
                    ToastUtils.show("头像获取失败，请重试");
                }
            }
        }
    };


    /**
     * Fills the screen from the profile reply to checkUserInfo.
     */
    public class UserInfoResponse implements IDataResponse {

        @Override public void onResponse(BaseData mData) {
            cancelDialog();
            // Removes the failure view left by an earlier attempt, so each failed attempt adds it
            // to an empty container.
            if (mErrorView.getVisibility() == View.VISIBLE) {
                mErrorView.removeAllViews();
                mErrorView.setVisibility(View.GONE);
            }
            if (DataRequestTool.noError(EditUserInfoActivity.this, mData, false)) {
                UserBean user = (UserBean) mData.getData();
                UserUtils.saveUserInfo(user.getData());
                UserUtils.setMMcode(user.getData().getMmcode());
                // The views are filled from what UserUtils now holds, right after saving the reply
                // into it.
                sdvAvatar.setImageURI(Uri.parse(UserUtils.getAvatar(context)));
                etUsername.setText(UserUtils.getNickname(context));
                tvLocation.setText(UserUtils.getProvince(context) + UserUtils.getCity(context));
                etEditUserDesc.setText(UserUtils.getSignature());
                // Sex "1" is man and "2" is woman; any other value, including the "0" that confirm
                // treats as unset, leaves both icons unchanged.
                if (UserUtils.getSex(context).equals("1")) {
                    ivMan.setImageResource(R.drawable.img_man_check);
                    ivWomen.setImageResource(R.drawable.img_women_un_check);
                } else if (UserUtils.getSex(context).equals("2")) {
                    ivMan.setImageResource(R.drawable.img_man_un_check);
                    ivWomen.setImageResource(R.drawable.img_women_check);
                }

                // Nickname and signature are not copied into the bean here; confirm reads them
                // from the text fields.
                userInfo.setProvince(UserUtils.getProvince(context));
                userInfo.setCity(UserUtils.getCity(context));

                userInfo.setSex(UserUtils.getSex(context));
                userInfo.setBirthday(UserUtils.getBirthday(context));
                userInfo.setAvatar(UserUtils.getAvatar(context));
                // The birthday is a seconds string: "946684800" becomes 946684800000 ms and is
                // shown as a date in the device time zone. A non-numeric value throws
                // NumberFormatException here.
                long milliSeconds = Long.parseLong(UserUtils.getBirthday(context)) * 1000;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tvDate.setText(sdf.format(milliSeconds));
            } else {
                // failedView is inherited from BaseActivity.
                mErrorView.addView(failedView);
                mErrorView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Creates the bean before initData runs, because the profile reply and the pickers write into
     * it.
     */
    @Override public void init() {
        userInfo = new UserInfoBean();
    }

    @Override public void initView() {

    }

    /**
     * The pickers are built here, before initListener lets the user open them.
     */
    @Override public void initData() {
        initDatePicker();
        initLocationPicker();
        checkUserInfo();

    }

    @Override public void initListener() {
        sdvAvatar.setOnClickListener(this);
        llWomen.setOnClickListener(this);
        llMan.setOnClickListener(this);
        llChoiceDate.setOnClickListener(this);
        llChoiceLocation.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        registerCloseIv.setOnClickListener(this);
    }

    /**
     * Decodes the picked image with inSampleSize 4, which cuts each side to a quarter (4000x3000
     * becomes 1000x750, a sixteenth of the pixels), then saves it with saveBitmapToTempFile. A
     * null decode becomes an IOException, which onActivityResult turns into a toast.
     */
    public final Uri loadBitmapFromUri(Uri uri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        if (bitmap == null) {
            throw new IOException("decode failed");
        }

        return saveBitmapToTempFile(bitmap);
    }

    /**
     * resultCode is never checked; a null Intent is what ends either step.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (data == null) {
                    return;
                }
                Uri originUri = data.getData();
                try {

                    startCrop(loadBitmapFromUri(originUri));
                } catch (IOException e) {
                    showToast("图片展示异常");

                }

                break;
            // A bitmap in the "data" extra replaces avatar.jpg. Without it, the file the crop app
            // wrote through the output URI is used. Errors here are swallowed and the upload is
            // attempted anyway.
            case REQUEST_CROP_IMAGE:
                if (data == null) {
                    Log.e("cropImage", "data is null");
                    return;
                }
                Log.e("cropImage", "data " + data.getExtras());
                try {
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    File tmpFile = new File(getExternalCacheDir().getAbsolutePath() + "/avatar.jpg");
                    if (bitmap != null) {
                        try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            fos.flush();
                        }

                    }
                } catch (Throwable t) {

                }
                // Clearing avatarUrl before uploading makes confirm wait for this new upload
                // instead of accepting the previous URL.
                avatarUrl = null;
                uploadAvatar(3);
                avatarPending = true;
                break;

        }
    }

    /**
     * Handles every view registered in initListener.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_close_iv:
                finish();
                break;
            case R.id.ll_choice_date:
                // The picker opens on today's date, not on the stored birthday.
                timePicker.showAtLocation(tvDate, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.ll_choice_location:
                optionsPicker.showAtLocation(tvLocation, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.sdv_avatar:
                getAvatar();
                break;

            case R.id.ll_women:
                userInfo.setSex("2");
                ivWomen.setImageResource(R.drawable.img_women_check);
                ivMan.setImageResource(R.drawable.img_man_un_check);
                break;
            case R.id.ll_man:
                userInfo.setSex("1");
                ivWomen.setImageResource(R.drawable.img_women_un_check);
                ivMan.setImageResource(R.drawable.img_man_check);
                break;
            // The checks run in order, and the first failure shows its toast and stops. The
            // nickname must be 2 to 16 characters after trimming: " a " trims to 1 and fails, and
            // so does a 17-character name.
            case R.id.btn_confirm:
                if (etUsername.getText().toString().trim().length() < 2) {
                    showToast(R.string._please_input_user_name);
                    break;
                }

                if (etUsername.getText().toString().trim().length() > 16) {
                    showToast(R.string._user_name_too_long);
                    break;
                }
                userInfo.setNickname(etUsername.getText().toString().trim());
                // "0" means no sex has been chosen.
                if (userInfo.getSex().equals("0")) {
                    showToast("请选择性别");
                    break;
                }
                // The date view still showing its placeholder text means no birthday was picked.
                if (tvDate.getText().toString().equals("请选择时间")) {
                    showToast("请选择时间");
                    break;
                }

                if (TextUtils.isEmpty(userInfo.getProvince()) || TextUtils.isEmpty(userInfo.getCity())) {
                    showToast("请选择地址");
                    break;
                }

                // A missing avatar is only logged, and submission goes ahead.
                if (TextUtils.isEmpty(userInfo.getAvatar())) {
                    L.e("头像地址为空，应该是没有成功获取avatar地址");
                }

                // An empty signature field leaves the bean's signature as it was instead of
                // clearing it.
                if (!TextUtils.isEmpty(etEditUserDesc.getText().toString())) {
                    userInfo.setSignature(etEditUserDesc.getText().toString());
                }

                // While a new avatar has no URL yet, submission is refused and the upload is
                // started again; the user has to press confirm once it completes.
                if (avatarPending && StringUtils.isEmpty(avatarUrl)) {
                    showToast("头像正在上传，请稍后提交");
                    uploadAvatar(2);
                    return;
                }
                submitUserInfo(userInfo);

                break;

        }
    }

    /**
     * Asks the server for the current profile behind a progress dialog that UserInfoResponse
     * closes. Called from initData and reload.
     */
    public void checkUserInfo() {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.checkUserInfo());
        ServiceProvider.postAsyn(this, userInfoResponse, params, UserBean.class, this);
    }

    /**
     * Formats as yyyy-MM-dd in the device's default time zone.
     */
    public String getDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * After the views are bound, init, initView, initData and initListener run in that order, so
     * userInfo and both pickers exist before any click listener is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        isEventShow = false;
        isEventOpen = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * With storage permission, OSS credentials are requested as the gallery opens, so they can
     * arrive while the user picks and crops. Without it, a permission dialog with request code 124
     * is shown.
     */
    public void getAvatar() {
        if (PermissionUtil.isPermission(EditUserInfoActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            requestOssInfo();
            PermissionUtil.getGallery(EditUserInfoActivity.this, REQUEST_PICK_IMAGE);
        } else {
            PermissionUtil.showPermissionDialog(EditUserInfoActivity.this, getResources().getString(R.string.permission_sd_head), 124, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Once permission 124 is granted the avatar flow starts again; otherwise a dialog explains why
     * the permission is needed.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 124) {
            if (PermissionUtil.isPermissionGranted(EditUserInfoActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                getAvatar();
            } else {
                PermissionUtil.showPermissionDialog(EditUserInfoActivity.this, getResources().getString(R.string.permission_sd_head));
            }
        }
    }

    /**
     * A selection indexes provinces, then that province's list in cities; the third option is
     * ignored. The shown location joins province and city with no separator.
     */
    public final void initLocationPicker() {

        loadDistrictData();
        optionsPicker = new OptionsPopupWindow(this);
        optionsPicker.setPicker(provinces, cities, true);
        optionsPicker.setSelectOptions(0, 0);
        optionsPicker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int options3) {
                String location = provinces.get(options1) + cities.get(options1).get(option2);
                userInfo.setProvince(provinces.get(options1));
                userInfo.setCity(cities.get(options1).get(option2));
                tvLocation.setText(location);
            }
        });
    }

    /**
     * The years offered run from 1960 to 2100.
     */
    public final void initDatePicker() {
        timePicker = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        timePicker.setRange(1960, 2100);
        timePicker.setOnTimeSelectListener(date -> updateBirthday(date));

    }

    /**
     * Builds cities in the same order as provinces, so cities.get(i) lists the cities of
     * provinces.get(i). With no provinces, both lists stay empty.
     */
    public final void loadDistrictData() {
        provinces = (ArrayList<String>) District.getProvinces(this);
        cities = new ArrayList<>();

        if (provinces.size() > 0) {
            for (String province : provinces) {
                ArrayList<String> cityList = (ArrayList<String>) District.getCity(context, province);
                cities.add(cityList);
            }
        }

    }

    /**
     * Stores fresh credentials and, if a cropped avatar is waiting in avatarFile, uploads it. A
     * failed request retries through requestOssInfo while uploadRetryCount is below 2.
     */
    public IDataResponse ossResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData response) {
            if (DataRequestTool.noError(context, response, false)) {
                ossInfo = ((OssBean) response.getData()).getData();
                if (avatarFile != null) {
                    // 存在未上传的头像
                    uploadAvatar(1);
                }
            } else {
                if (uploadRetryCount < 2) {
                    uploadRetryCount++;
                    requestOssInfo();
                } else {
                    ToastUtils.showToast(EditUserInfoActivity.this, R.string.edit_user_oss_failed);
                }

            }
        }
    };

    /**
     * Counts failed OSS credential requests and failed avatar uploads, and is never reset. An activity instance retries
     * at most twice in total, not twice per avatar.
     */
    public int uploadRetryCount = 0;

    /**
     * Fetches upload credentials, with the reply going to ossResponse. Called on each avatar tap
     * and on each retry.
     */
    public final void requestOssInfo() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getOssInfo());
        ServiceProvider.postAsyn(this, ossResponse, params, OssBean.class, false);
    }

    /**
     * Grants read and write on uri to every package that can handle the intent, since the crop app
     * writes its result there.
     */
    public final void grantUriPermissions(Intent intent, Uri uri) {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        List<ResolveInfo> info = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        Log.e("cropImage", "res info list: " + new Gson().toJson(info));
        for (ResolveInfo i : info) {
            String packageName = i.activityInfo.packageName;
            Log.e("cropImage", "mingyu " + packageName + " - 3");
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
