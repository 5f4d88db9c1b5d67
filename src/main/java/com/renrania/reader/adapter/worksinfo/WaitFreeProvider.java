/*
 * Shows the wait-free row: a nonzero wait_unlock_time string is parsed to a long, formatted by
 * TimeUtils.showWaitTime and inserted into an HTML string resource. The help icon opens a
 * WaitFreeHelpDialog.
 */
package com.renrania.reader.adapter.worksinfo;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.WorkInfoBean;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.views.dialog.WaitFreeHelpDialog;

public class WaitFreeProvider extends BaseItemProvider<WorkInfoBean, BaseViewHolder> {
    public Context context;

    /**
     * Created once in the constructor and shared by every bind, so each click shows the same
     * dialog instance.
     */
    public final WaitFreeHelpDialog helpDialog;

    public WaitFreeProvider(Context context) {
        this.context = context;
        helpDialog=new WaitFreeHelpDialog(context);
    }

    @Override
    public int layout() {
        return R.layout.item_works_wait_free;
    }

    @Override
    public int viewType() {
        return WorksInfoAdapter.TYPE_WORKS_INFO_WAIT_FREE;
    }

    @Override
    public void convert(BaseViewHolder helper, final WorkInfoBean bean, int position) {
        // Null or "0" clears the unlock text, so a reused view does not keep its earlier text. Any
        // other value must be a decimal number, or Long.parseLong throws.
        if (bean.getWait_unlock_time() != null && !"0".equals(bean.getWait_unlock_time())) {
            long diff = Long.parseLong(bean.getWait_unlock_time());
            // Html.fromHtml renders the markup in the formatted resource string, so the text can
            // carry styling.
            helper.setText(R.id.iv_works_info_wait_free_unlock, Html.fromHtml(mContext
                    .getResources().getString(R.string.works_info_wait_free_unlock, TimeUtils.showWaitTime(diff))));
        } else {
            helper.setText(R.id.iv_works_info_wait_free_unlock, "");
        }
        // The listener is replaced on every bind, and each one shows the same shared dialog.
        helper.getView(R.id.iv_works_info_wait_free_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.show();
            }
        });

    }
}
