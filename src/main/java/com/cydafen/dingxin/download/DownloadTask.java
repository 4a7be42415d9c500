/*
 * Runs one download task on the calling thread. It first resolves the size of any URL whose known
 * size is below 1, then downloads each URL in turn through HttpDownloader, passing itself as that
 * downloader's listener. Per-item progress coming back is turned into an overall task percentage
 * in DownloadTaskInfo and then forwarded to the outer listener. The final outcome is reported as
 * success, as pause when the thread was interrupted, or as failure.
 */
package com.cydafen.dingxin.download;

import com.cydafen.dingxin.download.base.IDownloadTaskListener;

//下载任务类
public class DownloadTask implements IDownloadTaskListener
{        
    /**
     * Shared progress and size state: Do advances the current item in it, and the HttpDownloader
     * callbacks read and update it through this object.
     */
    private DownloadTaskInfo mDownloadTaskInfo = null;

    //下载任务监听器
    private IDownloadTaskListener mDownloadTaskListener = null;
    
    //用来获取Url文件大小的下载器
    private HttpDownloader mDownloaderForGetUrlSize;
    
    public DownloadTask(DownloadTaskInfo downloadTaskInfo, IDownloadTaskListener downloadTaskListener)
    {
        mDownloadTaskInfo = downloadTaskInfo;
        mDownloadTaskListener = downloadTaskListener;
    }

    //线程的操作函数
    public void Do()
    {
        //发送下载开始的状态消息，这里要告诉调用者，当前下载的进度是多少
        mDownloadTaskListener.onDownloadProgressChange(mDownloadTaskInfo.getTaskID(), mDownloadTaskInfo.getProgress());
        
        long nUrlSize;
        // Sizes are resolved before any download so the total used for the percentage is complete.
        // A result of 0 or less for any item fails the whole task before any file is fetched.
        for (int i = 0; i < mDownloadTaskInfo.getUrls().size(); i++)
        {
            //未知长度的文件先获取真实的长度，获取失败则任务失败
            if (mDownloadTaskInfo.getUrlSize().get(i) < 1)
            {
                nUrlSize = getUrlFileSize(mDownloadTaskInfo.getUrls().get(i));
                mDownloadTaskInfo.setItemUrlSize(i, nUrlSize);
                if (nUrlSize < 1)
                {
                    mDownloadTaskListener.onDownloadFailed(mDownloadTaskInfo.getTaskID());
                    return;
                }
            }
        }
        
        HttpDownloader httpDownloader;
        
        for (int i = 0; i < mDownloadTaskInfo.getUrls().size(); i++)
        {
            httpDownloader = new HttpDownloader(mDownloadTaskInfo.getTaskID(), 
                    mDownloadTaskInfo.getUrls().get(i),
                    mDownloadTaskInfo.getLocPath().get(i),
                    mDownloadTaskInfo.getUrlSize().get(i),
                    this);
            
            // Set before Download so that progress callbacks made during that call are weighted
            // against the right item.
            mDownloadTaskInfo.setCurDownloadItem(i);        //设置当前下载任务的index
            
            boolean bDownloadResult = httpDownloader.Download();            
            mDownloadTaskInfo.setCurrentDownloadResult(bDownloadResult);
            
            //当前线程被中断时不再继续下载后面的文件
            if (Thread.currentThread().isInterrupted()){
                break;
            }
            if (!bDownloadResult)
            {
                break;
            }
        }
        
        // Success needs both the last stored item result to be true and overall progress to be
        // exactly 100, which only the last item's completion reaches.
        if (mDownloadTaskInfo.isFinish())
        {
            mDownloadTaskListener.onDownloadSuccessed(mDownloadTaskInfo.getTaskID());
        }
        else
        {
            //区分是手动暂停（线程被中断）还是下载出错
            if (Thread.currentThread().isInterrupted())
            {
                mDownloadTaskListener.onDownloadPause(mDownloadTaskInfo.getTaskID());
            }
            else
            {
                mDownloadTaskListener.onDownloadFailed(mDownloadTaskInfo.getTaskID());
            }
        }        
    }

    //添加外部接口来获取Url文件大小
    public long getUrlFileSize(String sUrl)
    {
        if (null == mDownloaderForGetUrlSize)
        {
            mDownloaderForGetUrlSize = new HttpDownloader(null, null, null, 0, this);
        }
        return mDownloaderForGetUrlSize.getUrlFileSize(sUrl);
    }

    @Override
    public void onDownloadWait(String strTaskID)
    {
    }

    @Override
    public void onDownloadFailed(String strTaskID)
    {
        System.out.println("downFailed---------");
        mDownloadTaskListener.onDownloadFailed(strTaskID);
    }

    @Override
    public void onDownloadSuccessed(String strTaskID)
    {
        // A finished item counts as 100 percent; overall progress reaches 100 only when this is
        // the last item.
        mDownloadTaskInfo.setCurItemProgress(100);
        mDownloadTaskListener.onDownloadProgressChange(strTaskID, mDownloadTaskInfo.getProgress());
    }

    @Override
    public void onDownloadPause(String strTaskID)
    {
        mDownloadTaskListener.onDownloadPause(strTaskID);
    }

    @Override
    public void onDownloadPauseWait(String strTaskID)
    {
    }

    @Override
    public void onDownloadProgressChange(String strTaskID, int nNewProgress)
    {
        // Converts item percentage to task percentage. For example, with items of 100 and 300
        // bytes, current item 1 at 50 gives (100*100 + 50*300) / 400 = 62.
        mDownloadTaskInfo.setCurItemProgress(nNewProgress);
        mDownloadTaskListener.onDownloadProgressChange(strTaskID, mDownloadTaskInfo.getProgress());
    }
 
}
