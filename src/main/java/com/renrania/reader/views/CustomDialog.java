/*
 * Shows an app-update prompt built from an UpdateBean: a title, HTML content in a scroll view
 * capped at 144dp, and either cancel and confirm buttons or, for a forced update, one confirm
 * button. All button taps go through one shared listener, which calls the confirm listener or
 * cancels the dialog. It then reports the choice to the server through onClickButton, with update
 * set to 1 for confirm and 0 for cancel. Only the three-argument constructor sets the UpdateBean
 * and confirm listener that onCreate and the click handler read; the other constructors leave both
 * null.
 */
package com.renrania.reader.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrania.reader.R;
import com.renrania.reader.bean.UpdateBean;
import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.datarequest.neworkWrapper.BaseData;
import com.renrania.reader.datarequest.neworkWrapper.DataRequestWrapper;
import com.renrania.reader.datarequest.neworkWrapper.IDataResponse;
import com.renrania.reader.request.ApiParams;
import com.renrania.reader.request.ServiceProvider;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.views.dialog.NormalBaseDialog;

public class CustomDialog extends NormalBaseDialog {

    private TextView title;
    private TextView  content;
    private OnConfirmListener confirmListener;
    private Context mContext;
    private UpdateBean mUpdateBean;
    private ScrollView mScrollView;
    private LinearLayout buttonLinearLayout;
    private TextView cancel;
    private TextView confirm;
	private TextView ok;

    public interface OnConfirmListener {
        void clickOk();
    }

    @Override
    public int findByRoot() {
        return R.layout.dialog_update;
    }

    public CustomDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public CustomDialog(Context context, OnConfirmListener confirmListener, UpdateBean updateBean) {
        super(context, R.style.mm_common_dialog);
        this.confirmListener = confirmListener;
        this.mUpdateBean = updateBean;
        mContext = context;
    }

    /**
     * One listener serves all three buttons and picks the action by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
                // Like the regular confirm, it resets isPauseDown, calls clickOk and logs
                // update=1, but the dialog stays open so a forced update cannot be dismissed.
                case R.id.button_update_ok1:
                    // 强制更新：不关闭弹窗
                    DataRequestWrapper.isPauseDown = false;
                    confirmListener.clickOk();
                    onClickButton(mUpdateBean.getData().getVersion_id(), mUpdateBean.getData().getNew_version(), 1);
                    break;
                case R.id.button_update_ok:
                    DataRequestWrapper.isPauseDown = false;
                    confirmListener.clickOk();
                    dismiss();
                    onClickButton(mUpdateBean.getData().getVersion_id(), mUpdateBean.getData().getNew_version(), 1);
                    break;
                // Cancel runs the dialog's cancel handling, then dismiss, and logs update=0.
                case R.id.button_update_cancel:
                    cancel();
                    dismiss();
                    onClickButton(mUpdateBean.getData().getVersion_id(), mUpdateBean.getData().getNew_version(), 0);
                    break;
                default:
                    break;
            }
		}
	};

    /**
     * Logs the user's decision for this version with version_id and new_version from the bean and
     * update as 1 or 0. The response callback is empty, so the result has no effect on the UI.
     */
    private void onClickButton(int version_id, String new_version, int update) {
        ApiParams apiParams = new ApiParams();
        apiParams.with(Constants.RequestAction.updataUserUpdateLog());
        apiParams.with("version_id", version_id);
        apiParams.with("new_version", new_version);
        apiParams.with("update", update);
        ServiceProvider.postAsyn(mContext, new IDataResponse() {
            @Override
            public void onResponse(BaseData result) {

            }
        }, apiParams, BaseData.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        content = (TextView) findViewById(R.id.update_text_content);
        buttonLinearLayout = (LinearLayout) findViewById(R.id.button_update_ll);
        mScrollView = (ScrollView) findViewById(R.id.update_text_content_slv);
        title = (TextView) findViewById(R.id.update_text_title);
        cancel = (TextView) findViewById(R.id.button_update_cancel);
        confirm = (TextView) findViewById(R.id.button_update_ok);
		ok = (TextView) findViewById(R.id.button_update_ok1);
        cancel.setOnClickListener(clickListener);
        confirm.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);

        // Type "1" lets the back key close the dialog. Type "2" is forced: it cannot be cancelled,
        // the two-button row is hidden and only the single confirm button shows. Any other type
        // keeps the layout's buttons and the default cancelable state.
        if("1".equals(mUpdateBean.getData().getType())){
            setCancelable(true);
        } else if ("2".equals(mUpdateBean.getData().getType())) {
            setCancelable(false);
            buttonLinearLayout.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
        }

		title.setText(mUpdateBean.getData().getTitle());
        // Content is parsed as HTML, so server markup is shown as styled text.
        content.setText(Html.fromHtml(mUpdateBean.getData().getContent()));
        // The listener stays registered and runs on every layout pass. Once the text is taller
        // than 144dp the scroll view is fixed at 144dp so the rest scrolls, e.g. 300dp of text
        // gives a 144dp viewport, while 100dp of text is left as laid out.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (content.getHeight() > DensityUtils.dp2px(144)){
                    mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(144)));
                }
            }
        });
    }

}
