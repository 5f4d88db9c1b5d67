/*
 * Runs a first-run preference screen where the user picks a sex and then comics, either directly
 * (guide type "A") or through tags that bring in their works (type "B"), and posts the choice
 * before opening MainActivity. onCreate builds the adapters, binds the works grid with a header
 * holding the sex toggles and the tag grid, wires listeners, then requests the guide data, which
 * DataResponse splits into per-sex lists. Each sex keeps its own tag, works, display and checked
 * lists, and sexType picks which set every handler reads and writes, so switching sex keeps both
 * selections. Skipping, or a successful submit, opens MainActivity and finishes this screen.
 */
package com.renrania.reader.activity.newuserguide;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrania.reader.MainActivity;
import com.renrania.reader.R;
import com.renrania.reader.activity.BaseActivity;
import com.renrania.reader.adapter.NewUserGuideTag1Adapter;
import com.renrania.reader.adapter.NewUserGuideWorksAdapter;
import com.renrania.reader.adapter.selection.WorksRecyclerItemDecoration;
import com.renrania.reader.bean.NewUserGuideBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.DataRequestTool;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.CommonUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.MMAnimationUtils;
import com.renrania.reader.utils.NoTopGridSpacingItemDecoration;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.WKParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户引导页
 */
public class NewUserGuideActivity extends BaseActivity {

    /**
     * Starts the guide from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, NewUserGuideActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Sex codes; sent as the "sex" field on submit and passed to CommonUtils.setMainSex and the
     * toggle animations.
     */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private DataResponse dataResponse;
    /**
     * Starts as female, so the female lists are shown first and init publishes female as the main
     * sex.
     */
    private int sexType = SEX_FEMALE;

    private NewUserGuideWorksAdapter worksAdapter;
    private NewUserGuideTag1Adapter tagAdapter;

    private TextView tagErrorView;
    private TextView skipView;
    private RecyclerView worksRecycler;
    private TextView submitButton;
    private ImageView girlView;
    private ImageView boyView;

    /**
     * Rebuilt from the checked lists on each submit click and read again by the submit callback,
     * so the success and error reports cover the same ids that were posted.
     */
    private List<String> selectedWorkIds = new ArrayList<>();
    private List<String> selectedTagIds = new ArrayList<>();

