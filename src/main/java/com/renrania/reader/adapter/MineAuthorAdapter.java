/*
 * Shows authors as a three-column grid of square avatars with names; tapping an avatar logs
 * analytics events and opens that author's intro screen. Unlike the home character grid, it
 * extends BaseAdapter directly and keeps its own image loader and first-display listener. Which
 * analytics event fires depends on GlobalParams.hot_or_all at tap time, so the same adapter serves
 * both the hot list and the all-authors list.
 */
package com.renrania.reader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.account.AuthorBriefIntroActivity;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.domain.Author;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页作者的适配器
 *
 */
public class MineAuthorAdapter extends BaseAdapter {


    private static final String TAG = "MineAuthorAdapter";
    private Context context;

    private List<Author> mDataList;
    //三方框架 图片加载类显示参数 设置类
    public DisplayImageOptions options;
    //加载图片imageLoader
    private ImageLoader imageLoader;
    //监听者
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 初始化适配器
     */
    public MineAuthorAdapter(Context context, List<Author> mDataList) {
        this.context = context;
        this.mDataList = mDataList;


        //ImageLoader图片加载技术
        /****************************图片异步加载下*******************/
        // 显示图片的配置
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.iv_author_avatar_hot_small) // 加载过程中显示的图片
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .cacheOnDisc(true).build(); // 创建一个配置对象

        // The shared loader singleton; it must already be initialised with a configuration before
        // the first displayImage call in getView.
        imageLoader = ImageLoader.getInstance();//get单例模式

        /*****************************图片异步加载上*******************/
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a new cell and ignores convertView, so nothing carries over between
        // positions.
        View view = View.inflate(context, R.layout.item_mine_author_gridview, null);
        // 从当前视图中找到ImageView对象
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_mine_item_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);
        // A third of the parent width less 15 px, falling back to the screen width while the
        // parent is not yet measured. Example: screenWidth 720 with an unmeasured parent gives 720
        // / 3 - 15 = 225.
        int layoutWidth = parent.getWidth() != 0 ? parent.getWidth() / 3 - 15 : GlobalParams.screenWidth / 3 - 15;
        // 设置图片布局参数
        // 创建父容器的布局参数并且将其设置给自己
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                layoutWidth, layoutWidth);
        // 动态修和图片的高度
        iv_icon.setLayoutParams(params); // 给控件设置布局参数对象
        iv_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        /***************************图片异步加载上****************/
        imageLoader.displayImage(mDataList.get(position).getAuthor_avatar(), iv_icon, options, animateFirstListener);

        /*****************************图片异步加载下****************/

        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the constant first in equals, a null hot_or_all counts as the hot list
                // instead of throwing.
                if ("all".equals(GlobalParams.hot_or_all)) {//全部作者
                    MobclickAgent.onEvent(context, "qbtx_to_zz");

                } else {//热门作者
                    MobclickAgent.onEvent(context, "rmtx_to_zz");
                }
                MobclickAgent.onEvent(context, "author");
                //获取头像点击跳转到作者界面
                Intent intent = new Intent(context, AuthorBriefIntroActivity.class);
                // position is the final parameter, fixed when this cell was built, so the intent
                // carries this author's user field and name.
                intent.putExtra("authorUser", mDataList.get(position).getAuthor_user());
                intent.putExtra("username", mDataList.get(position).getAuthor());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.stay);

            }
        });


        tv_name.setText(mDataList.get(position).getAuthor());

        return view;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
