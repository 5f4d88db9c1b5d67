/*
 * Lists the user's saved picture books in edit mode; each row has a cover, the title, how far the
 * user has read, how far the book has been updated, and a delete control. Reading progress is read
 * from the UserInfo SharedPreferences into each PictureBook once in the constructor and again
 * whenever the global notify listener fires, after which the list is redrawn. The adapter
 * registers itself in GlobalParams through a weak-reference forwarder. Delete taps go to the
 * GlobalParams delete callback with the row position and post id.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.callback.NotifyDataChangeListener;
import com.renrania.reader.domain.PictureBook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 编辑模式---我的漫画适配器
 *
 */
public class MineCartoonBookAdapter extends BaseAdapter {


    private static final String TAG = "MineCartoonBookAdapter";
    private Context context;
    public DisplayImageOptions options;
    private List<PictureBook> mDataList;

    /**
     * 漫画上次阅读到的章节
     */
    private String cartoonBookReadedChapter = "CARTOON_BOOK_READED_CHAPTER";

    /**
     * 漫画最新更新到第几话
     */
    private String cartoonBookUpdateChapter = "CARTOON_BOOK_UPDATE_CHAPTER";
    private SharedPreferences sp;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();


    /**
     * 初始化适配器
     */
    public MineCartoonBookAdapter(Context context, List<PictureBook> mDataList) {
        this.context = context;
        this.mDataList = mDataList;

        //注册阅读记录刷新回调
        GlobalParams.notifyDataListener = weakListener(this);

        sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Runs before any getView, so the first draw already has the progress texts filled in.
        setReaderData();

        //ImageLoader图片加载技术
        /****************************图片异步加载下*************************/
        // 显示图片的配置
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.cartoon_book) // 加载过程中显示的图片
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 创建配置过的DisplayImageOption对象
        /*****************************图片异步加载上*************************/
    }

    /**
     * This is a field initializer, so it is already set when the constructor registers a
     * forwarder to it globally.
     */
    NotifyDataChangeListener notifyDataListener = new NotifyDataChangeListener() {

        @Override
        public void notifyDataChangeListener() {

            // Reloads progress from preferences before redrawing, so rows show the new values
            // rather than those already stored in the PictureBook objects.
            setReaderData();
            notifyDataSetChanged();
        }
    };

    /**
     * The static GlobalParams field holds only this forwarder, which reaches the adapter through a
     * WeakReference, so the global registration alone does not keep the adapter and its Context
     * alive. Once the adapter is collected, ref.get returns null and the call does nothing.
     */
    private static NotifyDataChangeListener weakListener(MineCartoonBookAdapter adapter) {
        final WeakReference<MineCartoonBookAdapter> ref = new WeakReference<MineCartoonBookAdapter>(adapter);
        return new NotifyDataChangeListener() {
            @Override
            public void notifyDataChangeListener() {
                MineCartoonBookAdapter a = ref.get();
                if (a != null) a.notifyDataListener.notifyDataChangeListener();
            }
        };
    }

    /**
     * Writes the progress texts into the list's PictureBook objects, so getView only reads them. A
     * missing key defaults to 1; for example, a book with no saved entries shows read chapter 1
     * and update chapter 1. Each run does two preference reads per book.
     */
    private void setReaderData() {
        for (int i = 0; i < mDataList.size(); i++) {
            Log.i(TAG, i + "-----前-------------" + mDataList.get(i));
            int readedChapter = sp.getInt(cartoonBookReadedChapter + mDataList.get(i).getFront_id(), 1);
            int updateChapter = sp.getInt(cartoonBookUpdateChapter + mDataList.get(i).getFront_id(), 1);
            Log.i(TAG, i + "-----中-------------字段：" + cartoonBookReadedChapter + mDataList.get(i).getSerial_id() + " 章节：" + readedChapter);
            mDataList.get(i).setHaveReader("看到第" + readedChapter + "话");
            mDataList.get(i).setHaveUpdate("更新到第" + updateChapter + "话");

            Log.i(TAG, i + "-----后-------------" + mDataList.get(i));
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        View v;
        // A recycled row already has its holder and its image size; only a new row is inflated,
        // looked up and sized.
        if (convertView != null) {
            v = convertView;
            holder = (ViewHolder) v.getTag();

        } else {
            v = View.inflate(context, R.layout.item_mine_cartoon_book_list, null);
            holder = new ViewHolder();
            holder.ivCartoonBookIcon = (ImageView) v.findViewById(R.id.ivCartoonBookIcon);
            holder.tvBookName = (TextView) v.findViewById(R.id.tvBookName);
            holder.tvBookRead = (TextView) v.findViewById(R.id.tvBookRead);
            holder.tvBookUpdate = (TextView) v.findViewById(R.id.tvBookUpdate);
            holder.ll_deleteConversion = (RelativeLayout) v.findViewById(R.id.ll_deleteConversion);
            v.setTag(holder);
            parent.getWidth();

            float sample = 13333;
            // The width is screenWidth * 15 / 64 in integer steps, and the height is 4/3 of that
            // via 13333 / 10000. Example: screenWidth 720 gives 108000000 / 640000 = 168 wide and
            // (int)(168 * 13333 / 10000) = (int)223.99 = 223 high. screenWidth * 150000 stays
            // within int only up to a width of 14316 px.
            int layoutWidth = GlobalParams.screenWidth * 15 * 10000 / 640000;
            Log.i(TAG, "=2==screenWidth:" + GlobalParams.screenWidth + "  layoutWidth:" + layoutWidth + "  sample:" + sample + " height:" + (int) (layoutWidth * sample / 10000));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    layoutWidth,
                    (int) (layoutWidth * sample / 10000));
            // 动态修和图片的高度
            holder.ivCartoonBookIcon.setLayoutParams(params); // 给控件设置布局参数对象
        }

        holder.tvBookRead.setText(mDataList.get(position).getHaveReader());

        holder.tvBookUpdate.setText(mDataList.get(position).getHaveUpdate());

        holder.tvBookName.setText(mDataList.get(position).getPost_title());

        // With no attachment a fixed topic drawable is set, which also replaces the image of a
        // recycled row.
        if (mDataList.get(position).getAttachment() == null) {
            holder.ivCartoonBookIcon.setImageResource(R.drawable.iv_topic);
        } else {
            ImageLoader.getInstance().displayImage(mDataList.get(position).getAttachment().getFile(), holder.ivCartoonBookIcon, options, animateFirstListener);


        }
        // Rebound on every call, so the callback gets this row's current position and post id; if
        // no delete callback is registered, the tap does nothing.
        holder.ll_deleteConversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GlobalParams.deleteCartoonBookCallback != null)
                    GlobalParams.deleteCartoonBookCallback.onDeleteCallback(position, mDataList.get(position).getPost_id());
            }
        });
        return v;
    }

    class ViewHolder {

        ImageView ivCartoonBookIcon;
        RelativeLayout ll_deleteConversion;
        TextView tvBookName;
        TextView tvBookRead;
        TextView tvBookUpdate;

    }

}
