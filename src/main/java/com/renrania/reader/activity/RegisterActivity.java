/*
 * Collects the remaining profile fields after phone verification and submits them to the
 * registration endpoint. preInit takes the phone and verification code from the intent extras.
 * initData builds a MeBean to hold the user's choices, plus a date picker and a two-level
 * province/city picker fed from District. Tapping the avatar offers camera or gallery.
 * onActivityResult then routes the chosen image through a temporary PNG, a square crop and a saved
 * avatar.png, which is uploaded. Confirm checks each field in turn and posts them as form
 * parameters, with the reply handled by a callback object that receives this activity.
 */
package com.renrania.reader.activity;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.base.BaseActivity;
import com.renrania.reader.bean.MeBean;
import com.renrania.reader.net.NetConfig;
import com.renrania.reader.net.OkHttpClientManager;
import com.renrania.reader.utils.District;
import com.renrania.reader.utils.L;
import com.renrania.reader.views.Topbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import unnamed.RegisterTopbarListener;
import unnamed.RegisterTimeSelectListener;
import unnamed.RegisterOptionsSelectListener;
import unnamed.RegisterResultCallback;
import unnamed.TakePhotoClickListener;
import unnamed.PickAlbumClickListener;
import unnamed.AvatarUploadCallback;

/**
 * 注册补全资料
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell the three image flows apart in onActivityResult: capture, gallery
     * pick and crop.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    private Topbar topbar;
    private SimpleDraweeView avatarView;
    private EditText nicknameEdit;
    private LinearLayout womenLayout;
    private LinearLayout manLayout;
    private TextView dateText;
    private TextView locationText;
    private LinearLayout dateLayout;
    private LinearLayout locationLayout;
    private ImageView womenIcon;
    private ImageView manIcon;
    private Button confirmButton;

    private TimePopupWindow timePicker;
    private OptionsPopupWindow optionsPicker;

    /**
     * Filled only when the launching intent carries a "code" extra; otherwise both stay null and
     * confirm stops at the verification-code check.
     */
    private String code;
    private String phone;
    /**
     * Holds everything the form collects; sex "0" marks no selection, "1" man and "2" women.
     */
    private MeBean user;
    /**
     * Written by getDate from the chosen date; month follows Calendar and is zero-based.
     */
    private int year;
    private int month;
    private int day;

    /**
     * provinces and cities are index-aligned: cities.get(i) lists the cities of provinces.get(i),
     * which the two-level picker relies on.
     */
    private ArrayList<String> provinces;
    private ArrayList<ArrayList<String>> cities;

    /**
     * These static accessors give code outside the class that holds this activity access to its
     * private views, user bean, district lists and camera and gallery launchers.
     */
    public static TextView getDateText(RegisterActivity registerActivity) {
        return registerActivity.dateText;
    }

    /**
     * Replaces the whole bean, so validation and submitRegister read whichever bean was set last,
     * not the one built in initData.
     */
    public static MeBean setUser(RegisterActivity registerActivity,MeBean user) {
        registerActivity.user=user;
        return registerActivity.user;
    }

    public static MeBean getUser(RegisterActivity registerActivity) {
        return registerActivity.user;
    }

    /**
     * Returns the raw list, so callers get the live list rather than a copy.
     */
    public static ArrayList getProvinces(RegisterActivity registerActivity) {
        return registerActivity.provinces;
    }

    public static ArrayList getCities(RegisterActivity registerActivity) {
        return registerActivity.cities;
    }

    public static TextView getLocationText(RegisterActivity registerActivity) {
        return registerActivity.locationText;
    }

    public static void openCamera(RegisterActivity registerActivity) {
        registerActivity.startCameraIntent();
    }

    public static void openGallery(RegisterActivity registerActivity) {
        registerActivity.startGalleryIntent();
    }

    public static SimpleDraweeView getAvatarView(RegisterActivity registerActivity) {
        return registerActivity.avatarView;
    }

    /**
     * Phone is read only together with code; an intent carrying just "phone" leaves both null.
     */
    @Override
    public void preInit() {
        super.preInit();
        Intent intent = getIntent();
        if (intent.hasExtra("code")) {
            code = intent.getStringExtra("code");
            phone = intent.getStringExtra("phone");
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    /**
     * Views are looked up here so initListener and initData can use them; they would be null if
     * called earlier.
     */
    @Override
    public void initView() {
        initTopbar();
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        nicknameEdit = (EditText) findViewById(R.id.et_username);
        womenLayout = (LinearLayout) findViewById(R.id.ll_women);
        manLayout = (LinearLayout) findViewById(R.id.ll_man);
        dateText = (TextView) findViewById(R.id.tv_date);
        locationText = (TextView) findViewById(R.id.tv_location);
        dateLayout = (LinearLayout) findViewById(R.id.ll_choice_date);
        locationLayout = (LinearLayout) findViewById(R.id.ll_choice_location);
        womenIcon = (ImageView) findViewById(R.id.iv_women);
        manIcon = (ImageView) findViewById(R.id.iv_man);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topBar);
        topbar.setTitle(getResources().getString(R.string._input_info));
        topbar.setTopbarListener(new RegisterTopbarListener(RegisterActivity.this));
    }


    @Override
    public void initListener() {
        avatarView.setOnClickListener(this);
        womenLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The bean is created here rather than at declaration so it can pick up the phone set in
        // preInit, which must therefore run first.
        user = new MeBean();
        // "0" is the unselected marker that the confirm check rejects until a gender tap sets "1"
        // or "2".
        user.setSex("0");
        user.setPhone(phone);
        timePicker = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // Limits the selectable years to 1960 through 2100.
        timePicker.setRange(1960, 2100);
        timePicker.setOnTimeSelectListener(new RegisterTimeSelectListener(RegisterActivity.this));

        initOptionsPicker();

    }

    private void initOptionsPicker() {
        // District data must load before setPicker, because provinces and cities are null until
        // this call.
        loadDistrictData();
        optionsPicker = new OptionsPopupWindow(this);
        optionsPicker.setPicker(provinces, cities, true);
        // Starts the picker at the first province and its first city.
        optionsPicker.setSelectOptions(0, 0);
        optionsPicker.setOnoptionsSelectListener(new RegisterOptionsSelectListener(RegisterActivity.this));
    }

    /**
     * 加载省市数据
     */
    private void loadDistrictData() {
        //添加选项数据
        provinces = District.getProvinces(RegisterActivity.this);
        // One city list is added per province, in province order, which keeps the two lists
        // aligned.
        cities = new ArrayList<ArrayList<String>>();
        for (String s : provinces) {
            ArrayList<String> city = District.getCity(context, s);
            cities.add(city);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_avatar:
                getAvatar();
                break;
            case R.id.btn_confirm:

                // The name is trimmed, so a name of spaces only counts as empty.
                if (nicknameEdit.getText().toString().trim().length() < 1) {
                    showToast("请输入昵称");
                    return;
                }
                user.setNickname(nicknameEdit.getText().toString().trim());

                // Sex stays "0" until one of the gender rows is tapped.
                if (user.getSex().equals("0")) {
                    showToast("请选择性别");
                    return;
                }

                // Passes only once dateText no longer shows the placeholder string; nothing in
                // this class writes dateText, which is exposed through getDateText.
                if (dateText.getText().toString().toString().equals(getString(R.string._please_choose))) {
                    showToast("请选择时间");
                    return;
                }

                // Same placeholder test for the location, whose view is exposed through
                // getLocationText.
                if (locationText.getText().toString().toString().equals(getString(R.string._please_choose))) {
                    showToast("请选择地址");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast("验证码异常");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号异常");
                    return;
                }

                // A missing avatar does not block registration; it is sent as an empty string and
                // logged.
                if (TextUtils.isEmpty(user.getAvatar())) {
                    user.setAvatar("");
                    L.e("头像地址为空，应该是没有成功获取avatar地址");
                }

                // Reached only after every check above passes, in the order nickname, sex, date,
                // location, code, phone.
                submitRegister(user);
                break;

            case R.id.ll_women:
                // Selecting one gender swaps both icons, so exactly one appears checked.
                user.setSex("2");
                womenIcon.setImageResource(R.drawable.img_women_check);
                manIcon.setImageResource(R.drawable.img_man_un_check);
                break;
            case R.id.ll_man:
                user.setSex("1");
                womenIcon.setImageResource(R.drawable.img_women_un_check);
                manIcon.setImageResource(R.drawable.img_man_check);
                break;
            case R.id.ll_choice_date:
                // Opens the date picker from the bottom, preset to today.
                timePicker.showAtLocation(dateText, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.ll_choice_location:
                optionsPicker.showAtLocation(locationText, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * 提交注册信息
     *
     * @param user
     */
    private void submitRegister(MeBean user) {

        // Birthday, province and city come from the bean as it stands; this class never sets them
        // itself, so they reflect whatever bean setUser installed or callers changed through
        // getUser.
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with "" turns a null code into the text "null", but the confirm checks
        // already reject an empty code.
        params.put("code", "" + code);
        params.put("phone", user.getPhone());
        params.put("sex", user.getSex());
        params.put("birthday", user.getBirthday());
        params.put("avatar", user.getAvatar());
        params.put("nickname", user.getNickname());
        params.put("province", user.getProvince());
        params.put("province", user.getProvince());
        params.put("city", user.getCity());

        // Sends the form asynchronously; the reply is handled by a callback object given this
        // activity.
        OkHttpClientManager.postAsyn(RegisterActivity.this, NetConfig.RequestUrl.sendRegisterInfo(), new RegisterResultCallback(RegisterActivity.this), params);

    }

    /**
     * Positive button takes a photo, negative picks from the album; both listeners receive this
     * activity.
     */
    public void getAvatar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
        builder.setTitle("照片");
        builder.setMessage("选择照片");
        builder.setPositiveButton("拍照", new TakePhotoClickListener(RegisterActivity.this));
        builder.setNegativeButton("相册", new PickAlbumClickListener(RegisterActivity.this));
        builder.show();
    }

    private void startGalleryIntent() {
        // Any app that can return an image may answer; its content Uri comes back in
        // data.getData().
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, REQUEST_PICK_IMAGE);
    }

    private void startCameraIntent() {
        // No output file is supplied, so the camera returns only a small bitmap in the "data"
        // extra, which the capture branch reads.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * Asks a crop app for a 1:1 crop scaled to 150 by 150 pixels.
     */
    private void cropImage(Uri imageCaptureUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageCaptureUri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例outputX
        // outputY 是裁剪图片宽高
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data makes the crop app put the bitmap itself in the result extras under "data",
        // where the crop branch reads it.
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            showToast("图片展示异常");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data and extras is checked; a cancelled capture usually returns
        // null data and is skipped.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // get the captured bitmap
                    Bitmap imageProfile = extras.getParcelable("data");
                    try {
                        Uri resizeUri = saveTempAvatar(imageProfile);
                        cropImage(resizeUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showToast("图片展示异常");
                    }

                }
            }

        } else if (requestCode == REQUEST_PICK_IMAGE) {
            // The picked image is downsampled into the temporary PNG before cropping, so the crop
            // app gets a file Uri.
            if (data != null) {
                Uri attachmentUri = data.getData();
                try {
                    Uri resizeUri = resizeUriToFile(attachmentUri);
                    cropImage(resizeUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast("图片展示异常");
                }
            }
        } else if (requestCode == REQUEST_CROP_IMAGE) {
            // The cropped bitmap is written first, because uploadAvatar reads the file that
            // saveAvatar just wrote.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // get the cropped bitmap
                    Bitmap imageProfile = extras.getParcelable("data");
                    try {
                        saveAvatar(imageProfile);

                        uploadAvatar();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Rebuilds the same path saveAvatar writes, and passes the file with the name "img".
        File avatarDir = new File(Environment.getExternalStorageDirectory() + "/ManMan/Avatar/");
        File avatarFile = new File(avatarDir.getAbsolutePath() + "/avatar.png");
        try {
            OkHttpClientManager.postAsyn(RegisterActivity.this, NetConfig.RequestUrl.sendAvatar(), new AvatarUploadCallback(RegisterActivity.this), avatarFile, "img");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Uri resizeUriToFile(Uri attachmentUri) throws IOException {
        ContentResolver resolver = getContentResolver();
        InputStream inputStream = resolver.openInputStream(attachmentUri);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, e.g. 4000 by 3000 becomes 1000 by 750, one
        // sixteenth of the pixels.
        option.inSampleSize = 4;

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);
        inputStream.close();
        // decodeStream returns null for data it cannot decode; turning that into an IOException
        // sends it to the same toast path as other failures.
        if (bitmap == null) {
            throw new IOException("decode failed");
        }

        return saveTempAvatar(bitmap);
    }

    /**
     * Each call overwrites the one tempAvatar.png, so only the latest capture or pick is kept.
     */
    private Uri saveTempAvatar(Bitmap bitmap) throws IOException {
        File avatarDir = new File(Environment.getExternalStorageDirectory() + "/ManMan/Avatar/");
        // 是否有此文件夹
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }

        File tempAvatarFile = new File(avatarDir.getAbsolutePath() + "/tempAvatar.png");
        FileOutputStream output = new FileOutputStream(tempAvatarFile);

        try {
            // PNG is lossless, so the quality value 85 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
            output.flush();
        } finally {
            // The stream closes even if compress or flush throws; the exception still reaches the
            // caller.
            output.close();
        }
        return Uri.fromFile(tempAvatarFile);
    }

    /**
     * Writes the final avatar.png that uploadAvatar sends, overwriting any earlier one.
     */
    private void saveAvatar(Bitmap bitmap) throws IOException {
        File avatarDir = new File(Environment.getExternalStorageDirectory() + "/ManMan/Avatar/");
        // 是否有此文件夹
        if (!avatarDir.exists()) {
            avatarDir.mkdirs();
        }

        File avatarFile = new File(avatarDir.getAbsolutePath() + "/avatar.png");
        FileOutputStream output = new FileOutputStream(avatarFile);

        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
            output.flush();
        } finally {
            output.close();
        }
    }

    /**
     * Also stores the parts in year, month and day; e.g. 5 March 1990 sets month to 2 and returns
     * "1990-03-05".
     */
    public String getDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }
}
