/*
 * Runs each DownloadTask on its own Job thread, with running jobs keyed by task id so that one id
 * has at most one job at a time. start registers a job and launches it. cancel sets a flag that
 * the job checks before it connects, between reads and after the last read. When a job ends it
 * removes itself from the map, keeps or deletes the partial file, and calls onDownloadOver once.
 * With a save path the body goes to disk, resuming through Range when breakpoint mode is on;
 * without a path it is buffered in memory and returned as a stream.
 */
package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载中心，每个任务在自己的线程上通过HTTP下载
 */
public class DownloadCenter {
	/** 下载完成 */
	public static final int RESULT_SUCCESS = 0;
	/** 下载失败：HTTP错误、IO错误或超时 */
	public static final int RESULT_FAILED = 1;
	/** 同一id的任务正在下载 */
	public static final int RESULT_RUNNING = 11;
	/** 任务被取消 */
	public static final int RESULT_CANCELED = 13;

	/**
	 * Used as both the connect and the read timeout, in ms, when the task's mTimeout is 0 or
	 * negative.
	 */
	private static final int DEFAULT_TIMEOUT = 30000;

	private static DownloadCenter mInstance;

	/**
	 * Maps task id to its running job; the job removes its own entry when it finishes.
	 */
	private ConcurrentHashMap<Object, Job> mJobs = new ConcurrentHashMap<Object, Job>();

	private DownloadCenter() {
	}

	/**
	 * synchronized keeps two threads from each creating an instance on the first call.
	 */
	public static synchronized DownloadCenter getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadCenter();
		}
		return mInstance;
	}

	/**
	 * 开始下载，结果通过listener返回
	 */
	public void start(DownloadTask task, DownloadListener listener) {
		Job job = new Job(task, listener);
		// putIfAbsent checks and inserts in one atomic step. A second start with the same id gets
		// RESULT_RUNNING on the caller's thread, and its job is never started.
		if (mJobs.putIfAbsent(task.mId, job) != null) {
			listener.onDownloadOver(RESULT_RUNNING, task, null);
			return;
		}
		job.setName("download " + task.mId);
		job.start();
	}

	/**
	 * 取消正在下载的任务
	 */
	public void cancel(String id) {
		// The lookup uses equals on the key, so a job is found only when its task's mId equals
		// this string; an unknown id does nothing.
		Job job = mJobs.get(id);
		if (job != null) {
			job.cancel();
		}
	}

	private class Job extends Thread {
		private DownloadTask mTask;
		private DownloadListener mListener;
		/**
		 * volatile lets the download thread see a cancel set from another thread.
		 */
		private volatile boolean mCanceled;

		Job(DownloadTask task, DownloadListener listener) {
			mTask = task;
			mListener = listener;
		}

		void cancel() {
			mCanceled = true;
		}

		@Override
		public void run() {
			int code = RESULT_FAILED;
			InputStream content = null;
			File file = mTask.mPath == null ? null : new File(mTask.mPath);
			try {
				mListener.onDownloadStart(mTask);
				content = download(file);
				// The outcome is SUCCESS only when no cancel was seen by the time download
				// returns.
				code = mCanceled ? RESULT_CANCELED : RESULT_SUCCESS;
			} catch (Exception e) {
				code = mCanceled ? RESULT_CANCELED : RESULT_FAILED;
				if (!mCanceled) {
					e.printStackTrace();
				}
			} finally {
				// The two-argument remove deletes the entry only if it still maps to this job, so
				// it cannot drop a newer job with the same id.
				mJobs.remove(mTask.mId, this);
			}
			// On failure or cancel, breakpoint tasks keep their partial file, and only a cancel
			// also calls onDownloadPause. Any other task deletes the file.
			if (code != RESULT_SUCCESS && file != null) {
				if (mTask.mIsBreakPoint) {
					if (code == RESULT_CANCELED) {
						mListener.onDownloadPause(mTask);
					}
				} else {
					file.delete();
				}
			}
			mListener.onDownloadOver(code, mTask, code == RESULT_SUCCESS ? content : null);
		}

		/**
		 * @return 没有保存路径时返回内容，否则返回null
		 */
		private InputStream download(File file) throws IOException {
			// Example: mTimeout 5000 gives 5000 ms, and mTimeout 0 gives 30000.
			int timeout = mTask.mTimeout > 0 ? (int) mTask.mTimeout : DEFAULT_TIMEOUT;
			long done = 0;
			HttpURLConnection connection = (HttpURLConnection) new URL(mTask.mUrl).openConnection();
			try {
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				// Resumes only when a file already exists. A 1000-byte file sends "Range:
				// bytes=1000-".
				if (file != null && mTask.mIsBreakPoint && file.isFile()) {
					done = file.length();
					connection.setRequestProperty("Range", "bytes=" + done + "-");
				}
				if (mCanceled) {
					throw new IOException("canceled");
				}
				int status = connection.getResponseCode();
				if (status >= 400) {
					throw new IOException("HTTP " + status + " " + mTask.mUrl);
				}
				// If the server ignores Range and answers 200 rather than 206, done goes back to
				// 0, so the file below is opened for overwrite, not append.
				if (status != HttpURLConnection.HTTP_PARTIAL) {
					done = 0;
				}
				long length = connection.getContentLength();
				// Example: resuming at 1000 with a Content-Length of 3000 gives a total of 4000.
				// An unknown length gives -1, and no progress is reported.
				long total = length < 0 ? -1 : done + length;
				OutputStream out;
				if (file != null) {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					// Appends only when resuming from a nonzero offset.
					out = new FileOutputStream(file, done > 0);
				} else {
					out = new ByteArrayOutputStream();
				}
				InputStream in = connection.getInputStream();
				try {
					byte[] buf = new byte[8192];
					int read;
					int percent = -1;
					while ((read = in.read(buf)) != -1) {
						if (mCanceled) {
							throw new IOException("canceled");
						}
						out.write(buf, 0, read);
						done += read;
						// Reports only when the whole percent changes, so with a total of 4000
						// each step of 40 bytes at most triggers one callback. The math is done in
						// long to avoid overflow.
						if (!mTask.mIsSimple && total > 0 && (int) (done * 100 / total) != percent) {
							percent = (int) (done * 100 / total);
							mListener.onDownloadRefresh(mTask, percent);
						}
					}
				} finally {
					in.close();
					out.close();
				}
				if (mCanceled) {
					throw new IOException("canceled");
				}
				// A file download returns null because its content is on disk; otherwise the
				// memory buffer is wrapped as the result.
				return file == null ? new ByteArrayInputStream(((ByteArrayOutputStream) out).toByteArray()) : null;
			} finally {
				connection.disconnect();
			}
		}
	}
}
