/*
 * Lets the user report a comic-reader comment, a community comment or post, or their 晚车
 * counterparts by picking a reason and adding optional text. The intent's "type" extra
 * (sourceType) decides three things: which extras initView reads and which reasons fill the radio
 * group, whether the quoted content is hidden, and which request method the submit button calls.
 * The checked radio id, a 1-based index into the reasons, is sent as the report type.
 * ReportResponseHandler receives every reply, shows thanks and closes on success, and shows a
 * failure toast otherwise.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.views.SecondaryPageTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 漫画举报
 *
 */

public class ReportActivity extends BaseActivity {

    @BindView(R.id.report_content_content)
    public TextView reportContentContent;
    @BindView(R.id.report_edit)
    public EditText reportEdit;
    @BindView(R.id.report_button)
    public Button reportButton;
    // 添加reportRg 用于存放RadioButton
    @BindView(R.id.report_rg)
    public RadioGroup reportRg;

    /**
     * One instance, created in init, handles the replies to every request method.
     */
    public ReportActivity.ReportResponseHandler responseHandler;
    public String comicId;
    public String commentId;
    public String userId;
    public String postsId;
    /**
     * -1 means no reason is chosen; submit will not send until the radio group sets this to the
     * checked button's id.
     */
    public int reportType = -1;
    public String userName = "";
    public String reportContent;
    public Intent intent;
    public String description;
    /**
     * Stays -1 until init reads the extra, which becomes 0 (COME_READ_COMMENT) when the extra is
     * missing.
     */
    public int sourceType = -1;
    // 漫画来源
    public static final int COME_READ_COMMENT = 0;
    // 社区评论
    public static final int COME_COMMUNITY_COMMENT = 1;
    // 社区
    public static final int COME_COMMUNITY = 2;
    // 社区晚车评论
    public static final int COME_COMMUNITY_COMMENT_CAR = 3;
    // 社区晚车
    public static final int COME_COMMUNITY_CAR = 4;
    // 请求码
    public final static int requestCode = 0x2713;
    // 返回码
    public final static int resultCode = 0x2714;
    // 存放举报列别的列表
    public List<String> reportReasons = new ArrayList<>();

