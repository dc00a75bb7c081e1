/*
 * Checks whether the process named in a launcher-table row is running and, if it is not, resets
 * the "launch" row to "unlock". queryStatus reads the lock_status column of the row with the given
 * name. checkScreenState treats that value as a process name and looks for it among the running
 * processes. MainActivity also calls queryStatus on its own.
 */
package com.fentalix.screensaverson;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

public class CheckScreenLoading {

    /**
     * 检测name对应的进程是否在运行，未运行时把launch状态重置为unlock
     *
     * @param context
     * @return 进程未运行时返回true
     */
    public boolean checkScreenState(Context context,String name) {
        boolean result = false;
        //数据库查询对应的包名
        String screenpackage = queryStatus(name, context);

        boolean isRun = isProcessRunning(context, screenpackage);
        if (!isRun) {
            // initData inserts the launch row only if it is missing, and update then sets it. The
            // row ends as unlock whether or not it existed before.
            SaveSharedValue.initData("launch","unlock",context);
            SaveSharedValue.update("unlock", "name=?", new String[]{"launch"}, context);
            result = true;
        }
        return result;
    }

    /**
     * 是否正在运行
     *
     * @param packageName
     * @return
     */
    private boolean isProcessRunning(Context context, String packageName) {
        boolean isStarted = false;
        try {
            // A SecurityException is logged, and the process then counts as not running, which
            // triggers the reset.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = iterator.next();
                // The match is on the exact process name, so only a process whose name equals the
                // stored value counts.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }catch (SecurityException e){
            e.printStackTrace();
        }

        return isStarted;
    }
    public static String queryStatus(String name,Context context){

        ContentResolver cr = context.getContentResolver();
        Uri uri= Uri.parse("content://com.fentalix.screen.common/launcher");
        Cursor cs = cr.query(uri,
                new String[] { "name", "lock_status" },
                "name=?",
                new String[] {name}, null);
        // A missing row or a null cursor yields an empty string rather than null, so callers can
        // call equals on the result directly.
        String lockStatus="";
        if (cs != null && cs.moveToFirst()) {
            lockStatus = cs.getString(cs.getColumnIndexOrThrow("lock_status"));
        }
        if (cs != null)
            cs.close();

        return lockStatus;
    }
}
