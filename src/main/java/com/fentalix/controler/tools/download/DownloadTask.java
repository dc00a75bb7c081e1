package com.fentalix.controler.tools.download;

/**
 * 下载任务，交给DownloadCenter执行
 */
public class DownloadTask {
	/** 任务标识，同一标识同时只能有一个任务在下载 */
	public Object mId;
	/** 下载地址 */
	public String mUrl;
	/** 保存路径，为空时把内容交给onDownloadOver */
	public String mPath;
	/** 简单任务不回报进度 */
	public boolean mIsSimple;
	/** 断点续传：保留并接着下载已有的部分文件 */
	public boolean mIsBreakPoint;
	/** 调用者自用的标记 */
	public Object mTag;
	/** 优先级 */
	public int mPriority;
	/** 连接和读取的超时，毫秒，0为默认值 */
	public long mTimeout;
}