    /**
     * 漫画阅读时界面传入 comicId commentId反馈内容 name 评论人
     */
    public static void startActivity(int sourceType, Activity context, String userId, String comicId,String commentId, String name, String content) {
        // This overload silently does nothing if userId, comicId, commentId or content is empty.
        // It is the only one using startActivityForResult, so only its caller receives resultCode.
        // A null name becomes "", so initData does not render the word "null".
        if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(comicId)||TextUtils.isEmpty(commentId)||TextUtils.isEmpty(content)) {
            return;
        }
        if(name==null){
            name="";
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("user_id",userId);
        intent.putExtra("comic_id", comicId);
        intent.putExtra("comment_id",commentId);
        intent.putExtra("content", content);
        intent.putExtra("name", name);
        intent.putExtra("type",sourceType);
        context.startActivityForResult(intent,requestCode);
    }
    /**
     * 社区帖子举报传入 userId 和帖子 id
     */
    public static void startActivity(Context context, String userId, String comicId, int sourceType) {
        // Post overload: the comicId argument travels as posts_id, and no content or name is sent,
        // which is why initView hides the quoted-content views for post types.
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("user_id",userId);
        intent.putExtra("posts_id", comicId);
        intent.putExtra("type",sourceType);
        context.startActivity(intent);
    }
    /**
     * 漫画社区评论传入
     */
    public static void startActivity(Context context, String commentId, String comicId, String name, String content, int sourceType) {
        // No user_id is put here, so userId read in init is null for this entry.
        if(name==null){
            name="";
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("posts_id", comicId);
        intent.putExtra("comment_id",commentId);
        intent.putExtra("content", content);
        intent.putExtra("name", name);
        intent.putExtra("type",sourceType);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        responseHandler =new ReportResponseHandler();
        intent = getIntent();
        // Read in init because initView and the submit switch both branch on it.
        sourceType =intent.getIntExtra("type",0);
        userId = intent.getStringExtra("user_id");
    }

    @Override
    public void initView() {
        TextView reportTitle = (TextView) findViewById(R.id.report_content_tv);
        LinearLayout reportContent=(LinearLayout) findViewById(R.id.report_content_ll);
        // Example: type 3 (COME_COMMUNITY_COMMENT_CAR) reads posts_id, comment_id, content and
        // name, and offers five reasons.
        switch (sourceType){
            case COME_READ_COMMENT:
                comicId =intent.getStringExtra("comic_id");
                commentId =intent.getStringExtra("comment_id");
                this.reportContent = intent.getStringExtra("content");
                userName = intent.getStringExtra("name");
                reportReasons.add("垃圾广告信息");
                reportReasons.add("违法信息");
                reportReasons.add("敏感信息");
                reportReasons.add("其他");
                break;
            // 社区评论、社区晚车评论
            case COME_COMMUNITY_COMMENT:
            case COME_COMMUNITY_COMMENT_CAR:
                postsId =intent.getStringExtra("posts_id");
                commentId =intent.getStringExtra("comment_id");
                this.reportContent = intent.getStringExtra("content");
                userName = intent.getStringExtra("name");
                reportReasons.add("垃圾广告");
                reportReasons.add("违法违规");
                reportReasons.add("人身攻击");
                reportReasons.add("有害信息");
                reportReasons.add("其他");
                break;
            // 社区、社区晚车
            case COME_COMMUNITY:
            case COME_COMMUNITY_CAR:
                postsId =intent.getStringExtra("posts_id");
                reportReasons.add("垃圾广告");
                reportReasons.add("违法违规");
                reportReasons.add("人身攻击");
                reportReasons.add("抄袭侵权");
                reportReasons.add("其他");
                // Posts have no quoted comment, so the title and content block are hidden.
                reportTitle.setVisibility(View.GONE);
                reportContent.setVisibility(View.GONE);
                break;
                // An unknown type adds no reasons, so no button can be checked and submit always
                // stops at the reportType check.
                default:
                    break;
        }

        // 添加方式
        for (int i = 0; i < reportReasons.size(); i++) {
            RadioButton button = (RadioButton) View.inflate(this, R.layout.view_radiobutton_report, null);
            button.setText(reportReasons.get(i));
            // Ids start at 1, so they never equal the -1 "unselected" value. Example: the comic
            // reason "违法信息" gets id 2 and is sent as report_type "2".
            int radioButtonId = i + 1;
            button.setId(radioButtonId);
            // 把RadioButton加入到RadioGroup中
            reportRg.addView(button);
        }
        // RadioGroup的子控件发生改变的时候，响应的事件
        // 参数1：当前点击的RadioButton的容器，参数2：当前被点中的RadioButton的id
        reportRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked button's id becomes the value sent in the request.
                reportType=checkedId;
            }
        });
    }

    @Override
    public void initData() {
        // 添加名字
        reportContent="<font color='#999999'>"+TextUtils.htmlEncode(String.valueOf(userName))+" "+"</font>"+TextUtils.htmlEncode(String.valueOf(reportContent));
        reportContentContent.setText(Html.fromHtml(reportContent));
        Intent intent = getIntent();
        // The result is set before any submission, so the caller gets resultCode whether or not a
        // report is sent.
        setResult(resultCode,intent);
    }




    public final void initToolbar() {
        SecondaryPageTitleView secondaryPageTitleView = (SecondaryPageTitleView)findViewById(R.id.toolbar);
        secondaryPageTitleView.setTitle(R.string.title_activity_report);
        secondaryPageTitleView.setOnClickListener(new SecondaryPageTitleView.SOnClickListener() {
            @Override
            public void onClick(View v) {
                ReportActivity.this.finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Binding must come first, because initView adds buttons to reportRg and initData writes
        // to reportContentContent. After it, init reads the intent that initView uses, and
        // initView loads the content that initData formats.
        bindView(this);

        init();
        initToolbar();
        initView();
        initData();
        initListener();

    }

    @Override
    public void initListener() {
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断举报类型是否为空
                if (reportType == -1) {
                    showToast("请选择举报类型");
                    return;
                }
                //反馈内容
                description = reportEdit.getText().toString().trim();

                // Each source type maps to exactly one request method; the two comment types and
                // the two post types use different endpoints.
                switch (sourceType){
                    case COME_READ_COMMENT:
                        requestComicReport();
                        break;
                    case COME_COMMUNITY_COMMENT:
                        requestCommentReport();
                        break;
                    case COME_COMMUNITY:
                        requestPostsReport();
                        break;
                    case COME_COMMUNITY_COMMENT_CAR:
                        requestNightCarCommentReport();
                        break;
                    case COME_COMMUNITY_CAR:
                        requestNightCarPostsReport();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 请求漫画阅读界面评论举报
     */
    public final void requestComicReport() {
        // The comic endpoint uses its own key names (report_type, description) and sends user_id;
        // the community endpoints use type and content.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.report());
        params.put("comic_id", comicId);
        params.put("comment_id", commentId);
        params.put("report_type", String.valueOf(reportType));
        params.put("user_id", userId);
        params.put("description", description);
        ServiceProvider.postAsyn(this, responseHandler, params, BaseData.class, this);
    }
    /**
     * 请求漫画社区评论举报
     */
    public final void requestCommentReport() {
        // Keyed by comment id and post id, with no user_id.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.communityCommentReport());
        params.put("id", commentId);
        params.put("post_id", postsId);
        params.put("type", String.valueOf(reportType));
        params.put("content", description);
        ServiceProvider.postAsyn(this, responseHandler, params, BaseData.class, this);
    }
    /**
     * 请求漫画社区评论晚车举报
     */
    public final void requestNightCarCommentReport() {
        // Same keys as the community comment report, but a different request action.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.communityCommentNightCarReport());
        params.put("id", commentId);
        params.put("post_id", postsId);
        params.put("type", String.valueOf(reportType));
        params.put("content", description);
        ServiceProvider.postAsyn(this, responseHandler, params, BaseData.class, this);
    }

    /**
     * 请求漫画社区举报
     */
    public final void requestPostsReport() {
        // The post report sends user_id, which came from the "user_id" extra.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.communityPostsReport());
        params.put("user_id", userId);
        params.put("posts_id", postsId);
        params.put("type", String.valueOf(reportType));
        params.put("content", description);
        ServiceProvider.postAsyn(this, responseHandler, params, BaseData.class, this);
    }
    /**
     * 请求漫画社区晚车举报
     */
    public final void requestNightCarPostsReport() {
        // The 晚车 post id is sent under nc_id instead of posts_id.
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.APIKEY, Constants.RequestAction.communityNightCarReport());
        params.put("nc_id", postsId);
        params.put("user_id", userId);
        params.put("type", String.valueOf(reportType));
        params.put("content", description);
        ServiceProvider.postAsyn(this, responseHandler, params, BaseData.class, this);
    }

    public class ReportResponseHandler implements IDataResponse {
        @Override
        public void onResponse(BaseData baseData) {
            // On success the activity closes, returning the result set in initData; on failure it
            // stays open so the user can submit again.
            if (DataRequestTool.noError(ReportActivity.this, baseData,true)) {
                showToast("收到举报了，感谢宝宝帮助监督评论内容呢");
                finish();
            } else {
                showToast("Σ( ￣□￣；) 提交失败了");
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String onPageName() {
        return null;
    }
}
