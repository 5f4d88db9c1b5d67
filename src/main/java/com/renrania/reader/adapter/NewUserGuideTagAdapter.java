/*
 * Binds tag checkboxes for the new-user guide, keeping selected tag ids in the tags list instead
 * of the beans. Each bind checks the box when its id is in tags, and each toggle adds or removes
 * the id. updateSelection then tells the listener whether any tag is selected.
 */
package com.renrania.reader.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.NewUserGuideSexBean;
import com.renrania.reader.utils.StatisticalUtils;

import java.util.ArrayList;
import java.util.List;

public class NewUserGuideTagAdapter extends BaseQuickAdapter<NewUserGuideSexBean.DataBean.TagBean, BaseViewHolder> {

    public OnCheckedChangeListener listener;

    public NewUserGuideTagAdapter() {
        super(R.layout.item_new_user_guide_tag, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewUserGuideSexBean.DataBean.TagBean item) {

        CheckBox checkTag = (CheckBox) helper.getView(R.id.new_user_guide_tag);

        checkTag.setText(item.getTitle());

        checkTag.setOnCheckedChangeListener(null);
        // Detached first so restoring a recycled row's state does not add or remove ids.
        checkTag.setChecked(tags.contains(item.getId()));

        checkTag.setOnCheckedChangeListener((buttonView, isChecked) -> onTagToggled(item, buttonView,isChecked));
    }

    /**
     * 保存了选中的tag
     */
    public List<String> tags = new ArrayList<>();

    private void onTagToggled(NewUserGuideSexBean.DataBean.TagBean item, CompoundButton buttonView, boolean isChecked) {
        // Checking sends a click statistic and appends the id; unchecking removes one occurrence
        // via List.remove(Object).
        if (isChecked){
            StatisticalUtils.eventCount("wxc_appstart_preference_tag_options_click", "preference_page");
            tags.add(item.getId());
        }else {
            tags.remove(item.getId());
        }
        updateSelection();


    }

    /**
     * Reports true when at least one id is held and false when the list is empty. The listener
     * must be set beforehand, or this throws NullPointerException.
     */
    public final void updateSelection() {
        if (tags.size() == 0){
            listener.onCheckedChanged(false);
        } else{
            listener.onCheckedChanged(true);
        }
    }

    /**
     * Returns the live list, so changes made by the caller affect what convert checks on the next
     * bind.
     */
    public List<String> getTags(){
        return tags;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 多选后的监听事件
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean b);
    }

}
