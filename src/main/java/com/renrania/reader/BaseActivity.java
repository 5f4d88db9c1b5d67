/*
 * Shared base for the app's activities. onCreate records the screen width, builds three Universal
 * Image Loader option sets and takes the ImageLoader singleton, so subclasses must call
 * super.onCreate before using those fields. getType classifies a server reply by its first
 * character. parseData uses that class to fill mDataList from a JSON array or mDataObject from a
 * JSON object with fastjson, loading the target type by name from the domain package.
 */
package com.renrania.reader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.alibaba.fastjson.JSON;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.renrania.reader.callback.AnimateFirstDisplayListener;
import com.renrania.reader.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import org.json.JSONObject;

public class BaseActivity<T> extends RoboSherlockFragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "BaseActivity";

	public static final int DATA_TYPE_NULL = 110;

	public static final int DATA_TYPE_JSON = 111;

	public static final int DATA_TYPE_JSONARRAY = 112;

	public static final int DATA_TYPE_STRING = 113;

	/**
	 * Filled only by parseData for array replies; keeps its previous value when parsing fails.
	 */
	public List<T> mDataList;

	/**
	 * Filled only by parseData for object replies.
	 */
	public T mDataObject;

	/**
	 * Request path that subclasses build before calling the network helper.
	 */
	public String subUrl;

	public ImageLoader imageLoader;

	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public DisplayImageOptions options;
	public DisplayImageOptions roundOptions;
	public DisplayImageOptions circleOptions;
	public ActionBar mActionBar;
	public int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreenWidth = DisplayUtil.getLcdWidth(this);

		// Square images with a hot-avatar placeholder, cached on disc only; the two sets below
		// also cache in memory and round corners with radius 10 and 50.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_author_avatar_hot)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		roundOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_author_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		circleOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.iv_author_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(50)).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * Looks only at the first character: null or "" gives DATA_TYPE_NULL, "{..." gives JSON,
	 * "[..." gives JSONARRAY, and anything else, including " {" with a leading space, gives
	 * STRING.
	 */
	public int getType(String data) {

		int type;

		if (TextUtils.isEmpty(data)) {

			type = DATA_TYPE_NULL;

		} else {

			char firstChar = data.charAt(0);

			if ('{' == firstChar) {

				type = DATA_TYPE_JSON;

			} else if ('[' == firstChar) {

				type = DATA_TYPE_JSONARRAY;

			} else {

				type = DATA_TYPE_STRING;
			}
		}

		return type;
	}

	/**
	 * JSONObject to pojo
	 * 
	 * @param data
	 *            data_string
	 * @param name
	 *            class_name
	 */
	public void parseData(String data, String name) {

		// Any failure, such as an unknown class name or malformed JSON, is printed and swallowed,
		// leaving both result fields unchanged.
		try {
			// name must be a simple class name in com.renrania.reader.domain, e.g. "PostComment"
			// becomes com.renrania.reader.domain.PostComment.
			String simpleClass = "com.renrania.reader.domain." + name;

			switch (getType(data)) {

			case DATA_TYPE_JSONARRAY:

				// Throws ClassNotFoundException when name is not a class in the domain package.
				Class cls = Class.forName(simpleClass);
				mDataList = JSON.parseArray(data, cls);
				break;

			case DATA_TYPE_JSON:

				// The org.json parse runs first, so text it rejects throws here before fastjson is
				// reached.
				JSONObject dataObject = new JSONObject(data);
				cls = Class.forName(simpleClass);
				// Unchecked cast; the class loaded from name must match the subclass's T.
				mDataObject = (T) JSON.parseObject(data, cls);
				break;

			case DATA_TYPE_STRING:

				// Plain-text replies are ignored.
				break;

			case DATA_TYPE_NULL:

				// Empty or null replies only show a short toast.
				Toast.makeText(this, "服务器忙,无数据", Toast.LENGTH_SHORT).show();
				break;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	

}
