/*
 * Download opens the url, streams it into the local file in 8 KB chunks, reports percentage
 * changes to the listener, and reports success only when the byte count equals the expected size
 * given to the constructor. getUrlFileSize is a separate call that can supply that size; both
 * share open for their timeouts.
 */
package com.cydafen.dingxin.download;

import com.cydafen.dingxin.download.base.IDownloadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one url into one local file for a DownloadTask. It reports the file's percentage and
 * its success; a failure or a pause (the thread interrupted) is the false that Download returns.
 */
public class HttpDownloader {

	private String mTaskID;
	private String mUrl;
	private String mLocalPath;
	private long mUrlSize;
	private IDownloadTaskListener mListener;

	public HttpDownloader(String strTaskID, String strUrl, String strLocalPath, long lUrlSize,
			IDownloadTaskListener listener) {
		mTaskID = strTaskID;
		mUrl = strUrl;
		mLocalPath = strLocalPath;
		mUrlSize = lUrlSize;
		mListener = listener;
	}

	public boolean Download() {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(mLocalPath);
			// Creates missing folders so FileOutputStream can open the path.
			file.getParentFile().mkdirs();
			conn = open(mUrl);
			// Any status other than 200 ends with false and no listener call.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = -1;
			int len;
			while ((len = in.read(buffer)) != -1) {
				if (Thread.currentThread().isInterrupted()) {
					return false;
				}
				out.write(buffer, 0, len);
				done += len;
				// Example: a size of 2,000,000 with 1,000,000 bytes done gives 50; the long
				// product avoids int overflow on large files.
				int progress = (int) (done * 100 / mUrlSize);
				// Only changed values are sent, and 100 is held back so the last report before
				// success is at most 99.
				if (progress != lastProgress && progress < 100) {
					lastProgress = progress;
					mListener.onDownloadProgressChange(mTaskID, progress);
				}
			}
			// A stream that ends early counts as failure; the partial file stays on disk.
			if (done != mUrlSize) {
				return false;
			}
			mListener.onDownloadSuccessed(mTaskID);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// the file's length from the server, -1 when unknown
	public long getUrlFileSize(String strUrl) {
		HttpURLConnection conn = null;
		try {
			conn = open(strUrl);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			// getContentLength gives -1 when the server sends no length.
			return conn.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String strUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}
}
