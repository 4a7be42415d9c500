/*
 * Holds one task's parallel lists of URLs, local paths and sizes, and keeps their size sum in
 * step. It turns the percentage of the item being downloaded into a size-weighted percentage for
 * the whole task.
 */
package com.cydafen.dingxin.download;

import java.util.Vector;

public class DownloadTaskInfo
{
    private Vector<String> m_vctUrls;
    private Vector<String> m_vctLocPath;
    private Vector<Long> m_vctUrlSize;
    /**
     * Sum of all item sizes, rebuilt on every size change and used as the divisor in
     * setCurItemProgress.
     */
    private Long m_lUrlTotalSize = (long)0;
    
    private int m_nProgress = 0;            //任务完成的进度
    /**
     * Holds whatever setCurrentDownloadResult last stored; DownloadTask stores true after an item
     * downloads successfully.
     */
    private boolean m_isDownloadFailed;    //当前的下载结果，true : 任务下载成功， false : 任务下载失败

    private int mCurDownloadItem = 0;        //当前正在下载的项
    
    private String mTaskID;                    //当前任务的ID
    
    public DownloadTaskInfo(Vector<String> vctUrls,
            Vector<String> vctLocPath, 
            Vector<Long> vctUrlSize, 
            String strTaskID)
    {
        m_vctUrls = vctUrls;
        m_vctLocPath = vctLocPath;
        m_vctUrlSize = vctUrlSize;
        m_lUrlTotalSize = (long)0;
        m_isDownloadFailed = false;
        
        // Unknown sizes (below 1) still add to the sum here; setItemUrlSize rebuilds the sum once
        // real sizes are known.
        for (Long tmp : vctUrlSize)
        {
            m_lUrlTotalSize += tmp;
        }
        
        mTaskID = strTaskID;
    }
    
    public Vector<String> getUrls()
    {
        return m_vctUrls;
    }
    
    public Vector<String> getLocPath()
    {
        return m_vctLocPath;
    }
    
    public Vector<Long> getUrlSize()
    {
        return m_vctUrlSize;
    }
    
    public void setItemUrlSize(int nItem, long lSize)
    {    
        m_vctUrlSize.set(nItem, lSize);
        
        //重新更新totalSize
        m_lUrlTotalSize = (long)0;
        for (Long tmp : m_vctUrlSize)
        {
            m_lUrlTotalSize += tmp;
        }
    }
    
    public String getTaskID()
    {
        return mTaskID;
    }
    
    public int getProgress()
    {
        return m_nProgress;
    }
    
    //设置当前完成项任务的百分比的进度
    public void setCurItemProgress(int nProgress)
    {
        long lCurSize = 0;
        // Items before the current one count as fully done, so each adds 100 times its size;
        // dividing by the total size then yields 0 to 100.
        for (int i = 0; i < mCurDownloadItem; i++)
        {
            lCurSize += 100 * m_vctUrlSize.get(i);
        }
        
        lCurSize += nProgress * m_vctUrlSize.get(mCurDownloadItem);
        
        // Prevents division by zero when no size is known yet; progress then reads 0.
        if (m_lUrlTotalSize > 0)
        {
            m_nProgress = (int)(lCurSize / m_lUrlTotalSize);
        }
        else 
        {
            m_nProgress = 0;
        }
    }
    
    public void setCurDownloadItem(int nItem)
    {
        mCurDownloadItem = nItem;
    }
    
    public int getCurDownloadItem()
    {
        return mCurDownloadItem;
    }
    
    public boolean isFinish()
    {
        // True only when the last stored result is true and progress is exactly 100.
        return m_isDownloadFailed && (100 == m_nProgress);
    }
    
    public void setCurrentDownloadResult(boolean bResult)
    {
        m_isDownloadFailed = bResult;
    }
}
