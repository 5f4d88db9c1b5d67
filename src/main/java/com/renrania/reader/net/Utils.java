/*
 * Helpers for network requests, hashing and image loading. Each request method builds a URL from
 * GlobalParams.IP, runs a GET or POST on a new thread through HttpClientUtil, and posts the
 * response string to the caller's Handler in a Message with the given what code, and arg1 where a
 * position is passed. The image helpers read file paths from the MediaStore, fetch images with
 * If-Modified-Since against a local file, and decode with inSampleSize, so that large images load
 * smaller. Callers receive results only through their Handler, never as return values of the
 * threaded methods.
 */
package com.renrania.reader.net;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.renrania.reader.GlobalParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils {

	protected static final String TAG = "Utils";
	/**
	 * Built once when the class loads, so every use in the process shares the same timestamped
	 * file name.
	 */
	private static Uri imageUri = Uri.parse("file:///mnt/sdcard/" + System.currentTimeMillis() + ".jpg");

	/**
	 * Returns the MD5 digest of str's bytes in the platform default charset as 32 lowercase hex
	 * characters, or null if any exception is thrown, including for a null str.
	 */
	public static String Md5(String str) {
		try {
			MessageDigest msgDigest;
			msgDigest = MessageDigest.getInstance("MD5");
			msgDigest.update(str.getBytes());
			byte[] digest = msgDigest.digest();
			StringBuffer hexString = new StringBuffer("");
			for (byte element : digest) {
				// Java bytes are signed, so a byte of -1 becomes 255 and prints as "ff"; a byte of
				// 10 gets a leading "0" and prints as "0a", keeping each byte at two characters.
				int i = element;
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(i));
			}
			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches subUrl with GET on a new thread and posts the response string to mHandler with what
	 * set to msgWhat; the call returns at once.
	 */
	public static void getDataFromNet(final String subUrl, final int msgWhat, final Handler mHandler, boolean show) {
		// For subUrl "getSpecialTopics" the URL is IP + "getSpecialTopics/?access_token=" + token,
		// so subUrl must not carry its own query string.
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(url);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				Log.i(TAG, "=====================加载数据完成可以关闭请求框:");
				// The message is handled on mHandler's looper thread, which lets the handler touch
				// views when it was created on the main thread.
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	// 获取数据参数在网址里
	public static void getDataFromNetParams(final String subUrl, final int msgWhat, final Handler mHandler,
			boolean show) {
		// Joins the token with "&", so subUrl must already include a "?" and its own query
		// parameters, for example "search?q=x".
		final String url = GlobalParams.IP + subUrl + "&access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(url);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same request as the four-argument form, and also logs the response body.
	 */
	public static void getDataFromNet(final String subUrl, final int msgWhat, final Handler mHandler) {
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(url);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	// 获取数据参数在网址里
	public static void getDataFromNetWX(final String fullUrl, final int msgWhat, final Handler mHandler) {
		// Uses fullUrl exactly as given; no server address or access token is added.
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(fullUrl);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	// 获取数据参数在网址里
	public static void getDataFromNetParams(final String subUrl, final int msgWhat, final Handler mHandler) {
		final String url = GlobalParams.IP + subUrl + "&access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(url);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Like getDataFromNet, but also puts position in arg1 so the handler can tell which list item
	 * the response belongs to.
	 */
	public static void getDataFromNetPosition(final String subUrl, final int msgWhat, final int position,
			final Handler mHandler) {
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.connGet(url);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.arg1 = position;// 参数一，存值
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Sends params as a POST body through HttpClientUtil.sendPost; the token still goes in the
	 * query string.
	 */
	public static void getDataFromNetByPost(final String subUrl, final int msgWhat,
			final Map<String, String> params, final Handler mHandler) {
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.sendPost(url,params);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	public static void getDataFromNetByPost(final String subUrl, final int msgWhat,
			final Map<String, String> params, final Handler mHandler, boolean show) {
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.sendPost(url,params);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * POST form that also returns position in arg1 for per-item handling.
	 */
	public static void getDataFromNetByPostPosition(final String subUrl, final int msgWhat,final int position,
			final Map<String, String> params, final Handler mHandler) {
		final String url = GlobalParams.IP + subUrl + "/?access_token=" + GlobalParams.ACCESS_TOKEN;
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.sendPost(url,params);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.arg1 = position;// 参数一，存值
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 专门用于帖子 item的收藏
	 * @param actionUrl
	 * @param username
	 * @param postId
	 * @param msgWhat
	 * @param position
	 * @param mHandler
	 */
	public static void setCollectPostPosition(final String actionUrl,final String username, final int postId,
			final int msgWhat, final int position,final Handler mHandler) {
		// Unlike the other requests, no access token is appended; the URL is IP + actionUrl + "/".
		final String url = GlobalParams.IP + actionUrl+"/";
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.sendPostInteger(url,username, postId);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.arg1 = position;// 参数一，存值
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 需要多个参数的接口处理
	 * @param subUrl
	 * @param params
	 * @param msgWhat
	 * @param position
	 * @param mHandler
	 */
	public static void sendPostMultiPosition(final String subUrl,final Map<String, String> params, final int msgWhat, final int position,
			final Handler mHandler) {
		// Multi-parameter POST to IP + subUrl + "/", with no token in the URL and position
		// returned in arg1.
		final String url = GlobalParams.IP + subUrl+"/";
		new Thread() {
			@Override
			public void run() {
				String data = HttpClientUtil.sendPostMulti(url,params);
				Message msg = new Message();
				msg.what = msgWhat;
				msg.arg1 = position;// 参数一，存值
				msg.obj = data;
				Log.i(TAG, "data:" + data);
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 获取合适的图片大小
	 * 
	 * @param uriList
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static List<Bitmap> getUsableImage(Activity activity, List<Uri> uriList) {
		// Decodes each content URI to a bitmap no larger than needed for the screen and returns
		// them in the order given.
		List<Bitmap> bitmapList = new ArrayList<Bitmap>();

		WindowManager manager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();

		for (int i = 0; i < uriList.size(); i++) {
			Cursor c = activity.getContentResolver().query(uriList.get(i), new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			// Moves to the first row; the first column then holds the file path from the DATA
			// column.
			c.moveToNext();
			String path = c.getString(0);
			c.close();

			Log.i(TAG, "uri:" + uriList.get(i));
			Log.i(TAG, "path:" + path);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// Integer division by screen size: a 2160x3840 image on a 1080x1920 screen gives
			// scaleX 2 and scaleY 2, so it is decoded at half size. The larger of the two ratios
			// is used.
			int scaleX = opts.outWidth / width;
			int scaleY = opts.outHeight / manager.getDefaultDisplay().getHeight();

			int scale = scaleX > scaleY ? scaleX : scaleY;

			Log.i(TAG, "scale:" + scale + "  scaleX:" + scaleX + "  scaleY:" + scaleY);

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scale;
			bitmapList.add(BitmapFactory.decodeFile(path, opts));
		}

		return bitmapList;
	}

	/**
	 * 得到绝对 路径
	 * 
	 * @param uri
	 * @return
	 */
	public static String getAbsolutePath(Activity activity, Uri uri) {
		// Resolves a content URI to a file path by reading the DATA column of the first row of the
		// MediaStore query.
		Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
		c.moveToNext();
		String absolutePath = c.getString(0);
		c.close();
		return absolutePath;
	}

	// 从网络中下载图片，如果本地不存在，则保存在本地上，如果存在，则与本地进行匹对
	public static void getBitmapFromNet(final Activity activity, final String url, final String path, final int what, final Handler mHandler) {

		// On failure the exception is printed and no message is sent, so the handler gets nothing.
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = getImage(activity, url, path);

					Message msg = new Message();
					msg.what = what;
					msg.obj = bitmap;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns null at once; the bitmaps arrive later as a List in msg.obj. An exception for any
	 * URL ends the loop, and no message is sent.
	 */
	public static List<Bitmap> getBitmapArray(final Activity activity, final List<String> urlList, final String path, final int what, final Handler mHandler) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<Bitmap> bitmapList = new ArrayList<Bitmap>();
					for (int i = 0; i < urlList.size(); i++) {
						Bitmap bitmap = getImage(activity, urlList.get(i), path);
						bitmapList.add(bitmap);
					}

					Message msg = new Message();
					msg.what = what;
					msg.obj = bitmapList;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	/**
	 * Downloads strUrl with a conditional GET against the file at path and returns a
	 * thumbnail-sized bitmap. A 200 response rewrites the file, a 304 response decodes the
	 * existing file, and any other code throws.
	 */
	public static Bitmap getImage(Activity activity, String strUrl, String path) throws Exception {
		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		File file = new File(path);
		// Sending the file's modification time lets the server reply 304 with no body when the
		// image has not changed since it was saved.
		if (file.exists()) {
			long lastModifiledTime = file.lastModified();
			conn.setIfModifiedSince(lastModifiledTime);
		}
		int code = conn.getResponseCode();
		System.out.println(code);
		if (code == 200) {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (true) {
				int length = in.read(buffer);
				if (length == -1) {
					break;
				}
				out.write(buffer, 0, length);
			}
			out.close();
			byte[] data = out.toByteArray();
			// the connection stream is used up, so decode from the downloaded bytes
			Bitmap bitmap = Utils.getUsableImage(activity, new ByteArrayInputStream(data));

			in.close();
			// The file is written after decoding, so its new modification time is used by the next
			// conditional request.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return bitmap;
		} else if (code == 304) {
			return Utils.getUsableImage(activity, file.getAbsolutePath());
		} else {
			throw new RuntimeException("网络异常: " + code);
		}
	}

	/**
	 * 对图片进行二次采样
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getUsableImage(Activity activity, String path, int sampleSize) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		WindowManager systemService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		opts.inJustDecodeBounds = false;
		// Any sampleSize of 1 or less, including 0 or a negative value, decodes at full size.
		opts.inSampleSize = sampleSize <= 1 ? 1 : sampleSize;
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the cost of
		// the alpha channel.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 对本地图片进行二次采样
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getUsableImage(Activity activity, String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		WindowManager systemService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// opts.outWidth 源图的宽度 opts.outHeight 源图的高度
		// Image width over screen width, so an image wider than the screen is sampled down.
		int scaleX = opts.outWidth / systemService.getDefaultDisplay().getWidth();
		Log.i(TAG, "opts.outWidth:"+ opts.outWidth +
				" Display().getWidth:"+systemService.getDefaultDisplay().getWidth());
		// Example: a 3000-pixel-wide image on a 1080-pixel screen gives 3000/1080 = 2; images
		// narrower than twice the screen width decode at full size.
		int scale = (scaleX > 1) ? scaleX : 1;

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scale;
		Log.i(TAG, "scaleX:"+scaleX + " scaleX:"+scaleX  + " scaleY:"+scaleX  );
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 对图片进行二次采样
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getUsableImage(Activity act, InputStream is) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass reads only the bounds, which consumes the stream; the real decode needs
		// it rewound.
		BitmapFactory.decodeStream(is, null, opts);

		WindowManager systemService = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
		// opts.outWidth 源图的宽度 opts.outHeight 源图的高度
		int scaleX = opts.outWidth / 100;
		int scaleY = opts.outHeight / 100;

		int sampleSize = scaleX < scaleY ? scaleX : scaleY;

		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize <= 1 ? 1 : sampleSize;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// rewind the stream read by the bounds pass
		if (is.markSupported()) {
			try {
				is.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return BitmapFactory.decodeStream(is, null, opts);
	}

	/**
	 * 通过Bitmap得到Drawable
	 */
	public static Drawable getDrawableByBitmap(Bitmap bitmap) {
		// Wraps the bitmap without a Resources object, so no screen density is applied to it.
		return new BitmapDrawable(bitmap);
	}
}
