/*
 * Singleton queue of download tasks served by a pool of three worker threads. AddTask wraps the
 * URL lists in a DownloadTaskInfo, queues it, and starts the workers on first use. Each worker
 * takes a task off the queue, records it under its own thread ID, and runs DownloadTask with the
 * manager as listener; the manager forwards those events to the outer listener. Pausing drops
 * queued tasks and interrupts workers, and the isPauseAll flag stops workers from looping or
 * replacing themselves. Public methods touching the queue, the running-task map or the thread list
 * are synchronized on the manager, and workers take that same lock to poll the queue and update
 * the map.
 */
package com.cydafen.dingxin.download;

import android.util.Log;

import com.cydafen.dingxin.download.base.IDownloadTaskListener;
import com.cydafen.dingxin.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadTaskManager implements IDownloadTaskListener
{
    /**
     * Set by the first getInstance call; later calls return it and ignore their listener argument.
     */
    private static DownloadTaskManager s_instance = null;
    /**
     * volatile so that workers see a pause set by another thread without taking the lock.
     */
    private volatile boolean isPauseAll = false;

    /**
     * Null until the first AddTask and again after a pause-all, so the next AddTask starts a fresh
     * set of three workers.
     */
    private ArrayList<Thread> mDownloadThreads;

    // 下载的任务 线程安全
    private LinkedBlockingQueue<DownloadTaskInfo> mTaskInfos = new LinkedBlockingQueue<DownloadTaskInfo>();

    //存储所有列表中的线程内部当前正在执行的任务ID 
    //第一个long： Thread ID.
    //第二个DownloadTaskInfo ：当前正在执行任务ID
    private Map<Long,DownloadTaskInfo> mCurDownloadTaskInfos;
    
    // 下载任务监听器
    public IDownloadTaskListener mDownloadTaskListener = null;
    
    //用来获取文件大小
    private DownloadTask mDownloadTaskForGetUrlSize;
    
    //得到DownLoadTaskManager 的实例
    public static DownloadTaskManager getInstance(IDownloadTaskListener downloadTaskListener)
    {
        if (s_instance == null)
        {
            s_instance = new DownloadTaskManager(downloadTaskListener);
        }
        return s_instance;
    }

    //往mTasks中添加任务
    public synchronized boolean AddTask(Vector<String> vctUrls,
            Vector<String> vctLocPath,
            Vector<Long> vctUrlSize,
            String strTaskID)
    {
        boolean ret = false;
        
        // assert only runs when assertions are enabled, so the same condition is checked again
        // below.
        assert(vctUrls != null && vctLocPath != null 
               && vctUrls.size() == vctLocPath.size());
        
        if (vctUrls != null && vctLocPath != null 
               && vctUrls.size() == vctLocPath.size())
        {
            //用来防止点击暂停之后再添加下载任务，无法执行问题
            isPauseAll = false;
            
            // Task IDs are compared case-insensitively against both queued and running tasks. A
            // duplicate returns false and nothing is queued.
            if (isExistInTasks(strTaskID))
            {
                ret = false;
            }
            else
            {
                // 构造一个新的任务，加入到任务列表当中
                DownloadTaskInfo newInfo = new DownloadTaskInfo(vctUrls, vctLocPath,vctUrlSize, strTaskID);
                mTaskInfos.add(newInfo);

                Log.d("aa","AddTask Eurl:"+vctUrls.get(0)+" mTaskInfos.size:"+mTaskInfos.size());
                
                //加入相应的信息
                if (null == mCurDownloadTaskInfos)
                    mCurDownloadTaskInfos = new HashMap<Long,DownloadTaskInfo>();
                
                if (null == mDownloadThreads)
                {
                    //构造multiThread 来执行下载任务
                    mDownloadThreads = new ArrayList<Thread>();
                    // Threads are started only when the list is null, so later adds reuse the
                    // running workers.
                    for (int i = 0;i<3;i++)
                    {
                        mDownloadThreads.add(new Thread(new DownloadRun()));
                        mDownloadThreads.get(i).start();
                    }
                    
                }
                ret = true;
            }
        }
        else
        {
            Log.e("DownloadTaskManager","AddTask Exception: !(null != vctUrls && null != vctLocPath && vctUrls.size() == vctLocPath.size())");
        }
        return ret;
    }

    //暂停所有任务
    public synchronized void pauseAll()
    {
        isPauseAll = true;
        // Queued tasks are reported as paused before being dropped; running tasks are only
        // interrupted here.
        for (DownloadTaskInfo info : mTaskInfos)
        {
            mDownloadTaskListener.onDownloadPause(info.getTaskID());
        }
        mTaskInfos.clear();
        
        if (null != mDownloadThreads)
        {
            for(int i = 0;i<mDownloadThreads.size();i++)
            {
                mDownloadThreads.get(i).interrupt();
            }
            // Nulling the list makes the next AddTask build new threads.
            mDownloadThreads = null;
        }
        
    }
    
    //暂停所有任务并删除正在下载的文件
    public synchronized int pauseBeforeTask()
    {
        //删除mCurDownloadTaskInfos中正在下载的文件
        if (mTaskInfos.size()>0)
        {
            // Files are deleted only while something is still queued; with an empty queue, running
            // tasks' files stay. Only each running task's first local path is deleted.
            if (null!= mCurDownloadTaskInfos&&mCurDownloadTaskInfos.size()>0)
            {
                Log.e("aa"," dd mTaskInfos.size():"+mTaskInfos.size()+" mCurDownloadTaskInfos.size():"+mCurDownloadTaskInfos.size());

                Iterator it = mCurDownloadTaskInfos.keySet().iterator(); 
                
                while (it.hasNext())
                { 
                    long key = (Long)it.next();
                    DownloadTaskInfo value = mCurDownloadTaskInfos.get(key);
                    
                    Utils.deleteFolder(value.getLocPath().get(0));
                    Log.e("aa"," delete file:"+value.getLocPath().get(0));     
                }
            }
        }
        
        //暂停mTaskInfos中等待的任务并中断下载线程
        Log.e("aa","mTaskInfos.size():"+mTaskInfos.size());
        isPauseAll = true;
        for (DownloadTaskInfo info : mTaskInfos)
        {
            mDownloadTaskListener.onDownloadPause(info.getTaskID());
        }
        mTaskInfos.clear();
        if (null != mDownloadThreads)
        {
            for(int i = 0;i<mDownloadThreads.size();i++)
            {
                mDownloadThreads.get(i).interrupt();
            }
            mDownloadThreads = null;
        }
        // Always returns -1.
        return -1;
    }
    
    //暂停指定的下载任务：等待中的返回0，正在下载的中断其线程并返回1，未找到返回-1
    public synchronized int pause(String strTaskID)
    {
        //在等待队列中删除任务
        DownloadTaskInfo taskInfoPause = null;
        for (DownloadTaskInfo info : mTaskInfos)
        {
            if (info.getTaskID().equalsIgnoreCase(strTaskID))
            {
                taskInfoPause = info;
                break;
            }
        }
        
        if (taskInfoPause != null)
        {
            // Removal happens under the same lock that workers hold while polling, so no worker
            // can take the task between the search and the removal.
            mTaskInfos.remove(taskInfoPause);
            mDownloadTaskListener.onDownloadPause(strTaskID);
            return 0;
        }
        else    //中断正在执行该任务的线程
        {
            if (null != mCurDownloadTaskInfos)
            {
                Iterator it = mCurDownloadTaskInfos.keySet().iterator(); 
                
                while (it.hasNext())
                {
                    long key = (Long)it.next();
                    
                    DownloadTaskInfo value = mCurDownloadTaskInfos.get(key);
                    
                    // A running task is found through its thread ID key, and the worker with that
                    // ID is then interrupted. 1 is returned only if that thread is still in the
                    // list.
                    if (null!=value&&value.getTaskID().equalsIgnoreCase(strTaskID))
                    {
                        if (null != mDownloadThreads)
                        {
                            for(Thread cur:mDownloadThreads)
                            {
                                if (cur.getId() == key)
                                {
                                    cur.interrupt();
                                    return 1;
                                }
                            }
                        }
                    }
                    
                }
            }
        }
        // -1 when the ID is neither queued nor found running, e.g. after the task has finished.
        return -1;
    }
    
    //等待中和正在下载的任务总数
    public synchronized int getTaskCount()
    {
        int nRet = 0;
        if (null!=mTaskInfos)
        {
            nRet += mTaskInfos.size();
        }
        
        if (null!= mCurDownloadTaskInfos)
        {
            // Each worker has at most one map entry, so the total is queued tasks plus running
            // tasks.
            nRet += mCurDownloadTaskInfos.size();
        }
        
        return nRet;
    }
    
    //添加外部接口来获取Url文件大小
    public long getUrlFileSize(String sUrl)
    {
        if (null == mDownloadTaskForGetUrlSize)
        {
            // Size lookups use no task state, so one DownloadTask with null info and listener is
            // created once and reused.
            mDownloadTaskForGetUrlSize = new DownloadTask(null, null);
        }
        return mDownloadTaskForGetUrlSize.getUrlFileSize(sUrl);
    }
    
    // 判断新加入的Task ID 是否存在现在的下载队列当中,不存在返回false,存在返回true
    private synchronized boolean isExistInTasks(String strTaskID)
    {
        boolean ret = false;
        for (DownloadTaskInfo info : mTaskInfos)
        {
            if (info.getTaskID().equalsIgnoreCase(strTaskID))
            {
                ret = true;
                break;
            }
        }
        
        if (null != mCurDownloadTaskInfos && !mCurDownloadTaskInfos.isEmpty())
        {
            for (long curDownloadId : mCurDownloadTaskInfos.keySet())
            {
                DownloadTaskInfo curTask = mCurDownloadTaskInfos.get(curDownloadId);
                if (null!=curTask&&curTask.getTaskID().equalsIgnoreCase(strTaskID))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    private class DownloadRun implements Runnable
    {
        @Override
        public void run()
        {
            // Key under which this worker registers its current task in mCurDownloadTaskInfos.
            long lThreadID = Thread.currentThread().getId();
            //Thread.currentThread().isInterrupted() 判断是否被中断了
            while (!isPauseAll && !Thread.currentThread().isInterrupted())
            {
                try 
                {
                    DownloadTaskInfo curDownloadInfo=null; // 线程安全
                    
                    // peek and poll run under the manager lock, so two workers cannot take the
                    // same task and pause cannot remove it in between.
                    synchronized (DownloadTaskManager.this)
                    {
                        curDownloadInfo = mTaskInfos.peek();        
                        if (null != curDownloadInfo)
                        {
                            mTaskInfos.poll(); //删除当前的元素
                        }
                    }
                    if (null != curDownloadInfo)
                    {
                        synchronized (DownloadTaskManager.this)
                        {
                            // Registered before Do and removed after it, so pause and
                            // isExistInTasks can see the task for its whole download.
                            mCurDownloadTaskInfos.put(lThreadID, curDownloadInfo);
                        }

                        // Runs the whole task on this worker thread and blocks until it succeeds,
                        // fails or pauses.
                        new DownloadTask(curDownloadInfo, DownloadTaskManager.this).Do();

                        synchronized (DownloadTaskManager.this)
                        {
                            mCurDownloadTaskInfos.remove(lThreadID);
                        }
                    }
                    else
                    {
                        //如果没有任务，阻塞1秒
                        Thread.sleep(1000);
                    }
                }
                catch (InterruptedException e) {
                    // An interrupt during the idle sleep ends the loop after clearing this
                    // worker's map entry.
                    e.printStackTrace();
                    synchronized (DownloadTaskManager.this)
                    {
                        
                        mCurDownloadTaskInfos.remove(lThreadID);
                    }
                    break;
                }
            }
              
            //未被暂停而退出循环时，用新线程替换当前线程
            if (!isPauseAll)
            {        
                // Reached when the loop ends without isPauseAll, e.g. after pause(id) interrupted
                // this thread. The worker finds its own slot by thread ID and puts a newly started
                // thread there, so the pool keeps its size.
                synchronized (this)
                {
                    if (null != mDownloadThreads&&mDownloadThreads.size()>0)
                    {
                        for(int i = 0;i<mDownloadThreads.size();i++)
                        {
                            if (mDownloadThreads.get(i).getId() == lThreadID)
                            {        
                                mDownloadThreads.set(i,new Thread(new DownloadRun()));
                                mDownloadThreads.get(i).start();
                                return;
                            }
                        }
                    }
                }
            }
       
       
        }
    }

    

    /**
     * Only stores the listener; the threads and the running-task map are created by the first
     * AddTask.
     */
    public DownloadTaskManager(IDownloadTaskListener downloadTaskListener)
    {
        // 保存下载任务回调接口
        mDownloadTaskListener = downloadTaskListener;
    }    

    @Override
    public void onDownloadWait(String strTaskID)
    {
    }

    @Override
    public void onDownloadFailed(String strTaskID)
    {
        // With a null listener the event is only logged; the other forwarding callbacks do the
        // same.
        assert(mDownloadTaskListener != null);
        if (mDownloadTaskListener != null)
        {
            mDownloadTaskListener.onDownloadFailed(strTaskID);
        }
        else
        {
            Log.e("DownloadTaskManager","onDownloadFailed exception: null == mDownloadTaskListener");
        }
    }

    @Override
    public void onDownloadSuccessed(String strTaskID)
    {
        assert(mDownloadTaskListener != null);
        if (mDownloadTaskListener != null)
        {
            mDownloadTaskListener.onDownloadSuccessed(strTaskID);
        }
        else
        {
            Log.e("DownloadTaskManager","onDownloadSuccessed exception: null == mDownloadTaskListener");
        }
    }

    @Override
    public void onDownloadPause(String strTaskID)
    {
        assert(mDownloadTaskListener != null);
        if (mDownloadTaskListener != null)
        {
            mDownloadTaskListener.onDownloadPause(strTaskID);
        }
        else
        {
            Log.e("DownloadTaskManager","onDownloadPause exception: null == mDownloadTaskListener");
        }
    }

    @Override
    public void onDownloadPauseWait(String strTaskID)
    {
    }

    @Override
    public void onDownloadProgressChange(String strTaskID, int nNewProgress)
    {
        assert(mDownloadTaskListener != null);
        if (mDownloadTaskListener != null)
        {
            // nNewProgress here is already the task-wide percentage computed by DownloadTask.
            mDownloadTaskListener.onDownloadProgressChange(strTaskID, nNewProgress);
        }
        else
        {
            Log.e("DownloadTaskManager","onDownloadProgressChange exception: null == mDownloadTaskListener");
        }
    }    
    
    
   
}