    /**
     * Guards the opening animation, because global-layout callbacks fire on every layout pass.
     */
    private boolean headerAnimated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);

        StatisticalUtils.eventCount("wxc_appstart_preference_open", onPageName());

        // Order matters: init creates the adapters that initView binds, initView finds the views
        // that initListener attaches to, and data is requested last so the response finds every
        // view ready.
        init();
        initView();
        initListener();
        //初始化数据
        initData();
    }

    @Override
    public String onPageName() {
        return "preference_page";
    }

    @Override
    public void init() {
        // Publishes the default sex before the user has chosen one.
        CommonUtils.setMainSex(sexType);
        dataResponse = new DataResponse();
        worksAdapter = new NewUserGuideWorksAdapter();
        tagAdapter = new NewUserGuideTag1Adapter();
    }

    @Override
    public void initView() {
        tagErrorView = findViewById(R.id.new_user_guide_tag_error);
        skipView = findViewById(R.id.new_user_guide_skip);
        worksRecycler = findViewById(R.id.new_user_guide_works_rlv);
        worksRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        worksAdapter.bindToRecyclerView(worksRecycler);
        // The header and decoration checks keep a repeated initView from stacking a second header
        // or a second spacing decoration.
        if (worksAdapter.getHeaderLayoutCount() == 0) {
            worksAdapter.addHeaderView(createHeaderView());
        }
        if (worksRecycler.getItemDecorationCount() == 0) {
            int topMargin = DensityUtils.dp2px(20);
            // Read after the header is added, so the decoration receives the adapter's header
            // count, normally 1.
            int headerCount = worksAdapter.getHeaderLayoutCount();
            worksRecycler.addItemDecoration(new NoTopGridSpacingItemDecoration(3, topMargin, false, headerCount));
        }
        submitButton = findViewById(R.id.new_user_guide_btn);
    }

    @Override
    public void initListener() {
        tagErrorView.setOnClickListener(this::onTagErrorClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        skipView.setOnClickListener(this::onSkipClick);
        // Tag toggles in type B: adding a tag marks its works checked and prepends them to both
        // the display and checked lists of the current sex; removing a tag unchecks its works and
        // drops them from both lists.
        tagAdapter.setOnCheckedChangeListener(new NewUserGuideTag1Adapter.OnCheckedChangeListener() {
            @Override
            public void add(NewUserGuideBean.TagsWorksBean tags) {
                for (NewUserGuideBean.WorksBean workBean : tags.getWorks()) {
                    workBean.setChecked(true);
                }
                if (sexType == SEX_FEMALE) {
                    checkedFemaleTags.add(tags);
                    // Prepending puts the newest tag's works first: with works w1 and w2 shown,
                    // adding a tag holding w3 gives [w3, w1, w2].
                    femaleDisplayWorks.addAll(0, tags.getWorks());
                    checkedFemaleWorks.addAll(0, tags.getWorks());
                    worksAdapter.setNewData(femaleDisplayWorks);

                    refreshSubmitButton(checkedFemaleWorks, checkedFemaleTags);
                } else if (sexType == SEX_MALE) {
                    checkedMaleTags.add(tags);
                    maleDisplayWorks.addAll(0, tags.getWorks());
                    worksAdapter.setNewData(maleDisplayWorks);
                    checkedMaleWorks.addAll(0, tags.getWorks());

                    refreshSubmitButton(checkedMaleWorks, checkedMaleTags);
                }
            }

            @Override
            public void remove(NewUserGuideBean.TagsWorksBean tags) {
                for (NewUserGuideBean.WorksBean workBean : tags.getWorks()) {
                    workBean.setChecked(false);
                    workBean.setReportedData(true);
                }
                if (sexType == SEX_FEMALE) {
                    checkedFemaleTags.remove(tags);
                    // removeAll drops every occurrence, so a work added twice by two tags leaves
                    // both lists entirely when either tag is removed.
                    femaleDisplayWorks.removeAll(tags.getWorks());
                    checkedFemaleWorks.removeAll(tags.getWorks());
                    worksAdapter.setNewData(femaleDisplayWorks);

                    refreshSubmitButton(checkedFemaleWorks, checkedFemaleTags);
                } else if (sexType == SEX_MALE) {
                    checkedMaleTags.remove(tags);
                    maleDisplayWorks.removeAll(tags.getWorks());
                    checkedMaleWorks.removeAll(tags.getWorks());
                    worksAdapter.setNewData(maleDisplayWorks);

                    refreshSubmitButton(checkedMaleWorks, checkedMaleTags);
                }
            }
        });
        worksAdapter.setOnItemClickListener(this::onWorkItemClick);
    }

    @Override
    public void initData() {
        requestPreferenceWorks();
    }

    private void requestPreferenceWorks() {
        StatisticalUtils.eventCount("wxc_appstart_preference_req", onPageName());
        ApiParams params = new ApiParams().with(Constants.RequestAction.readPreferenceWorks());
        // The reply goes to dataResponse, parsed as NewUserGuideBean.
        ServiceProvider.postAsyn(this, dataResponse, params, NewUserGuideBean.class, this);
    }

    private void reportSkip() {
        ApiParams params = new ApiParams();
        params.with(Constants.RequestAction.readPreferenceSkip());
        // No callback and no response class are given, so the result of this report is ignored.
        ServiceProvider.postAsyn(this, null, params, null, this);
    }

    /**
     * Set only from the guide response; until then it is null and every "A"/"B" branch in this
     * class is skipped.
     */
    private String guideType;

    /**
     * Logs one aggregate event plus one for the current sexType; called on load and on each sex
     * switch in type B.
     */
    private void reportTagShow() {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1020037");
        StatisticalUtils.eventValueCount("wxc_appstart_preference_tag_rec10039_show", params);

        if (sexType == SEX_FEMALE) {
            StatisticalUtils.eventCount("wxc_appstart_preference_tag_rec10039_female_show", onPageName());
        } else if (sexType == SEX_MALE) {
            StatisticalUtils.eventCount("wxc_appstart_preference_tag_rec10039_male_show", onPageName());
        }
    }

    private void reportWorksShow() {
        WKParams params = new WKParams(onPageName());
        params.setResource_id("1020037");
        StatisticalUtils.eventValueCount("wxc_appstart_preference_sex_rec10039_show", params);

        if (sexType == SEX_FEMALE) {
            StatisticalUtils.eventCount("wxc_appstart_preference_sex_rec10039_female_show", onPageName());
        } else if (sexType == SEX_MALE) {
            StatisticalUtils.eventCount("wxc_appstart_preference_sex_rec10039_male_show", onPageName());
        }
    }

    /**
     * Posts the current sex with the tag and work ids, answered by submitCallback; one request
     * event per work id is logged right away, and the matching success or error events come later
     * from onSubmitResponse.
     */
    private void submitPreferences() {
        ApiParams apiParams = new ApiParams().with(Constants.RequestAction.collectionReadPreferenceWorks());
        apiParams.with("sex", sexType);
        apiParams.with("tag_arr", selectedTagIds);
        apiParams.with("works_arr", selectedWorkIds);
        ServiceProvider.postAsyn(this, submitCallback, apiParams, null, this);

        //统计添加漫画到书架
        reportBookshelfAdd("wxc_comic_add_bookshelf_req", selectedWorkIds);
    }

    /**
     * One event per comic id; an empty list logs nothing.
     */
    public void reportBookshelfAdd(String event, List<String> comicList) {
        for (String comicId : comicList) {
            WKParams wkparams = new WKParams(onPageName()).setComic_id(comicId);
            StatisticalUtils.eventValueCount(event, wkparams);
        }
    }

    private IDataResponse submitCallback = data -> onSubmitResponse(data);

    private void onSubmitResponse(BaseData data) {
        if (DataRequestTool.noError(this, data, false)) {
            //统计添加漫画到书架
            reportBookshelfAdd("wxc_comic_add_bookshelf_req_succ", selectedWorkIds);

            // On success opens MainActivity with 4 and true, and finishes so back does not return
            // to the guide.
            MainActivity.startActivity(this, 4, true);
            finish();
        } else {
            //统计添加漫画到书架
            reportBookshelfAdd("wxc_comic_add_bookshelf_req_error", selectedWorkIds);
            // On failure the toast text depends on whether the device reports a network
            // connection.
            if (isNetworkConnected()) {
                showToast("网络好像不太好，过几分钟刷新试试 >_<");
            } else {
                showToast("网络断开了欸 >_<");
            }
        }
    }

    /**
     * Clickability and the enabled look depend only on whether the given checked works list is
     * non-empty; callers pass the lists of the current sex. In type B an empty tag list replaces
     * the text only, so with no tags and no works the button stays disabled and shows the tag
     * prompt.
     */
    private void refreshSubmitButton(List<NewUserGuideBean.WorksBean> checkedWorks, List<NewUserGuideBean.TagsWorksBean> checkedTags) {
        if (!checkedWorks.isEmpty()) {
            submitButton.setClickable(true);
            submitButton.setText("一键收藏 · 开启追漫之旅");
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setBackgroundResource(R.drawable.red_round_bg);
        } else {
            submitButton.setClickable(false);
            submitButton.setText("请选择喜欢的作品");
            submitButton.setTextColor(getResources().getColor(R.color.light_color));
            submitButton.setBackgroundResource(R.drawable.bg_f3f3f6_90);
        }
        if ("B".equals(guideType) && checkedTags.isEmpty()) {
            submitButton.setText("请选择标签");
        }
    }

    private View createHeaderView() {
        // Inflated against the recycler's parent with attachToRoot false, so layout params resolve
        // without attaching; the adapter adds the view as its header.
        View headerView = getLayoutInflater().inflate(R.layout.item_new_user_guide_header, (ViewGroup) worksRecycler.getParent(), false);
        girlView = headerView.findViewById(R.id.new_user_guide_girl);
        boyView = headerView.findViewById(R.id.new_user_guide_boy);
        // Both toggles start at the same 130 by 52 size in the units setViewLayoutParams uses.
        CommonUtils.setViewLayoutParams(girlView, 130, 52);
        CommonUtils.setViewLayoutParams(boyView, 130, 52);

        // This listener runs on every layout pass; animateSexHeaderOnce turns all calls after the
        // first into no-ops.
        girlView.getViewTreeObserver().addOnGlobalLayoutListener(this::animateSexHeaderOnce);
        girlView.setOnClickListener(this::onGirlClick);
        boyView.setOnClickListener(this::onBoyClick);

        RecyclerView tagRecycler = headerView.findViewById(R.id.new_user_guide_tag_rlv);
        tagRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Tag grid of three columns with 12dp spacing.
        tagRecycler.addItemDecoration(new WorksRecyclerItemDecoration(DensityUtils.dp2px(12), 3));
        tagRecycler.setAdapter(tagAdapter);

        return headerView;
    }

    private void animateSexHeaderOnce() {
        if (!headerAnimated) {
            // The first pass grows the girl toggle to match the default female selection, with no
            // listener and no delay.
            headerAnimated = true;
            //性别选择打开时候的动画
            MMAnimationUtils.selectSexBigAnimate(girlView, SEX_FEMALE, null, 0L);
        }
    }

    private void onGirlClick(View view) {
        // Tapping the active sex does nothing, so animations and list swaps happen only on a real
        // change.
        if (sexType == SEX_FEMALE) {
            return;
        }
        switchSex(R.drawable.bg_girl_s, R.drawable.bg_boy, SEX_FEMALE, femaleTags, femaleDisplayWorks, femaleWorks);
        // The button reflects female selections kept from before the switch.
        refreshSubmitButton(checkedFemaleWorks, checkedFemaleTags);
    }

    private void onBoyClick(View view) {
        if (sexType == SEX_MALE) {
            return;
        }
        // The boy click resets the girl toggle to its starting size before switching; onGirlClick
        // has no matching reset.
        CommonUtils.setViewLayoutParams(girlView, 130, 52);
        switchSex(R.drawable.bg_girl, R.drawable.bg_boy_s, SEX_MALE, maleTags, maleDisplayWorks, maleWorks);
        refreshSubmitButton(checkedMaleWorks, checkedMaleTags);
    }

    private void onWorkItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the data list and excludes the header.
        NewUserGuideBean.WorksBean entity = (NewUserGuideBean.WorksBean) adapter.getData().get(position);
        // getViewByPosition takes an adapter position that counts header rows, so data item 0 with
        // one header is adapter position 1.
        int viewPosition = position + adapter.getHeaderLayoutCount();
        CheckBox checkBox = (CheckBox) adapter.getViewByPosition(viewPosition, R.id.cb_new_user_guide_check);

        // A row whose checkbox is not found is treated as unchecked, so such a click always
        // selects; the unselect branch runs only with a found checkbox.
        if (checkBox == null || (!checkBox.isChecked()))  {
            //未选中状态，添加
            entity.setChecked(true);
            if (checkBox != null)
                checkBox.setChecked(true);
            if (sexType == SEX_FEMALE) {
                // The add does not check for an existing entry, so the checked list can hold an
                // entity once per select.
                checkedFemaleWorks.add(entity);
            } else if (sexType == SEX_MALE) {
                checkedMaleWorks.add(entity);
            }
            if ("A".equals(guideType)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_sex_rec10039_tick_click", onPageName());
            } else if ("B".equals(guideType)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_rec10039_tick_click", onPageName());
            }
        } else {
            //选中状态，取消
            entity.setChecked(false);
            checkBox.setChecked(false);
            if (sexType == SEX_FEMALE) {
                checkedFemaleWorks.remove(entity);
            } else if (sexType == SEX_MALE) {
                checkedMaleWorks.remove(entity);
            }
            if ("A".equals(guideType)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_sex_rec10039_untick_click", onPageName());
            } else if ("B".equals(guideType)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_tag_rec10039_untick_click", onPageName());
            }
        }

        // Refreshes the button from the lists of the sex that was active for this click.
        if (sexType == SEX_FEMALE) {
            refreshSubmitButton(checkedFemaleWorks, checkedFemaleTags);
        } else if (sexType == SEX_MALE) {
            refreshSubmitButton(checkedMaleWorks, checkedMaleTags);
        }
    }

    /**
     * 性别选择
     * @param oldSexBg 女性按钮背景
     * @param newSexBg 男性按钮背景
     * @param sexType 新性别
     */
    private void switchSex(int oldSexBg, int newSexBg, int sexType, List<NewUserGuideBean.TagsWorksBean> tagList, List<NewUserGuideBean.WorksBean> worksList, List<NewUserGuideBean.WorksBean> checkList) {
        CommonUtils.setMainSex(sexType);
        if (sexType == SEX_FEMALE) {
            animateSexSelectSmall(newSexBg, SEX_MALE, boyView);
            animateSexSelectBig(oldSexBg, sexType, girlView);
        } else if (sexType == SEX_MALE) {
            animateSexSelectSmall(oldSexBg, SEX_FEMALE, girlView);
            animateSexSelectBig(newSexBg, sexType, boyView);
        }
        this.sexType = sexType;
        // Type B swaps in the new sex's tags and display works; type A shows that sex's full works
        // list, passed as checkList, and its checked list is left as it was.
        if ("B".equals(guideType)) {
            reportTagShow();
            tagAdapter.setNewData(tagList);
            worksAdapter.setNewData(worksList);
        } else if ("A".equals(guideType)) {
            reportWorksShow();
            worksAdapter.setNewData(checkList);
        }
    }

    private void onTagErrorClick(View view) {
        // Retries the same request; the next response hides the error view before handling the
        // result.
        requestPreferenceWorks();
    }

    private void onSubmitClick(View view) {
        // Cleared first so repeated clicks do not accumulate ids.
        selectedWorkIds.clear();
        selectedTagIds.clear();
        if (sexType == SEX_FEMALE) {
            for (NewUserGuideBean.TagsWorksBean entity : checkedFemaleTags) {
                // Only tags whose own checked flag is set are sent.
                if (entity.isChecked()) {
                    selectedTagIds.add(entity.getId());
                }
            }
            for (NewUserGuideBean.WorksBean worksEntity : checkedFemaleWorks) {
                // Ids become strings by concatenation before being posted.
                selectedWorkIds.add("" + worksEntity.getId());
            }
        } else if (sexType == SEX_MALE) {
            for (NewUserGuideBean.TagsWorksBean entity : checkedMaleTags) {
                if (entity.isChecked()) {
                    selectedTagIds.add(entity.getId());
                }
            }
            for (NewUserGuideBean.WorksBean worksEntity : checkedMaleWorks) {
                selectedWorkIds.add("" + worksEntity.getId());
            }
        }
        // An empty selection shows a toast and sends nothing.
        if (!selectedWorkIds.isEmpty()) {
            submitPreferences();
        } else {
            showToast(getResources().getString(R.string.new_user_guide_btn_no_check));
        }

        // Click events are logged even when nothing was submitted; the per-item loop then logs
        // nothing.
        if ("A".equals(guideType)) {
            StatisticalUtils.eventCount("wxc_appstart_preference_sex_rec10039_submit_click", onPageName());
            for (String comicId : selectedWorkIds) {
                WKParams mKeyAndValue = new WKParams(onPageName());
                mKeyAndValue.setResource_id("1020037");
                mKeyAndValue.setComic_id(comicId);
                StatisticalUtils.eventValueCount("wxc_appstart_preference_sex_rec10039_item_click", mKeyAndValue);
            }
        } else if ("B".equals(guideType)) {
            StatisticalUtils.eventCount("wxc_appstart_preference_tag_rec10039_submit_click", onPageName());
            for (String comicId : selectedWorkIds) {
                WKParams mKeyAndValue = new WKParams(onPageName());
                mKeyAndValue.setResource_id("1020037");
                mKeyAndValue.setComic_id(comicId);
                StatisticalUtils.eventValueCount("wxc_appstart_preference_tag_rec10039_item_click", mKeyAndValue);
            }
        }
    }

    /**
     * Skipping reports the skip, opens MainActivity with true and finishes; no preferences are
     * sent.
     */
    private void onSkipClick(View view) {
        StatisticalUtils.eventCount("wxc_appstart_preference_skip_click", onPageName());

        reportSkip();
        MainActivity.startActivity(this, true);
        finish();
    }


    /**
     * Per-sex state: tags come from a type B reply, works is the full type A list, display works
     * is the type B list built from checked tags, and checked works is what submit sends.
     */
    private List<NewUserGuideBean.TagsWorksBean> femaleTags = new ArrayList<>();
    private List<NewUserGuideBean.TagsWorksBean> checkedFemaleTags = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> femaleWorks = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> femaleDisplayWorks = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> checkedFemaleWorks = new ArrayList<>();

    private List<NewUserGuideBean.TagsWorksBean> maleTags = new ArrayList<>();
    private List<NewUserGuideBean.TagsWorksBean> checkedMaleTags = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> maleWorks = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> maleDisplayWorks = new ArrayList<>();
    private List<NewUserGuideBean.WorksBean> checkedMaleWorks = new ArrayList<>();

    /**
     * Handles the guide request and fills the per-sex lists according to the reply's type.
     */
    class DataResponse implements IDataResponse {

        @Override
        public void onResponse(BaseData data) {
            // Returns without touching any view when the error view was never bound.
            if (tagErrorView == null)
                return;
            // Hidden at the start of every reply, so a successful retry clears an earlier error
            // message.
            tagErrorView.setVisibility(View.GONE);
            if (DataRequestTool.noError(NewUserGuideActivity.this, data, false)) {
                StatisticalUtils.eventCount("wxc_appstart_preference_req_succ", onPageName());

                if (data.getData() instanceof NewUserGuideBean) {
                    NewUserGuideBean.DataBean bean = ((NewUserGuideBean) data.getData()).getData();
                    // The type decides the adapter mode and every later "A"/"B" branch.
                    guideType = bean.getType();
                    worksAdapter.setType(guideType);
                    if ("B".equals(guideType)) {
                        reportTagShow();
                        femaleTags = parseTagList(bean.getFemale());
                        maleTags = parseTagList(bean.getMale());

                        tagAdapter.setNewData(femaleTags);

                        submitButton.setText("请选择标签");
                        // Type B starts with the button disabled, since no tags are checked yet.
                        submitButton.setClickable(false);
                    } else if ("A".equals(guideType)) {
                        reportWorksShow();
                        femaleWorks = parseWorkList(bean.getFemale());
                        maleWorks = parseWorkList(bean.getMale());

                        worksAdapter.setNewData(femaleWorks);
                        // In type A every work of both sexes starts selected, so users untick to
                        // drop works and switching sex keeps the full selection.
                        checkedFemaleWorks.addAll(femaleWorks);
                        checkedMaleWorks.addAll(maleWorks);
                        refreshSubmitButton(checkedFemaleWorks, checkedFemaleTags);
                    }
                    // 列表底部增加占位视图
                    if (worksAdapter.getFooterLayoutCount() == 0) {
                        // A 114dp spacer is added once; the footer count check keeps retries from
                        // stacking more.
                        View footerView = new View(NewUserGuideActivity.this);
                        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(114)));
                        worksAdapter.addFooterView(footerView);
                    }
                }
            } else {
                // Code 12002 logs the success event but shows an empty-list reload prompt; other
                // errors log the error event and show a failure prompt.
                if (12002 == data.getCode()) {
                    StatisticalUtils.eventCount("wxc_appstart_preference_req_succ", onPageName());
                    tagErrorView.setVisibility(View.VISIBLE);
                    tagErrorView.setText("这空空的>_<，请点击重新加载～");
                } else {
                    StatisticalUtils.eventCount("wxc_appstart_preference_req_error", onPageName());
                    tagErrorView.setVisibility(View.VISIBLE);
                    tagErrorView.setText("唉呀！加载失败，请点击重新加载～");
                }
            }
        }
    }

    /**
     * Turns the untyped response field into a typed list by serializing it to JSON with Gson and
     * parsing it back; any exception returns null, and a null input also yields null.
     */
    private List<NewUserGuideBean.TagsWorksBean> parseTagList(Object listObj) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(listObj), new TypeToken<List<NewUserGuideBean.TagsWorksBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same JSON round trip as parseTagList, typed as works. Returns an empty list on any failure.
     */
    private List<NewUserGuideBean.WorksBean> parseWorkList(Object listObj) {
        try {
            Gson gson = new Gson();
            List<NewUserGuideBean.WorksBean> list = gson.fromJson(gson.toJson(listObj), new TypeToken<List<NewUserGuideBean.WorksBean>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (Exception e) {
        }
        return new ArrayList<>();
    }

    /**
     * Grows the given toggle; its background is set when the animation starts and the other
     * callbacks do nothing.
     */
    private void animateSexSelectBig(int sexBg, int sexType, ImageView imageView) {
        MMAnimationUtils.selectSexBigAnimate(imageView, sexType, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setBackgroundResource(sexBg);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shrinks the given toggle, setting its background when the animation starts.
     */
    private void animateSexSelectSmall(int sexBg, int sexType, ImageView imageView) {
        MMAnimationUtils.selectSexSmallAnimate(imageView, sexType, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setBackgroundResource(sexBg);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
