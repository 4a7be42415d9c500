/*
 * Stores lists as Java-serialized files under HWATCH_CACHE_PATH on external storage, one file per
 * type and uid, named by getFileName. The save methods overwrite the file with the whole list.
 * getCacheList reads it back through openCacheStream, which resolves only java.* classes and the
 * app's own classes. Any failure while reading yields an empty list.
 */
package com.cydafen.dingxin.utils;

import android.os.Environment;
import android.util.Log;

import com.cydafen.dingxin.entity.CareField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

public class CacheData {
	public static String USER_FUNCTION_DATA = "function_data";
	public static String CARE_FUN_ADD = "care_fun_add";
	public static String CARE_FUN_NO_ADD = "care_fun_no_add";
	public static String CONTACT_CACHE = "contact_cache";
	public static String CARE_CACHE_TYPE = "care_type";
	public static String HWATCH_CACHE_PATH = Environment.getExternalStorageDirectory().toString() + "/dxy_hwatch/data/cache/";
	
	/**
	 * 功能列表缓存
	 * @param uid
	 * @param list
	 */
	public static void saveFunctionList(String uid, List<CareField> list){
		// getFileName is evaluated before the File is made, so the cache directory exists before
		// any file operation.
		String path = HWATCH_CACHE_PATH + getFileName(CARE_CACHE_TYPE,uid);
		File f = new File(path);
		try {
			if(!f.exists()){
				f.createNewFile();
			}else{
				f.delete();
			}
			// FileOutputStream writes from the start of the file, so afterwards it holds only this
			// list.
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//存储缓存列表
	public static void saveCacheList(String type, String uid, List<?> list){
		String path = HWATCH_CACHE_PATH + getFileName(type, uid);
		File f = new File(path);
		try {
			if(!f.exists()){
				Log.e("saveCareList", "saveCareList.exists");
				f.createNewFile();
			}else{
				Log.e("saveCareList", "saveCareList.delete");
				f.delete();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(list);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//获取缓存列表
	public static ArrayList<Object> getCacheList(String type, String uid){
		// The caller gets a new list, so it is empty when the file is missing, unreadable, or
		// holds a rejected class, because every exception below is swallowed.
		ArrayList<Object> list = new ArrayList<Object>();
		String path = HWATCH_CACHE_PATH + getFileName(type, uid);
		try {
			ObjectInputStream ois = openCacheStream(path);
			ArrayList<Object> list_ext = (ArrayList<Object>)ois.readObject();
			list.addAll(list_ext);
			ois.close();
		}catch (Exception e) {
		}
		return list;
	}
	
	//读取缓存文件，只解析java.*和本应用自身的类
	private static ObjectInputStream openCacheStream(String path) throws IOException {
		// resolveClass strips the leading brackets of array names before checking them. "[I" gives
		// dims 1 and elem "I", a primitive array, and is accepted. "[Ljava.lang.String;" unwraps
		// to java.lang.String and is accepted. A class outside java.* and com.cydafen.dingxin.*
		// throws InvalidClassException.
		return new ObjectInputStream(new FileInputStream(path)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				String elem = name.substring(dims);
				if (dims > 0 && elem.length() == 1) {
					return super.resolveClass(desc);
				}
				if (dims > 0 && elem.startsWith("L") && elem.endsWith(";")) {
					elem = elem.substring(1, elem.length() - 1);
				}
				if (elem.startsWith("java.") || elem.startsWith("com.cydafen.dingxin.")) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "unexpected class in cache file");
			}
		};
	}
	
	//缓存数据文件名的格式
	public static String getFileName(String type, String uid){
		// Creates the cache directory as a side effect. Type care_type and uid 42 give
		// cachedata_42_care_type.dat.
		File file= new File(HWATCH_CACHE_PATH);
		if(!file.exists())
			file.mkdirs();
		String fileName = "cachedata_" + uid + "_" + type + ".dat";
		return fileName;
	}
}
