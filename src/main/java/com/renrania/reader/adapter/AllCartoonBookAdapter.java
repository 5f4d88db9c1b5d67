/*
 * Shows every picture book as a three-column grid cell with a cover and serial title, reusing the
 * avatar grid's cell layout. Each getView call inflates a new cell and sizes the cover at a third
 * of the parent width less 15, and 1.326 times as tall. It loads the attachment file through the
 * shared ImageLoader singleton; the cells have no click handling.
 */
package com.renrania.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrania.reader.GlobalParams;
import com.renrania.reader.R;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.domain.PictureBook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 全部漫画书的布局(调用)
 */
public class AllCartoonBookAdapter extends BaseAdapter{
	private Context context;
	private static final String TAG = "AllComicStripAdapter";
	private List<PictureBook> mDataList;


	// default DisplayImageOptions
	public DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader;
	public AllCartoonBookAdapter(Context context, List<PictureBook> mDataList) {
		this.context = context;
		this.mDataList = mDataList;
		
		// cartoon_book shows while loading; images are cached in memory and on disk and decoded as
		// RGB_565 at the view's exact size.
		options= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.cartoon_book)//加载时的图片
		.cacheInMemory(true)//是否缓存到内存
		.cacheOnDisc(true)//是否缓存到磁盘
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();

		imageLoader = ImageLoader.getInstance();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_mine_author_gridview, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_mine_item_icon);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_homeitem_name);

		int parentWidth = parent.getWidth();
	    int layoutWidth;
		// Example with parent width 0 and a 1080 px screen: 1080 / 3 - 15 = 345 wide and (int)(345
		// * 13260 / 10000) = 457 high; the log below prints these values.
		if(parentWidth!=0){
			layoutWidth = parentWidth / 3 - 15;
		}else{
            layoutWidth = GlobalParams.screenWidth / 3 - 15;
		}
		float sample = 13260;//13260萎缩后的值(漫画书)
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				layoutWidth, (int) (layoutWidth * sample / 10000));
        Log.i(TAG,"=2==parentWidth:"+parentWidth+"  screenWidth:"+GlobalParams.screenWidth+"  layoutWidth:"+layoutWidth+" sample:"+sample +" height:"+(int) (layoutWidth * sample / 10000));
		iv_icon.setLayoutParams(params);
		iv_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A null attachment makes the chained getAttachment().getFile() throw, and the catch then
		// shows the bundled cartoon_book drawable instead of leaving the cell blank.
		try {
			imageLoader.displayImage(mDataList.get(position).getAttachment().getFile(), iv_icon,options, animateFirstListener);
		}catch (Exception e){
			iv_icon.setImageResource(R.drawable.cartoon_book);
			e.printStackTrace();
		}


			tv_name.setText(mDataList.get(position).getSerial_title());
		return view;
	}

}
