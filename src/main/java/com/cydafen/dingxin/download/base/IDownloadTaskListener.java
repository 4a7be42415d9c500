package com.cydafen.dingxin.download.base;

/**
 * Callbacks of a download task, each with the task's id.
 */
public interface IDownloadTaskListener {

	/**
	 * HttpDownloader calls these on the thread running the download, not the UI thread.
	 */
	void onDownloadWait(String strTaskID);

	void onDownloadPauseWait(String strTaskID);

	void onDownloadFailed(String strTaskID);

	void onDownloadSuccessed(String strTaskID);

	void onDownloadPause(String strTaskID);

	// nNewProgress is a percentage, 0-100
	void onDownloadProgressChange(String strTaskID, int nNewProgress);
}
