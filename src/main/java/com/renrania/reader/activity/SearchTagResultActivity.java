/*
 * Lists tag search results passed in by the caller and lets the user add one of them to the
 * caller's selected tags. startActivity puts both lists into the intent and starts the screen for
 * a result. onCreate sets the layout and binds views, then runs init, initView, initData and
 * initListener in that order, so the bound fields and both lists exist before the adapter reads
 * them. A row tap adds its tag to selectedTags unless five are already chosen or the tag is
 * already present, then returns selectedTags under SELECT_TAG_LIST with RESULT_OK and closes.
 */
package com.renrania.reader.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.TagsBean;
import com.renrania.reader.utils.ToastUtils;
import com.renrania.reader.views.Topbar;

import java.util.ArrayList;

/**
 * Shows tag search results; picking one adds it to the selected tags and returns them.
 */
public class SearchTagResultActivity extends BaseActivity {
    /**
     * Intent keys; SELECT_TAG_LIST also names the extra in the returned result, so the caller
     * reads the updated selection under the same key it sent.
     */
    public static final String SELECT_TAG_LIST = "SelectTags";
    public static final String RESULT_TAG_LIST = "ResultTags";
    public ArrayList<TagsBean> selectedTags = new ArrayList<>();
    public ArrayList<TagsBean> resultTags = new ArrayList<>();
    @BindView(R.id.topBar)
    public Topbar topBar;
    @BindView(R.id.rlv_tag_result)
    public RecyclerView rlvTagResult;
    public TagAdapter tagAdapter;

    public String pendingText;


    public static void startActivity(Activity activity, ArrayList<TagsBean> selectedTags, ArrayList<TagsBean> tags, int requestCode) {
        Intent intent = new Intent(activity, SearchTagResultActivity.class);
        intent.putExtra(SELECT_TAG_LIST, selectedTags);
        intent.putExtra(RESULT_TAG_LIST, tags);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void init() {
        // The default empty lists are replaced by the deserialized lists from the extras that
        // startActivity put in.
        selectedTags = ((ArrayList<TagsBean>) getIntent().getSerializableExtra(SELECT_TAG_LIST));
        resultTags = ((ArrayList<TagsBean>) getIntent().getSerializableExtra(RESULT_TAG_LIST));
    }

    @Override
    public void initView() {
        // The close button only finishes without calling setResult, so the caller receives
        // RESULT_CANCELED and no data.
        topBar.setBackDrawable(R.drawable.navigation_close);
        topBar.setTitle(getString(R.string.search));
        topBar.setTopbarListener(new Topbar.TopbarClickListener() {
            @Override
            public void backClick() {
                finish();
            }

            @Override
            public void nextClick() {
            }
        });

    }

    @Override
    public void initData() {
        tagAdapter = new TagAdapter();
        rlvTagResult.setLayoutManager(new LinearLayoutManager(SearchTagResultActivity.this, LinearLayoutManager.VERTICAL, false));
        rlvTagResult.setAdapter(tagAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public String onPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag_result);
        bindView(this);
        init();
        initView();
        initData();
        initListener();
    }

    public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SearchTagResultActivity.this).inflate(R.layout.item_result_tag, null);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final TagViewHolder holder, final int position) {
            holder.tagText.setText(resultTags.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At five or more selected tags nothing is added, and a duplicate, found with
                    // contains and so with TagsBean's equals, is not added twice. For example,
                    // with two tags chosen, tapping a new row makes three.
                    if (selectedTags.size() >= 5) {
                        ToastUtils.showToast(SearchTagResultActivity.this, "最多选择五个标签");
                    } else {
                        if (!selectedTags.contains(resultTags.get(position))) {
                            selectedTags.add(resultTags.get(position));
                        } else {
                            ToastUtils.showToast(SearchTagResultActivity.this, "已经选择过这个标签了");
                        }
                    }
                    // The result is set and the screen closed on every tap, including the limit
                    // and duplicate cases, which return the selection unchanged.
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_TAG_LIST, selectedTags);
                    setResult(RESULT_OK, intent);

                    finish();

                }
            });
            // The divider shows under each row except the last: with three results, rows 0 and 1
            // show it and row 2 hides it.
            if (position < resultTags.size() - 1) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return resultTags.size();
        }

        public class TagViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public View lineView;
            public TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                lineView = itemView.findViewById(R.id.v_result_tag_line);
                tagText = (TextView) itemView.findViewById(R.id.tv_result_tag);
            }
        }

    }
}
