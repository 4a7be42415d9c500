/*
 * Loads avatar bitmaps without blocking the caller, returning one at once when it is already
 * available and otherwise downloading it on a new thread. getAvatar serves the single file
 * avatar.png from the cache directory. getAvatars checks a static soft-reference memory cache
 * keyed by the last path segment of uri, then a file of that name, and only then the network.
 * Downloads post message what 1 or 2 to mHandler, which passes the bitmap to the callback and
 * writes it to disk through Tools. A null return means the result will arrive later through the
 * callback.
 */
package com.cydafen.dingxin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncDownloadAvatar {
	
	private Context context;
	private Handler mHandler;
	private String uri;
	/**
	 * Static, so all instances share it; the garbage collector may clear soft references under
	 * memory pressure, so an entry can be present while holding no bitmap.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>() ;
	
	public interface AvatarDownloadCallback {
		void onCallback(Bitmap avatar);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so construct on the
	 * main thread: callbacks then run there, and a thread without a Looper throws.
	 */
	@SuppressLint("HandlerLeak")
	public AsyncDownloadAvatar(Context context, final String uri, final AvatarDownloadCallback callback) {
		this.uri = uri;
		this.context = context;
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bitmap bm = (Bitmap) msg.obj;
				if(bm != null){
					callback.onCallback(bm);
					try {
						// A what value of 1 comes from getAvatar and stores the single avatar; 2
						// comes from getAvatars and stores it under its uri-derived key.
						if (msg.what == 1) {
							Tools.cacheAvatar(context, bm);
						} else if(msg.what == 2){
							String key = uri.substring(uri.lastIndexOf("/") + 1);
							Tools.cacheAvatars(context, key, bm);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		};
	}
	/**
	 * 获取头像，本地没有时从网络下载
	 */
	public Bitmap getAvatar() {
		Bitmap bitmap = null;
		File file = new File(context.getCacheDir(), "avatar.png");
		if (file.exists()) {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} else {
			if (uri != null && !uri.equals("")) {
				new Thread(){
					public void run() {
						Bitmap bm = Tools.getBitmapFromUri(uri);
						Message msg = mHandler.obtainMessage(1, bm);
						msg.sendToTarget();
					};
				}.start();
			}
		}
		return bitmap;
	}
	/**
	 * 按uri获取头像，依次从内存缓存、本地文件、网络获取
	 */
	public Bitmap getAvatars() {
		
		Bitmap bitmap = null;
		if (uri != null && !uri.equals("")) {
			// For a uri ending in a/b/c.png the key is c.png; a uri with no slash gives
			// lastIndexOf -1, so the whole string is the key.
			final String key = uri.substring(uri.lastIndexOf("/") + 1);			
			if(imageCache.containsKey(key)){
				SoftReference<Bitmap> sbm = imageCache.get(key);
				// The reference may have been cleared, so a null result falls through to the disk
				// lookup.
				bitmap = sbm.get();
				if(bitmap != null) return bitmap;		//从缓存中获取图片
			}
			
			File file = new File(context.getCacheDir(), key);
			if (file.exists()) {
				boolean flag = true ;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 2 decodes at half width and half height, a quarter of the
				// pixels; the retry uses 4, a sixteenth.
				opt.inSampleSize = 2;
				opt.inJustDecodeBounds = false;
				try{
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
				}catch(OutOfMemoryError e){
					if(!flag) bitmap.recycle();
					opt.inSampleSize = 4;
					opt.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
				}
			}
			if(bitmap != null){
				imageCache.put(key, new SoftReference<Bitmap>(bitmap));		//将内存中没有的头像 放入缓存
				return bitmap;
			}
			
			new Thread(){
				public void run() {
					Bitmap bm = Tools.getBitmapFromUri(uri);
					Message msg = mHandler.obtainMessage(2, bm);
					msg.sendToTarget();
					imageCache.put(key, new SoftReference<Bitmap>(bm));		//将内存中没有的头像 放入缓存
				};
			}.start();
		}
		return bitmap;
	}
	public static void clearCache(){
		imageCache.clear();
	}
}
