/*
 * Reads /proc/meminfo to report total and available memory in kB, and derives the percentage in
 * use from them. clear kills background processes of other packages. The total is cached in a
 * field after its first successful read; the free figure is read fresh on each call.
 */
package com.fentalix.controler.tools;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class MemoryTool {
	private static final String MEMORYINFO_PATH = "/proc/meminfo";
	private long totalMem = 0;

	public long getTotalMemory(Context context) {

		// Zero means not yet read, so a failed read is retried on the next call.
		if (totalMem == 0) {
			FileReader fr = null;
			BufferedReader br = null;
			try {
				fr = new FileReader(MEMORYINFO_PATH);
				br = new BufferedReader(fr);
				String memTotal = br.readLine();
				// The first line holds the total. Splitting it on whitespace leaves the number, in
				// kB, at index 1.
				String[] slpit = memTotal.split("\\s+");
				totalMem = Long.parseLong(slpit[1]);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return totalMem;

	}

	public long getFreeMemory(Context context) {
		FileReader fr = null;
		BufferedReader br = null;
		long free = 0;
		long cached = 0;
		try {
			fr = new FileReader(MEMORYINFO_PATH);
			br = new BufferedReader(fr);
			// Reads MemFree from the second line, skips the third, then scans forward to the
			// Cached: line.
			br.readLine();
			String memFree = br.readLine();
			String[] slpit = memFree.split("\\s+");
			free = Long.parseLong(slpit[1]);
			br.readLine();
			String cachedStr = br.readLine();
			while (!cachedStr.startsWith("Cached:")) {
				cachedStr = br.readLine();
			}
			String[] cachedSlpit = cachedStr.split("\\s+");
			cached = Long.parseLong(cachedSlpit[1]);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		// Cached memory is counted as available together with free memory.
		return free + cached;
	}

	public int getState(Context context) {
		float total = getTotalMemory(context);
		float use = total - getFreeMemory(context);
		// Example: total 2,000,000 and available 500,000 give 1,500,000 / 2,000,000 × 100 = 75.
		return (int) (use / total * 100);
	}
	
	/**
	 * Kills background processes of every package whose name lacks "com.fentalix".
	 */
	public void clear(Context context) {
		ActivityManager activityMgr = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processList = activityMgr
				.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcInfo : processList) {
			String[] pkgList = appProcInfo.pkgList;
			for (String pkgName : pkgList) {
				// Importance numbers above IMPORTANCE_VISIBLE mark processes less important than
				// visible ones, and only those are killed.
				if (!pkgName.contains("com.fentalix")
						&& appProcInfo.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					// Before API 8, restartPackage is used instead of killBackgroundProcesses.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
						activityMgr.restartPackage(pkgName);
					} else {
						activityMgr.killBackgroundProcesses(pkgName);
					}
				}
			}
		}
		System.runFinalization(); // 运行终结器
	}
}
