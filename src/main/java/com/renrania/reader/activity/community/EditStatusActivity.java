/*
 * Lets the user write a status post with a title, body text, images, tags and one topic, and sends
 * it to the server. Picked images come back from the photo selector as local paths, are compressed
 * with Biscuit, and are uploaded straight to an OSS host using a policy and signature fetched from
 * the server. Each upload result fills the matching slot of imageBeans by index, because
 * lastModifiedList and imageBeans are kept parallel by position. uploadedImages caches results by
 * file name, and imagesReady blocks sending until the uploaded count reaches pendingImageCount.
 */
package com.renrania.reader.activity.community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.activity.SearchTagActivity;
import com.renrania.reader.activity.SearchTopicActivity;
import com.renrania.reader.activity.photoselector.PhotoSelectorActivity;
import com.renrania.reader.adapter.TagItemAdapter;
import com.renrania.reader.adapter.TopicItemAdapter;
import com.renrania.reader.adapter.community.EditStatusRvGridAdapter;
import com.renrania.reader.bean.OssBean;
import com.renrania.reader.bean.UpdateImgBean;
import com.renrania.reader.bean.childbean.ImageBean;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.bean.childbean.TopicBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.datarequest.tool.RandomUtils;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.FileUtils;
import com.renrania.reader.utils.PermissionUtil;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.utils.photoselector.PhotoSelectorSetting;
import com.renrania.reader.views.Topbar;
import com.seek.biscuit.Biscuit;
import com.seek.biscuit.CompressResult;
import com.seek.biscuit.OnCompressCompletedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditStatusActivity extends BaseActivity {
    @BindView(R.id.rv_edit_status_img)
    public RecyclerView rvEditStatusImg;
    // 发动态
    public static final int TYPE_EDIT_PAGE = 1;
    // 上传图片
    public static final int TYPE_EDIT_PIC = 2;
    // 放到赛车页面
    public static final int TYPE_EDIT_CAR = 3;
    @BindView(R.id.topBar)
    public Topbar topBar;
    @BindView(R.id.tv_edit_status_title_indicator)
    public TextView tvEditStatusTitleIndicator;
    @BindView(R.id.tv_edit_status_hint)
    public TextView tvEditStatusHint;
    @BindView(R.id.tv_edit_status_content_indicator)
    public TextView tvEditStatusContentIndicator;
    @BindView(R.id.et_edit_status_title)
    public EditText etEditStatusTitle;
    @BindView(R.id.et_edit_status_content)
    public EditText etEditStatusContent;
    /**
     * Local paths of the selected images; index i here lines up with index i of imageBeans, and
     * the whole list is replaced, possibly with null, on each selection result.
     */
    public ArrayList<String> lastModifiedList = new ArrayList<>();
    @BindView(R.id.tv_editstatus_tag)
    public TextView tvEditstatusTag;
    @BindView(R.id.rv_edit_status_tag)
    public RecyclerView rvEditStatusTag;
    @BindView(R.id.tv_editstatus_topic)
    public TextView tvEditstatusTopic;
    @BindView(R.id.rv_edit_status_topic)
    public RecyclerView rvEditStatusTopic;
    @BindView(R.id.fl_edit_status_tag)
    public LinearLayout flEditStatusTag;
    @BindView(R.id.fl_edit_status_topic)
    public LinearLayout flEditStatusTopic;
    @BindView(R.id.tv_tag_optional)
    public TextView tvTagOptional;
    @BindView(R.id.tv_topic_optional)
    public TextView tvTopicOptional;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell photo, tag and
     * topic results apart.
     */
    public static final int REQUEST_PHOTO = 100;
    public static final int REQUEST_TAG = 200;
    public static final int REQUEST_TOPIC = 300;

    public ArrayList<TagsBean> selectedTags = new ArrayList<>();
    public TagItemAdapter tagAdapter;
    public TopicItemAdapter topicAdapter;
    public ArrayList<TopicBean> selectedTopics = new ArrayList<>();
    /**
     * Posting mode from the launch intent. Any value other than TYPE_EDIT_PAGE makes at least one
     * image required and makes initData process image extras from the launch intent.
     */
    public int type;
    public String contentIndicatorFormat;
    public EditStatusRvGridAdapter imageAdapter;
    public boolean fullImage;
    public Intent intent;
    public String titleIndicatorFormat;
    /**
     * One entry per selected image, sent as the img parameter. A blank ImageBean marks an image
     * whose upload has not come back yet, and uploadResponse overwrites it in place.
     */
    public List<ImageBean> imageBeans;
    /**
     * Upload results keyed by file name, kept across selections so that an image picked again is
     * not uploaded twice.
     */
    public HashMap<String, UpdateImgBean.DataBean> uploadedImages;
    /**
     * Number of upload results needed before sending is allowed: the uploadedImages size at
     * selection time plus one for each newly picked file.
     */
    public int pendingImageCount;
    public Biscuit compressor;
    /**
     * Paths still to upload; after compression succeeds, this list is replaced by Biscuit's
     * success paths.
     */
    public ArrayList<String> imagePaths;
    /**
     * OSS upload policy and signature from the server; null until ossResponse succeeds.
     */
    public OssBean.DataBean ossData;
    public File imageFile;
    public String title;
    public String content;
    /**
     * Counts re-requests of OSS info after failures; it only increases, so at most two retries
     * happen over the activity's life.
     */
    public int uploadRetryCount;
    /**
     * Handles the post result. On success it shows the server message and closes the screen; error
     * code 80002 gets its own message, and any other error gets a generic retry message.
     */
    public IDataResponse sendResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            // Returns early when the bound content view is null, which skips both the toasts and
            // the reset of sending below.
            if (etEditStatusContent == null)
                return;
            if (DataRequestTool.noError(EditStatusActivity.this, data, false)) {
                ToastUtils.showToast(EditStatusActivity.this, data.getMsg());
                finish();
            } else {
                if (data.getCode() == 80002) {
                    ToastUtils.showToast(EditStatusActivity.this, "今天的动态发送条数达到上限了哦");
                } else {
                    ToastUtils.showToast(EditStatusActivity.this, "发送失败，再试一试？");
                }
            }
            // Clears the flag set by sendTopic so that the send button works again after a
            // failure.
            sending = false;
        }
    };

    /**
     * Opens the editor with the given posting type, which is read back in init.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, EditStatusActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void init() {
        intent = getIntent();
        // A missing extra gives 1, which is TYPE_EDIT_PAGE.
        type = intent.getIntExtra("type", 1);
        contentIndicatorFormat = getResources().getString(R.string.status_content_indicator);
        titleIndicatorFormat = getResources().getString(R.string.status_title_indicator);
        imageBeans = new ArrayList<>();
        uploadedImages = new HashMap<>();
        imagePaths = new ArrayList<>();
        // Builds one reusable compressor. Its listener goes on to upload only when every path
        // compressed; otherwise the batch is dropped with a toast.
        compressor = Biscuit.with(this)
                .loggingEnabled(true)
                .originalName(true)
                .listener(new OnCompressCompletedListener() {
                    @Override
                    public void onCompressCompleted(CompressResult result) {
                        // No failed path is allowed: a single failure skips the upload of the
                        // whole batch and leaves imagesReady false.
                        if (result.mExceptionPaths.size() == 0) {
                            imagePaths = result.mSuccessPaths;
                            uploadPendingImages();
                        } else {
                            ToastUtils.showToast(EditStatusActivity.this, "图片上传失败，请重新选择图片");
                        }
                    }
                })
                .targetDir(FileUtils.createOrExistsDir("/ManMan/Compressor/"))
                .ignoreLessThan(100L)
                .build();
    }

    @Override
    public void initData() {
        updateContentIndicator();
        updateTitleIndicator();
        // The adapter starts from the empty lastModifiedList; applyIntentData later hands it the
        // replacement list.
        imageAdapter = new EditStatusRvGridAdapter(this, lastModifiedList, false);
        imageAdapter.setList(lastModifiedList, fullImage);
        // Four images per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvEditStatusImg.setLayoutManager(gridLayoutManager);
        //若RecyclerView中的item的布局大小不会改变，为了不反复调用onMeasure()方法以提高效率，可以通过这个方法将其设置为true，如下：
        rvEditStatusImg.setHasFixedSize(true);
        rvEditStatusImg.setAdapter(imageAdapter);
        // Other types arrive with image extras already in the intent, so those images are
        // processed at once; this needs the adapter created above and the compressor built in
        // init.
        if (type != TYPE_EDIT_PAGE) {
            processSelectedImages(intent);
        }
    }

    /**
     * True when no upload is outstanding; nextClick refuses to send while it is false.
     */
    public boolean imagesReady = true;
    /**
     * Tag ids sent with the post, rebuilt from selectedTags on each accepted tag result.
     */
    public List<String> tagIds = new ArrayList<>();
    /**
     * Set by sendTopic and cleared by sendResponse, to stop a second post while one is in flight.
     */
    public boolean sending = false;

    @Override
    public void initListener() {
        // Opens tag search on ACTION_DOWN only and returns false, so the touch is not consumed and
        // the layout still gets the rest of the gesture.
        flEditStatusTag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !CommonUtils.isFastDoubleClick()) {
                    SearchTagActivity.startActivity(EditStatusActivity.this, selectedTags, REQUEST_TAG);
                }
                return false;
            }
        });
        flEditStatusTopic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !CommonUtils.isFastDoubleClick()) {
                    SearchTopicActivity.startActivity(EditStatusActivity.this, selectedTopics, REQUEST_TOPIC);
                }
                return false;
            }
        });
        //照片添加或者删除
        imageAdapter.setOnAddClickListener(new EditStatusRvGridAdapter.OnAddClickListener() {
            @Override
            public void onClick() {
                if (CommonUtils.isFastDoubleClick())
                    return;
                // 发送获取图片的请求
                checkPermissionThenSelectPhotos();
            }
        });
        // Removes the same index from the path list and from imageBeans, so the two stay aligned.
        imageAdapter.setOnRemoveClickListener(new EditStatusRvGridAdapter.OnRemoveClickListener() {
            @Override
            public void onClick(int postion) {
                lastModifiedList.remove(postion);
                imageAdapter.notifyDataSetChanged();
                imageBeans.remove(postion);
            }
        });
        etEditStatusTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTitleIndicator();
            }
        });
        etEditStatusContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateContentIndicator();
            }
        });
        // Tapping any selected tag reopens the search with the whole current selection, rather
        // than acting on that one tag.
        tagAdapter.setOnRecyclerViewItemClickListener(new TagItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                SearchTagActivity.startActivity(EditStatusActivity.this, selectedTags, REQUEST_TAG);
            }
        });
        topicAdapter.setOnRecyclerViewItemClickListener(new TopicItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int postion) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                SearchTopicActivity.startActivity(EditStatusActivity.this, selectedTopics, REQUEST_TOPIC);
            }
        });
    }

    /**
     * Rebuilds imageBeans from a selection result and starts compressing only the files not yet
     * uploaded. Example: uploadedImages holds a.jpg and b.jpg, and the new selection is a.jpg,
     * c.jpg and d.jpg. imageBeans gets a filled entry for a.jpg and blank ones for c.jpg and
     * d.jpg, and imagePaths gets c.jpg and d.jpg. pendingImageCount becomes 2 + 2 = 4, so
     * imagesReady turns true only when the map reaches four entries.
     */
    public final void processSelectedImages(Intent i) {
        applyIntentData(i);
        imageBeans.clear();
        imagePaths.clear();
        pendingImageCount = uploadedImages.size();
        // A result without the path extra leaves imageBeans and imagePaths empty and skips
        // compression and the readiness update.
        if (lastModifiedList == null)
            return;
        for (int j = 0; j < lastModifiedList.size(); j++) {
            // The last path segment is the key into uploadedImages, the same name that
            // uploadResponse stores.
            String[] pathParts = lastModifiedList.get(j).split("/");
            String filename = pathParts[pathParts.length - 1];
            if (!uploadedImages.containsKey(filename)) {
                ImageBean bean = new ImageBean();
                imageBeans.add(bean);
                imagePaths.add(lastModifiedList.get(j));
                pendingImageCount++;
            } else {
                UpdateImgBean.DataBean dataBean = uploadedImages.get(filename);
                ImageBean bean = new ImageBean();
                bean.setH(dataBean.getHeight());
                bean.setU(dataBean.getFilename());
                bean.setW(dataBean.getWidth());
                imageBeans.add(bean);
            }
        }
        compressor.addPaths(imagePaths);
        compressor.asyncCompress();
        // The two are equal only when no new file was added, since each new file raised
        // pendingImageCount above the map size.
        if (uploadedImages.size() == pendingImageCount)
            imagesReady = true;
        else
            imagesReady = false;
    }

    @Override
    public void initView() {
        topBar.setBackDrawable(R.drawable.navigation_close);
        topBar.setTitle(getString(R.string.edit_status));
        topBar.setNextText(getString(R.string._send));
        topBar.setTopbarListener(new Topbar.TopbarClickListener() {
            @Override
            public void nextClick() {
                if (isDoubleClick(topBar))
                    return;
                // The title is taken as typed, while the content is trimmed before the
                // five-character check.
                title = etEditStatusTitle.getText().toString();
                content = etEditStatusContent.getText().toString().trim();
                // Checks run in this order: content length, a required image for non-page types,
                // finished uploads, then no send already in flight.
                if (content.length() < 5) {
                    ToastUtils.showToast(EditStatusActivity.this, "内容要5个汉字以上才行哦～");
                } else if (type != TYPE_EDIT_PAGE && imageBeans.size() == 0) {
                    ToastUtils.showToast(EditStatusActivity.this, "要上传图片才行哦～ ");
                } else {
                    if (!imagesReady) {
                        ToastUtils.showToast(EditStatusActivity.this, "图片上传中...");
                    } else if (!sending) {
                        sendTopic();
                    } else {
                        ToastUtils.showToast(EditStatusActivity.this, "发送中...");
                    }
                }
            }

            @Override
            public void backClick() {
                finish();
            }
        });
        rvEditStatusTag.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Created here because initListener attaches click listeners to the tag and topic
        // adapters.
        tagAdapter = new TagItemAdapter(this, selectedTags, 3);
        rvEditStatusTag.setAdapter(tagAdapter);
        rvEditStatusTopic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new TopicItemAdapter(this, selectedTopics, 3);
        rvEditStatusTopic.setAdapter(topicAdapter);
        // The hint is shown only for TYPE_EDIT_CAR.
        if (type == TYPE_EDIT_CAR) {
            tvEditStatusHint.setVisibility(View.VISIBLE);
        } else {
            tvEditStatusHint.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the composed status, with the result handled by sendResponse. Only the first selected
     * topic's id is sent, and an empty string when no topic is chosen.
     */
    public synchronized void sendTopic() {
        // Set before the request so that repeated taps see it while the call is pending.
        sending = true;
        ApiParams params = new ApiParams();
        params.put("type", type);
        params.put("img", imageBeans);
        params.put("title", title);
        params.put("content", content);
        params.put("tags", tagIds);
        params.with(Constants.RequestAction.sendTopic());
        params.put("topic", selectedTopics.size() > 0 ? Integer.valueOf(selectedTopics.get(0).getId()) : "");
        ServiceProvider.postAsyn(this, sendResponse, params, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PHOTO:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户取消了操作
                } else if (resultCode == Activity.RESULT_OK) {
                    // 在这里处理收到的图片并刷新界面
                    processSelectedImages(data);
                }
                break;
            case REQUEST_TAG:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户取消了操作
                } else if (resultCode == Activity.RESULT_OK) {
                    // The whole list is replaced by the returned one, so later searches start from
                    // this selection.
                    selectedTags = (ArrayList<TagsBean>) data.getSerializableExtra("SelectedTags");
                    tagAdapter.setTagsBeen(selectedTags);
                    tagIds = new ArrayList<>();
                    for (int i = 0; i < selectedTags.size(); i++) {
                        TagsBean tagsBean = selectedTags.get(i);
                        tagIds.add(tagsBean.getId());
                    }
                    // The optional hint shows only while no tag is chosen.
                    if (selectedTags.size() == 0){
                        tvTagOptional.setVisibility(View.VISIBLE);
                    } else {
                        tvTagOptional.setVisibility(View.GONE);
                    }
                }
                break;
            case REQUEST_TOPIC:
                if (resultCode == Activity.RESULT_CANCELED) {
                    // 用户取消了操作
                } else if (resultCode == Activity.RESULT_OK) {
                    // As with tags, the returned list replaces the field, and the topic touch and
                    // click listeners pass this new list on their next use.
                    selectedTopics = (ArrayList<TopicBean>) data.getSerializableExtra("SelectedTopic");
                    topicAdapter.setTopicBeens(selectedTopics);
                    if (selectedTopics.size() == 0){
                        tvTopicOptional.setVisibility(View.VISIBLE);
                    } else {
                        tvTopicOptional.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }


    /**
     * The call order matters: init builds the compressor and reads the format strings, initView
     * creates the tag and topic adapters, initData creates imageAdapter, and initListener attaches
     * listeners to all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_status);
        bindView(EditStatusActivity.this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            //相册权限。
            case 124:
                // Request code 124 is the one checkPermissionThenSelectPhotos passes. On denial,
                // the dialog is shown again without a request code.
                boolean isPermissionGet = PermissionUtil.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (isPermissionGet) {
                    openPhotoSelector();
                } else {
                    PermissionUtil.showPermissionDialog(EditStatusActivity.this, getResources().getString(R.string.permission_sd_up));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the selector at once when storage write permission is held; otherwise it asks for the
     * permission with code 124 and continues in onRequestPermissionsResult.
     */
    public final void checkPermissionThenSelectPhotos() {
        boolean isPermission = PermissionUtil.isPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isPermission) {
            PermissionUtil.showPermissionDialog(EditStatusActivity.this, getResources().getString(R.string.permission_sd_up), 124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            openPhotoSelector();
        }
    }

    /**
     * Fetches OSS credentials early if they are missing, so uploads need not wait for them after
     * the pick; the selector result comes back in onActivityResult under REQUEST_PHOTO.
     */
    public final void openPhotoSelector() {
        if (ossData == null)
            requestOssInfo();
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("last_modified_list", lastModifiedList);
        intent.putExtra("type", type);
        intent.putExtra("isJump", false);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Writes the current character count into the indicator through the format read in init, so it
     * must not run before init.
     */
    public final void updateContentIndicator() {
        String indicatorStr = String.format(contentIndicatorFormat, etEditStatusContent.getText()
                .length());
        tvEditStatusContentIndicator.setText(indicatorStr);
    }

    public final void updateTitleIndicator() {
        String indicatorStr = String.format(titleIndicatorFormat, etEditStatusTitle.getText()
                .length());
        tvEditStatusTitleIndicator.setText(indicatorStr);
    }

    /**
     * Replaces lastModifiedList with the returned paths and hands them to the adapter before any
     * null check.
     */
    public final void applyIntentData(Intent intent) {
        lastModifiedList = intent.getStringArrayListExtra("last_modified_list");
        fullImage = intent.getBooleanExtra(PhotoSelectorSetting.SELECTED_FULL_IMAGE, false);
        imageAdapter.setList(lastModifiedList, fullImage);
    }

    public final void onImagePathSet(String imagePath) {

    }

    /**
     * Requests upload credentials; the result goes to ossResponse, which may call this method
     * again on failure.
     */
    public final void requestOssInfo() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.getOssInfo());
        ServiceProvider.postAsyn(EditStatusActivity.this, ossResponse, params, OssBean.class, Boolean.FALSE);
    }

    public IDataResponse ossResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            // On success, resumes uploads that were waiting for credentials.
            if (DataRequestTool.noError(context, data, false)) {
                ossData = ((OssBean) data.getData()).getData();
                if (!imagesReady)
                    uploadPendingImages();
            } else {
                // Two retries follow the first failure, so up to three requests are made before
                // the failure toast.
                if (uploadRetryCount < 2) {
                    uploadRetryCount++;
                    requestOssInfo();
                } else {
                    ToastUtils.showToast(EditStatusActivity.this, R.string.edit_status_oss_failed);
                }
            }
        }
    };

    /**
     * Uploads each pending path. Without credentials it requests them once and stops, and
     * ossResponse calls this method again after they arrive.
     */
    public final void uploadPendingImages() {
        for (int i = 0; i < imagePaths.size(); i++) {
            if (ossData == null) {
                requestOssInfo();
                break;
            }
            uploadImage(imagePaths.get(i));
        }
    }

    /**
     * Posts one file straight to the OSS host as a form upload. The response is matched back by
     * the name field, which is the file's own name, not the generated key.
     */
    public final void uploadImage(String imagePath) {
        imageFile = new File(imagePath);
        // The object key is the OSS directory plus the current milliseconds and a random number
        // part, ending in .jpg whatever the source format.
        String key = ossData.getDir() + TimeUtils.getNowMills() + RandomUtils.getRandomNum(10)
                + ".jpg";
        ApiParams params = new ApiParams();
        params.with("key", key);
        params.with("name", imageFile.getName());
        params.with("policy", ossData.getPolicy());
        params.with("OSSAccessKeyId", ossData.getAccessid());
        params.with("callback", ossData.getCallback());
        params.with("signature", ossData.getSignature());
        params.with("success_action_status", "200");
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("file", imageFile);
        try {
            ServiceProvider.postFileAsyn(EditStatusActivity.this, ossData.getHost(),
                    uploadResponse, params, fileMap, UpdateImgBean.class, EditStatusActivity.this);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(EditStatusActivity.this, "图片上传失败，请重新选择图片");
        }
    }

    /**
     * Places the uploaded image's size and name into the imageBeans slot whose file name equals the
     * returned name and records it as uploaded; a file no longer selected is not recorded, so it
     * cannot stand in for one still uploading. When the uploaded count reaches
     * pendingImageCount, sending is unblocked and the compressed copies are deleted.
     */
    public IDataResponse uploadResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData data) {
            if (DataRequestTool.noError(context, data, false)) {
                UpdateImgBean.DataBean bean = ((UpdateImgBean) data.getData()).getData();
                String name = (String) data.getmParams().get("name");
                for (int i = 0; i < lastModifiedList.size(); i++) {
                    // The last path segment is compared with name. With originalName kept, the name
                    // is the last path segment of the selected file.
                    if (new File(lastModifiedList.get(i)).getName().equals(name)) {
                        ImageBean imageBean = new ImageBean();
                        imageBean.setH(bean.getHeight());
                        imageBean.setU(bean.getFilename());
                        imageBean.setW(bean.getWidth());
                        imageBeans.set(i, imageBean);
                        uploadedImages.put(name, bean);
                        break;
                    }
                }
                // The count includes results kept from earlier selections, which matches how
                // pendingImageCount was set.
                if (uploadedImages.size() == pendingImageCount) {
                    imagesReady = true;
                    Biscuit.clearCache(FileUtils.createOrExistsDir("/ManMan/Compressor/"));
                }
            } else {
                ToastUtils.showToast(EditStatusActivity.this, "图片上传失败，请重新选择图片");
            }
        }
    };
}
