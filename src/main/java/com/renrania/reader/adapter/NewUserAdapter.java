/*
 * Binds new-user recommendation rows through BaseQuickAdapter. convert loads a cover sized to the
 * screen width and sets the title and description. It also sets a tag label whose rounded
 * background takes its color from a fixed palette.
 */
package com.renrania.reader.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renrania.reader.R;
import com.renrania.reader.bean.childbean.NewUserRecomBean;
import com.renrania.reader.datarequest.imagewrapper.ImageLoaderUtils;
import com.renrania.reader.utils.DensityUtils;
import com.renrania.reader.utils.ScreenUtils;

import java.util.List;
import java.util.Random;

public class NewUserAdapter extends BaseQuickAdapter<NewUserRecomBean, BaseViewHolder> {

    /**
     * Palette for the tag background. Each bind parses one entry with Color.parseColor.
     */
    private String[] colors = {"#FF5A49", "#FF9E49", "#FFDC49", "#59DBC8", "#5965DB", "#9359DB", "#CF59DB", "#F855B0"};

    public NewUserAdapter(@Nullable List<NewUserRecomBean> data) {
        super(R.layout.item_new_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewUserRecomBean item) {
        ImageLoaderUtils.displayImageDp(item.getImage_url(), ((SimpleDraweeView) helper.getView(R.id.sdv_new_uset_cover)),
                ScreenUtils.getScreenWidth(mContext), (int) mContext.getResources().getDimension(R.dimen.new_user_cover_h));
        helper.setText(R.id.tv_new_user_desc, item.getDescription());
        helper.setText(R.id.tv_new_user_title, item.getTitle());
        helper.setText(R.id.tv_new_user_cate, item.getTag_name());
        // Corner radius of 4dp, converted to pixels for GradientDrawable.
        int radius = DensityUtils.dp2px(4.0F);
        // A random color is picked on every bind, so the same row can change color when it is
        // recycled or bound again.
        Random random = new Random();
        int color = Color.parseColor(colors[random.nextInt(colors.length)]);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        helper.getView(R.id.tv_new_user_cate).setBackground(drawable);


    }
}
