package com.renrania.reader.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrania.reader.R;
import com.renrania.reader.bean.book.NovelDetailChildBean;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.StatisticalUtils;
import com.renrania.reader.utils.TimeUtils;
import com.renrania.reader.utils.WKParams;
import com.renrania.reader.views.shadowdrawable.ShadowDrawable;

/**
 * Purchase prompt for a novel. It shows price and balance, and the confirm button either pays or
 * leads to recharge, depending on the balance.
 */
public class NovelDetailPayDialog extends BottomBaseDialog {


    public TextView tvNovelBalance, tvNovelBalanceCount, tvNovelOriginalPrice, tvNovelPrice, tvNovelPay, tvNovelPayCount, tvNovelPayConfirm,
            tvNovelCurrentPrice, tvNovelBalanceHint, tvNovelExcessTime;

    private TextView tvNovelTitle;

    private LinearLayout llNovelPayConfirm;
    private RelativeLayout rlNovelOriginalPrice;
    private boolean isPay;

    private final Context mContext;
    private NovelDetailPayDialog.OnClickListener onClickListener;

    public NovelDetailPayDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    private void initView() {
        tvNovelTitle = findViewById(R.id.tv_novel_title);
        tvNovelPrice = findViewById(R.id.tv_novel_price);
        tvNovelCurrentPrice = findViewById(R.id.tv_novel_current_price);
        tvNovelOriginalPrice = findViewById(R.id.tv_novel_original_price);
        tvNovelExcessTime = findViewById(R.id.tv_novel_excess_time);
        tvNovelBalance = findViewById(R.id.tv_novel_balance);
        tvNovelBalanceCount = findViewById(R.id.tv_novel_balance_count);
        tvNovelBalanceHint = findViewById(R.id.tv_novel_balance_hint);
        tvNovelPay = findViewById(R.id.tv_novel_pay);
        tvNovelPayCount = findViewById(R.id.tv_novel_pay_count);
        tvNovelPayConfirm = findViewById(R.id.tv_novel_pay_confirm);
        llNovelPayConfirm = findViewById(R.id.ll_novel_pay_confirm);
        rlNovelOriginalPrice = findViewById(R.id.rl_novel_original_price);
        ShadowDrawable.setShadowDrawable(llNovelPayConfirm, mContext.getResources().getColor(R.color.main_color), DensityUtils.dp2px( 22), Color.parseColor("#81ff5a49"), DensityUtils.dp2px( 8), 0, DensityUtils.dp2px( 6));

        dialogAlpha = findViewById(R.id.v_dialog_shadow);
        dialogTranslation = findViewById(R.id.v_dialog_content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up here. Because Dialog calls onCreate on the first show(), setData
        // must be called after show().
        setContentView(R.layout.dialog_book_detail_buy);
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    public void setData(NovelDetailChildBean data, WKParams wkParams) {

        tvNovelTitle.setText(data.getTitle());
        NovelDetailChildBean.OfferBean offerBean = data.getOffer();
        // A missing pay section counts as a balance of 0.
        int balance = data.getPay() != null ? data.getPay().getTotal_coins() : 0;
        tvNovelOriginalPrice.getPaint().setAntiAlias(true);
        int novelPrice;
        if (offerBean != null) {
            int type = offerBean.getType();
            switch (type) {
                // No break: type 1 also shows the remaining time, then falls through to the type 2
                // price display.
                case 1:
                    // End time is multiplied into milliseconds. The long literal keeps the product
                    // from overflowing: 3,000,000 × 1000 = 3,000,000,000 exceeds the int maximum
                    // of 2,147,483,647.
                    tvNovelExcessTime.setText(new StringBuilder(mContext.getResources().getText(R.string.novel_remaining_time)).append(TimeUtils.getFitTimeSpan(offerBean.getEnd_time() * 1000L, TimeUtils.getNowMills(), 3)));
                    tvNovelExcessTime.setVisibility(View.VISIBLE);
                case 2:
                    novelPrice = offerBean.getPrice();
                    tvNovelCurrentPrice.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), novelPrice));
                    rlNovelOriginalPrice.setVisibility(View.VISIBLE);
                    tvNovelOriginalPrice.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), data.getPay_price() + ""));
                    tvNovelPayCount.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), novelPrice));
                    break;

                default:
                    // Any other offer type prices the novel at 0, so the pay branch below is taken
                    // whenever the balance is zero or more.
                    novelPrice = 0;
                    break;
            }
        } else {
            novelPrice = data.getPay_price();
        }

        tvNovelBalanceCount.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), balance));
        // These replace any text set inside the switch, so what the user sees here is always
        // novelPrice.
        tvNovelCurrentPrice.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), novelPrice + ""));
        tvNovelPayCount.setText(String.format(mContext.getResources().getText(R.string.novel_price_count).toString(), novelPrice + ""));
        // Strictly less: a balance of 50 against a price of 50 counts as enough and shows the pay
        // label.
        if (balance < novelPrice) {
            tvNovelBalanceHint.setText(mContext.getResources().getText(R.string.novel_balance_hint));
            tvNovelBalanceHint.setVisibility(View.VISIBLE);
            tvNovelPayConfirm.setText(mContext.getResources().getText(R.string.recharge_pay_btn));
            isPay = false;
        } else {
            tvNovelPayConfirm.setText(mContext.getResources().getText(R.string.novel_pay_btn));
            isPay = true;
        }

        llNovelPayConfirm.setOnClickListener(v -> {
            // setOnClickListener must be called before the user can tap. The callback receives
            // true to pay and false to recharge.
            onClickListener.onClick(isPay);
        });

        // Logs a display event on every setData call.
        StatisticalUtils.eventValueCount(StatisticalUtils.showEventId(onEventName()), wkParams);
    }

    public void show(WKParams wkParams) {
        // Only this overload logs the open event. Plain show() does not.
        super.show();
        StatisticalUtils.eventValueCount(StatisticalUtils.openEventId(onEventName()), wkParams);
    }

    public String onEventName() {
        return "novel_home_paypop";
    }

    public void setOnClickListener(NovelDetailPayDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(boolean isPay);
    }

}
