/*
 * Drives the bookshelf list of novels and its multi-select manager mode. Selection lives in
 * checkedIds as string ids, with allChecked and managerMode as shared flags. setIsManager switches
 * the mode, setChecks toggles one row, setChecksAll selects or clears every row, and addData
 * carries an all-selected state over to newly appended pages. convert rebinds text and cover only
 * when the row's tag differs from the bean but always refreshes the select box, so calling
 * notifyDataSetChanged after a selection change is enough to redraw the checks.
 */
package com.renrania.reader.adapter.book;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BookCollectorAdapter extends BaseQuickAdapter<NovelDetailChildBean, BaseViewHolder> {
    /**
     * Ids are stored as String.valueOf(getId()), and every lookup converts the same way before
     * comparing.
     */
    public List<String> checkedIds = new ArrayList<>();
    public boolean allChecked;
    public boolean managerMode;

    public List<String> getCheckIds() {
        return checkedIds;
    }


    @Override
    public void addData(@NonNull Collection<? extends NovelDetailChildBean> newData) {
        // When every row is already selected, the incoming page is selected too, so allChecked
        // stays in line with checkedIds after more items load.
        if (allChecked) {
            for (int i = 0; i < newData.size(); i++) {
                String novelId = String.valueOf(((NovelDetailChildBean) ((ArrayList) newData).get(i)).getId());
                checkedIds.add(novelId);
            }
        }
        super.addData(newData);
    }

    public BookCollectorAdapter(Context context) {
        super(R.layout.item_book_collector);
    }

    /**
     * Toggles the novel at the given position, but only in manager mode. allChecked is recomputed by
     * count, e.g. 5 selected of 5 loaded gives true.
     */
    public void setChecks(int position) {
        if (managerMode) {
            String novelId = String.valueOf(getData().get(position).getId());
            if (!checkedIds.contains(novelId)) {
                checkedIds.add(novelId);
            } else {
                checkedIds.remove(novelId);
            }
            allChecked = (checkedIds.size() == getData().size());
            notifyDataSetChanged();
        }

    }

    /**
     * Rebuilds checkedIds from scratch: true selects every loaded id, and false leaves the list
     * empty.
     */
    public void setChecksAll(boolean isAll) {
        allChecked = isAll;
        checkedIds.clear();
        if (isAll) {
            for (int i = 0; i < getData().size(); i++) {
                String novelId = String.valueOf(getData().get(i).getId());
                checkedIds.add(novelId);
            }

        }
        notifyDataSetChanged();
    }

    public void setIsManager(boolean isManager) {
        managerMode = isManager;
        // Leaving manager mode drops the selection, so re-entering it starts with nothing checked.
        if (!managerMode) {
            checkedIds.clear();
            allChecked = false;
        }
        notifyDataSetChanged();
    }

    public boolean isManager() {
        return managerMode;
    }

    @Override
    public void convert(BaseViewHolder h, NovelDetailChildBean bean) {
        RelativeLayout rl = h.getView(R.id.item_book_collector_root);
        // The root's tag holds the last bound bean; when equals reports a match, the title, cover,
        // tag label and count are left as they are.
        if (!bean.equals(rl.getTag())) {
            //书籍名称
            h.setText(R.id.item_book_collector_title, bean.getTitle());
            //书籍封面
            SimpleDraweeView slv = h.getView(R.id.item_book_collector_slv);
            ImageLoaderUtils.displayImageDp(bean.getVertical_image_url(), slv, 90, 120);
            //分类标签
            TextView category = h.getView(R.id.item_collector_category);
            // A notice_update of 1 shows the update tag and -101 the recommended tag; any other
            // value hides the tag.
            if (bean.getNotice_update() == 1) {//是否更新
                category.setVisibility(View.VISIBLE);
                category.setText("更新");
                category.setBackgroundResource(R.drawable.tag_bg1);
            } else if (bean.getNotice_update() == -101) {
                category.setVisibility(View.VISIBLE);
                category.setText("推荐");
                category.setBackgroundResource(R.drawable.tag_bg);
            } else {
                category.setVisibility(View.GONE);
            }
            // Recommended entries hide the progress line with setVisible, which keeps its space.
            if (bean.getNotice_update() == -101) {
                h.setVisible(R.id.item_collector_sum_ll, false);
            } else {
                h.setVisible(R.id.item_collector_sum_ll, true);
                StringBuffer stringBuffer;
                if (bean.getStatus() == 3) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(bean.getMax_words_num()).append("话").append("(完)");
                } else {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append(bean.getMax_words_num()).append("话");
                }
                StringBuilder stringBuilder;
                // Builds read/total text. For example, words_num 5, max 20 and status 2 give
                // 5话/20话, and words_num 0, max 20 and status 3 give 未读/20话(完).
                if (0 == bean.getWords_num()) {
                    stringBuilder = new StringBuilder("未读/");
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(bean.getWords_num()).append("话/");
                }
                h.setText(R.id.item_collector_sum, stringBuilder.append(stringBuffer).toString());
            }

            // The tag is set only after all bindings, so a later convert with the same bean can
            // skip them.
            rl.setTag(bean);
        }

        // This stays outside the tag check so that toggling the mode redraws rows whose bean is
        // unchanged.
        if (managerMode) {
            h.setGone(R.id.rl_collector_select, true);
            h.addOnClickListener(R.id.rl_collector_select);
        } else {
            h.setGone(R.id.rl_collector_select, false);
        }

        // Checked state is refreshed on every bind, because selection changes never alter the bean
        // and so never reset the tag.
        if (checkedIds.contains(String.valueOf(bean.getId()))) {
            h.getView(R.id.iv_collector_select).setSelected(true);
        } else {
            h.getView(R.id.iv_collector_select).setSelected(false);
        }

    }
}
