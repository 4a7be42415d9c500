/*
 * Shows images through the Universal Image Loader singleton, reads the EXIF rotation of a photo
 * file, rotates bitmaps, and deletes single files. The three display methods build the same
 * options and differ only in placeholder drawable and URL. Loaded images are cached in memory and
 * on disk. The loader must already be initialised before these calls. readPictureDegree and
 * rotateBitmap are meant to be chained to upright a photo.
 */
package com.cydafen.dingxin.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.cydafen.dingxin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

public class ImageUtils {
	/**
	 * 显示网络图片
	 * @param mImageView
	 * @param imageUrl
	 */
	public static void displayImageView(ImageView mImageView, String imageUrl){
		// The smallhead drawable is shown while loading, on failure, and for an empty or null URL.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.smallhead)			// 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.smallhead)			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageForEmptyUri(R.drawable.smallhead)		// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中  
			.build();									// 创建配置过得DisplayImageOption对象
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
	}
	/**
	 * Same as displayImageView but with the middlehead placeholder, for contact pictures.
	 */
	public static void displayContactImage(ImageView mImageView, String imageUrl){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.middlehead)			// 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.middlehead)			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageForEmptyUri(R.drawable.middlehead)		// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中  
			.build();									// 创建配置过得DisplayImageOption对象
		ImageLoader.getInstance().displayImage(imageUrl, mImageView, options);
}
	/**
	 * 显示默认图片
	 * @param mImageView
	 */
	public static void displayImageView(ImageView mImageView){
		// Passing a null URL makes the loader show the empty-URI image, so this always displays
		// the jijiu drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.jijiu)			// 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.jijiu)			// 设置图片加载/解码过程中错误时候显示的图片
			.showImageForEmptyUri(R.drawable.jijiu)		// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)						// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)							// 设置下载的图片是否缓存在SD卡中  
			.build();									// 创建配置过得DisplayImageOption对象
		ImageLoader.getInstance().displayImage(null, mImageView, options);
	}
	
	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Only the 90, 180 and 270 rotation tags change the result; normal, flipped, transposed or
		// missing tags give 0. An unreadable file also returns 0 after the IOException is printed.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 * 
	 * @param bitmap
	 * @param degress
	 * @return Bitmap
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
		// A new bitmap is created from the full source through the rotation matrix with filtering
		// on, so a 400x300 bitmap rotated 90 becomes 300x400. A null bitmap returns null.
		if (bitmap != null) {
			Matrix m = new Matrix();
			m.postRotate(degress);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
			return bitmap;
		}
		return bitmap;
	}
	
	
	/**
	 * 删除单个文件
	 * @param filePathAndName 被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean delFile(String filePathAndName) {
		// Returns true only if the file existed and delete succeeded. A null path throws
		// NullPointerException at toString, which is caught, so the result is false.
		boolean flag = false;
		try {
			String filePath = filePathAndName;
			filePath = filePath.toString();
			java.io.File myDelFile = new java.io.File(filePath);
			if (myDelFile != null && myDelFile.exists()) {
				if (myDelFile.delete()) {
					flag = true;
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

}
