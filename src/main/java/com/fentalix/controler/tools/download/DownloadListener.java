package com.fentalix.controler.tools.download;

import java.io.InputStream;

/**
 * 下载回调，在下载线程上调用
 */
public interface DownloadListener {
	public void onDownloadStart(DownloadTask task);

	/**
	 * 下载进度，只有非简单任务才会回调
	 * @param percent 0-100
	 */
	public void onDownloadRefresh(DownloadTask task, int percent);

	/** 断点任务被取消，部分文件保留 */
	public void onDownloadPause(DownloadTask task);

	/**
	 * 下载结束
	 * @param code 参见DownloadCenter的结果码
	 * @param content 没有保存路径时为下载的内容，否则为null
	 */
	public void onDownloadOver(int code, DownloadTask task, InputStream content);
}
