/*
 * Lets the user choose up to five tags and hands the choice back to the caller as an activity
 * result. The caller's current tags arrive in the intent, recommended tags from the server fill a
 * second list, tapping a recommended tag adds it and tapping a selected tag removes it. A keyword
 * typed and submitted with the search key sends a tag search, and a non-empty result opens
 * SearchTagResultActivity. The list that screen returns replaces the selection. onCreate binds
 * views before init, which already toggles llSelectedTag, and initData builds its adapters from
 * the lists made in init.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.TagItemAdapter;
import com.renrania.reader.bean.TagsListBean;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.FlowLayoutManager;
import com.renrania.reader.views.Topbar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Description: 搜索标签页
 */
public class SearchTagActivity extends BaseActivity {

    /**
     * Injected by ButterKnife when bindView runs in onCreate; null before that.
     */
    @BindView(R.id.topBar)
    Topbar topBar;

    @BindView(R.id.et_search_tag)
    EditText etSearchTag;

    @BindView(R.id.ll_selected_tag)
    LinearLayout llSelectedTag;

    @BindView(R.id.rv_search_tag_selected)
    RecyclerView rvSearchTagSelected;

    @BindView(R.id.rv_search_tag_recommend)
    RecyclerView rvSearchTagRecommend;
    /**
     * Filled by recommendResponse; click positions from recommendAdapter index into it.
     */
    private ArrayList<TagsBean> recommendTags; //推荐标签
    private TagItemAdapter recommendAdapter; //推荐标签适配器
    /**
     * Shared with selectedAdapter and returned to the caller; onActivityResult replaces it with a
     * new list.
     */
    public ArrayList<TagsBean> selectedTags; //选择的标签列表
    public TagItemAdapter selectedAdapter; //已选择标签适配器
    /**
     * Extra key for both the incoming selection and the list returned on confirm.
     */
    public static final String SELECTED_TAG_LIST = "SelectedTags";
    /**
     * Request code for the tag search result screen; onActivityResult handles only this code.
     */
    private final static int REQUEST_CODE_TAGS = 100;

    /**
     * 启动搜索标签页面
     *
     * @param selectedTags   已经选择的标签列表
     * @param requestCodeRet 请求码
     */
    public static void startActivity(Activity activity, ArrayList<TagsBean> selectedTags, int requestCodeRet) {
        Intent intent = new Intent(activity, SearchTagActivity.class);
        intent.putExtra(SELECTED_TAG_LIST, selectedTags);
        activity.startActivityForResult(intent, requestCodeRet);
    }

    @Override
    public void init() {
        // A missing extra becomes an empty list, so the size checks below and the adapters always
        // get a list.
        selectedTags = (ArrayList<TagsBean>) getIntent().getSerializableExtra(SELECTED_TAG_LIST);
        if (selectedTags == null) {
            selectedTags = new ArrayList<>();
        }

        // The selected-tags panel starts visible only when the caller passed at least one tag.
        if (selectedTags.size() > 0) {
            llSelectedTag.setVisibility(View.VISIBLE);
        }

        recommendTags = new ArrayList<>();
    }

