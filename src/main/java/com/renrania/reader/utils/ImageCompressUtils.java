/*
 * Shrinks an image file into a JPEG at another path. copyImg decodes the source, downsampled by a
 * power-of-two factor from getSampleSize. Because isStrict is set, compressDimensionStrict then
 * rotates the image by direction degrees and scales it into a 640x960 box turned to match its
 * orientation, and compressQuality encodes it. The limits live in static fields shared by every
 * call, and copyImg returns the original path when decoding or writing fails.
 */
package com.renrania.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class ImageCompressUtils {
	private static final int DEFAULT_MAX_IMG_WIDTH = 640;
	private static final int DEFAULT_MAX_IMG_HEIGHT = 960;
	private static int maxImgWidth = DEFAULT_MAX_IMG_WIDTH;
	private static int maxImgHeight = DEFAULT_MAX_IMG_HEIGHT;
	private static Boolean isStrict = true;
	/**
	 * Target size in KB; zero or below skips the quality loop and encodes at quality 100.
	 */
	private static int maxImgSize = -1; //KB
	private static int qualitySpace = 5;

	 /**
	  * 把图片裁剪且放到指定位置
	  * @param oldPath 原始图片的存储路径
	  * @param newPath 要保存的图片路径
	  * @param direction
	  * @return 保存的图片路径
	  */
	 public static String copyImg(String oldPath, String newPath, int direction){
		File file = new File(newPath);
		// Creates the missing parent folders so the FileOutputStream can open the path.
		if(!file.exists()){
			File fileParent = new File(file.getParent());
			fileParent.mkdirs();
		}
		FileOutputStream fos=null;
		Bitmap bitmap=compressDimension(oldPath, direction);
		// When the source cannot be decoded, nothing is written and the original path is returned.
		if (bitmap == null) {
			return oldPath;
		}
		ByteArrayOutputStream baos=compressQuality(bitmap);
		byte[] bitmapByte=baos.toByteArray();
		try {
			fos = new FileOutputStream(newPath);
			fos.write(bitmapByte);
			return newPath;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return oldPath;
		} catch (IOException e) {
			e.printStackTrace();
			return oldPath;
		}finally{
			try {
				baos.close();
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	 }
	
	 /**
	  * comment 按尺寸压缩图片
	  * @param imgPath 原始图片的路径
	  * @return bitmap
	  */
	 public static Bitmap compressDimension(String imgPath, int direction) {
	
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the size into opts, without allocating pixels, so the sample
		// size can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opts);
		
		int imgHeight = opts.outHeight;
		int imgWidth = opts.outWidth;
		
		int sampleSize = getSampleSize(imgWidth, imgHeight, maxImgWidth, maxImgHeight);
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inSampleSize = sampleSize;
		newOpts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
		
		if (isStrict && bitmap != null) {
			bitmap = compressDimensionStrict(bitmap, direction);
		}
		return bitmap;
	}
	
	 /**
	  * comment 按质量压缩图片
	  * @param bitmap 原尺寸图片bitmap
	  * @return 压缩质量后的图片字节流
	  */
	public static ByteArrayOutputStream compressQuality(Bitmap bitmap) {
		int quality=100;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		if(maxImgSize > 0){
			//若指定限制最大图片尺寸,则迭代调整质量 直到满足该大小
			do{
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				// Quality drops after each encode. With maxImgSize 200 the tries are 100, 95, 90
				// and so on until the JPEG is at most 200 whole KB; the lowest quality tried is 5.
				quality -= qualitySpace;
			}while (baos.size()/1024 > maxImgSize && quality > 0);
			
		}else{
			//若无限制最大图片尺寸,则直接设定质量压缩为100%
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}
	
	 //换算图片压缩比例
	public static int getSampleSize(int rawWidth, int rawHeight, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Both size pairs are turned portrait (width not above height), so a landscape photo is
		// compared with the box the same way.
		if (rawWidth > rawHeight) {
			int tmp = rawWidth;
			rawWidth = rawHeight;
			rawHeight = tmp;
		}
		if (reqWidth > reqHeight) {
			int tmp = reqWidth;
			reqWidth = reqHeight;
			reqHeight = tmp;
		}
		if (rawWidth > reqWidth || rawHeight > reqHeight) {
			final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
			final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);
			// The larger rounded ratio wins, and values above 2 are floored to a power of two. For
			// example, 3000x4000 against 640x960 gives ratios 4 and 5, so 5 becomes 4 and the
			// decode is 750x1000.
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio ;
			if(inSampleSize > 2){
				int i = (int) (Math.log(inSampleSize)/Math.log(2));
				inSampleSize = (int) Math.pow(2, i);
			}
		}
		return inSampleSize;
	}
	
	/**
	  * 严格压缩，强制图片尺寸小于指定的最大值
	  * @param bitmap
	  * @param direction
	  * @return
	  */
	public static Bitmap compressDimensionStrict(Bitmap bitmap, int direction) {
		Bitmap resizeBitmap = bitmap;
		int rawWidth = bitmap.getWidth();
		int rawHeight = bitmap.getHeight();
		// The box follows the bitmap's orientation, and a square bitmap counts as landscape:
		// 1000x1000 gets 960x640 and, after the ratio step, 640x640.
		int reqWidth = rawWidth < rawHeight ? maxImgWidth : maxImgHeight;
		int reqHeight = rawWidth < rawHeight ? maxImgHeight : maxImgWidth;
		// Keeps the aspect ratio: 1500x2000 gives ratioX 2.34, so the target becomes 640x853. A
		// bitmap that already fits is enlarged below to the box with the same aspect ratio.
		if(rawWidth != reqWidth || rawHeight != reqHeight) {
			float ratioX = (float) rawWidth / (float) reqWidth; 
			float ratioY = (float) rawHeight / (float) reqHeight; 
			if (ratioX > ratioY) {
				reqHeight = (int)(rawHeight / ratioX);
			} else {
				reqWidth = (int)(rawWidth / ratioY);
			}
		}
		try {
			Matrix matrix = new Matrix();  
			matrix.postRotate(direction);
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);
			// The box was sized for the unrotated bitmap. A quarter turn swaps the rotated
			// bitmap's sides, so the target sides swap too.
			if(direction == 90 || direction == 270){
				int temp = reqWidth;
				reqWidth = reqHeight;
				reqHeight = temp;
			}
			resizeBitmap = Bitmap.createScaledBitmap(resizeBitmap, reqWidth, reqHeight, true);
			// The source is recycled only once a different bitmap exists. If rotation or scaling
			// fails, the last bitmap built is returned instead.
			if (resizeBitmap != bitmap) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		} 
		return resizeBitmap;
	}
}
