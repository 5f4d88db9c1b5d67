/*
 * Renders the author row as a horizontal nested list backed by one TopicInfoAuthorAdapter that
 * lives as long as the provider. convert returns early when the list's tag already equals the
 * bean; otherwise it sets up the layout manager, adapter, users and click handler, then tags the
 * view. focus() only raises a flag, and the adapter's focus runs on the next convert that passes
 * the tag check.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.adapter.TopicInfoAuthorAdapter;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.navigator.Navigator;
import com.zennora.lib_common.utils.SPUtils;

public class AuthorProvider extends BaseItemProvider<WorkInfoBean, BaseViewHolder> {
    public TopicInfoAuthorAdapter authorAdapter;
    public Context context;

    /**
     * Set by focus() and cleared in convert once authorAdapter.focus() has run.
     */
    public boolean focusPending = false;

    public AuthorProvider(Context context) {
        this.context = context;
        authorAdapter = new TopicInfoAuthorAdapter(context);
    }

    @Override
    public int layout() {
        return R.layout.item_user_list;
    }

    @Override
    public int viewType() {
        return WorksInfoAdapter.TYPE_WORKS_INFO_AUTHOR;
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean bean, int position) {
        RecyclerView item_user_list_rlv = helper.getView(R.id.item_user_list_rlv);
        item_user_list_rlv.setNestedScrollingEnabled(false);
        // The comparison uses WorkInfoBean.equals, so a bind with an equal bean returns here and
        // also leaves a pending focus untouched.
        if (bean.equals(item_user_list_rlv.getTag())) {
            return;
        }
        // View holders are recycled, so the layout manager is created only on the first bind of a
        // given RecyclerView.
        if (item_user_list_rlv.getLayoutManager() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            item_user_list_rlv.setLayoutManager(manager);
        }
        item_user_list_rlv.setAdapter(authorAdapter);
        authorAdapter.setUserBean(bean.getUsers(), TopicInfoAuthorAdapter.ITEM_TYPE_USER);

        authorAdapter.setOnRecyclerViewItemClickListener(new TopicInfoAuthorAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int position) {
                // Teen mode is read from preferences at click time, so a change applies without
                // rebinding, and while it is on, author clicks do nothing.
                boolean teenager_model = (boolean) SPUtils.get("share_data", SPUtils.TEENAGER_MODEL, false);
                if (teenager_model) return;
                // The position is checked against the bean's current user list before indexing,
                // which guards against a null or shorter list.
                if (bean.getUsers() != null && bean.getUsers().size() > position) {
                    Navigator.navigateToUserHomeActivity(context, bean.getUsers().get(position).getId());
                }
            }
        });

        if (focusPending) {
            authorAdapter.focus();
            focusPending = false;
        }
        // The tag is set last, so the early return above only matches a bean that was fully bound.
        item_user_list_rlv.setTag(bean);
    }

    public void focus() {
        focusPending = true;
    }

}