    @Override
    public void initData() {
        selectedAdapter = new TagItemAdapter(this, selectedTags, 1);
        selectedAdapter.setOnRecyclerViewItemClickListener(new TagItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                // Removal is by adapter position, and the panel hides once the last tag is
                // removed.
                selectedTags.remove(position);
                selectedAdapter.notifyDataSetChanged();
                if (selectedTags.size() == 0) {
                    llSelectedTag.setVisibility(View.GONE);
                }
            }
        });

        FlowLayoutManager manSelectedTag = new FlowLayoutManager(this);
        rvSearchTagSelected.setLayoutManager(manSelectedTag);
        rvSearchTagSelected.setAdapter(selectedAdapter);

        recommendAdapter = new TagItemAdapter(this, recommendTags, 2);
        recommendAdapter.setOnRecyclerViewItemClickListener(new TagItemAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {

                // The limit of five is checked before duplicates, so with five tags selected every
                // tap shows the limit toast. The duplicate check uses List.contains, so it depends
                // on how TagsBean compares.
                if (selectedTags.size() >= 5) {
                    ToastUtils.showToast(SearchTagActivity.this, "最多选择五个标签");
                } else {
                    if (selectedTags.contains(recommendTags.get(position))) {
                        ToastUtils.showToast(SearchTagActivity.this, "已经选择过这个标签了");
                    } else {
                        selectedTags.add(recommendTags.get(position));
                        selectedAdapter.setTagsBeen(selectedTags);

                        if (selectedTags.size() >= 0) {
                            llSelectedTag.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        FlowLayoutManager manRecommendTag = new FlowLayoutManager(this);
        rvSearchTagRecommend.setLayoutManager(manRecommendTag);
        rvSearchTagRecommend.setAdapter(recommendAdapter);

        requestRecommendTags();
    }

    /**
     * 请求推荐标签列表
     */
    private void requestRecommendTags() {
        // The request carries only the recommend-tag action; the reply goes to recommendResponse.
        ApiParams params = new ApiParams().with(Constants.RequestAction.getRecommendTag());

        ServiceProvider.postAsyn(this, recommendResponse, params, TagsListBean.class, this);
    }

    private IDataResponse recommendResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData basedata) {
            if (DataRequestTool.noError(SearchTagActivity.this, basedata, false)) {
                TagsListBean listBean = (TagsListBean) basedata.getData();
                // Each map entry becomes one tag, key as id and value as name, in the map's
                // iteration order.
                Set<Map.Entry<String, String>> entries = listBean.getData().getTags().entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    TagsBean tagsBean = new TagsBean();
                    tagsBean.setId(entry.getKey());
                    tagsBean.setName(entry.getValue());
                    // Tags are appended to the existing list before the adapter is refreshed.
                    recommendTags.add(tagsBean);
                }
                recommendAdapter.setTagsBeen(recommendTags);
            }
        }
    };

    /**
     * Sent with every tag search as the page and limit, for example page 1 with up to 10 tags.
     */
    private int page = 1;
    private int pageSize = 10;

    @Override
    public void initView() {
        topBar.setBackDrawable(R.drawable.navigation_close);
        topBar.setTitle(getString(R.string.search_tag_add));
        topBar.setNextText(getString(R.string.determine));
        topBar.setTopbarListener(new Topbar.TopbarClickListener() {
            @Override
            public void nextClick() {
                // Confirm returns the selection with RESULT_OK. backClick finishes without
                // setResult, so the caller receives RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra(SELECTED_TAG_LIST, selectedTags);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void backClick() {
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_TAGS:
                switch (resultCode) {
                    case RESULT_CANCELED:
                        break;
                    case RESULT_OK:
                        // The result screen's list is read under the key "SelectTags", not
                        // SELECTED_TAG_LIST, and replaces the selection shown by the adapter.
                        selectedTags = (ArrayList<TagsBean>) data.getSerializableExtra("SelectTags");
                        selectedAdapter.setTagsBeen(selectedTags);
                        if (selectedTags.size()>0){
                            llSelectedTag.setVisibility(View.VISIBLE);
                        }

                        break;
                }
                break;
        }
    }

    private IDataResponse searchResponse = new IDataResponse() {
        @Override
        public void onResponse(BaseData basedata) {
            if (DataRequestTool.noError(SearchTagActivity.this, basedata, false)) {
                TagsListBean listBean = (TagsListBean) basedata.getData();
                Set<Map.Entry<String, String>> entries = listBean.getData().getTags().entrySet();
                ArrayList<TagsBean> tagsSearch = new ArrayList<>();
                for (Map.Entry<String, String> entry : entries) {
                    TagsBean tagsBean = new TagsBean();
                    tagsBean.setId(entry.getKey());
                    tagsBean.setName(entry.getValue());
                    tagsSearch.add(tagsBean);
                }
                // The result screen opens only for at least one tag; a failed request and an empty
                // result show the same toast.
                if (listBean.getData().getTags().size() > 0) {
                    SearchTagResultActivity.startActivity(SearchTagActivity.this, selectedTags, tagsSearch, REQUEST_CODE_TAGS);
                }else {
                    ToastUtils.showToast(SearchTagActivity.this, "没有找到搜索的标签");
                }
            }else {
                ToastUtils.showToast(SearchTagActivity.this, "没有找到搜索的标签");
            }

        }
    };

    /**
     * 请求搜索标签列表
     */
    private void requestSearchTags(String keyWord) {
        ApiParams params = new ApiParams().with(Constants.RequestAction.searchTag());
        // Page and limit are sent as strings, alongside the typed keyword.
        params.withPage("" + page);
        params.withLimit("" + pageSize);
        params.with("keyword", keyWord);
        ServiceProvider.postAsyn(this, searchResponse, params, TagsListBean.class, this);
    }


    @Override
    public void initListener() {
        etSearchTag.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; with empty text it is still consumed but no
                // request is sent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText().length() > 0) {
                        InputMethodManager imm = (InputMethodManager) etSearchTag.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the request starts.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        requestSearchTags(v.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    @Override
    public String onPageName() {
        return null;
    }
}
