/*
 * Binds selectable tag checkboxes for the new-user guide. Each item's checked flag is kept in the
 * bean itself, and every user toggle is reported to the registered listener's add or remove.
 */
package com.renrania.reader.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrania.reader.R;
import com.renrania.reader.bean.NewUserGuideBean;

public class NewUserGuideTag1Adapter extends BaseQuickAdapter<NewUserGuideBean.TagsWorksBean, BaseViewHolder> {


    public OnCheckedChangeListener listener;


    public NewUserGuideTag1Adapter() {
        super(R.layout.item_new_user_guide_tag1, null);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, NewUserGuideBean.TagsWorksBean item) {

        CheckBox checkTag = (CheckBox) helper.getView(R.id.new_user_guide_tag);

        // Detached before setChecked so restoring a recycled row's state does not call
        // updateChecked and change a bean or the listener.
        checkTag.setOnCheckedChangeListener(null);
        checkTag.setChecked(item.isChecked());
        checkTag.setText(item.getTitle());

        checkTag.setOnCheckedChangeListener((buttonView, isChecked) -> updateChecked(item, buttonView, isChecked));
    }

    private void updateChecked(NewUserGuideBean.TagsWorksBean item, CompoundButton buttonView, boolean isChecked) {
        // The bean is updated first. The listener must be set before any toggle, or add/remove
        // throws NullPointerException.
        item.setChecked(isChecked);

        if (isChecked){
            listener.add(item);
        } else {
            listener.remove(item);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 多选后的监听事件
     */
    public interface OnCheckedChangeListener {
        void add(NewUserGuideBean.TagsWorksBean item);
        void remove(NewUserGuideBean.TagsWorksBean item);
    }

}
