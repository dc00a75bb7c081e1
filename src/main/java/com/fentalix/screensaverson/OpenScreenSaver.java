/*
 * Opens the home-screen activity whose package is stored in the "home" row of the launcher table.
 * It reads that package name, then scans the launchers from LauncherUtils for the same package to
 * get its activity name. When nothing matches, it falls back to the first launcher. The activity
 * is started with a new-task MAIN/HOME intent naming that component.
 */
package com.fentalix.screensaverson;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.fentalix.screensaver.view.tools.LauncherUtils;

import java.util.List;

public class OpenScreenSaver {
    /*
     * 打开数据库中记录的系统桌面，找不到时打开第一个桌面
     */
    public static void showLauncher(Context context) {
        Log.i("测试","5");
        ContentResolver cr = context.getContentResolver();
        Uri uri= Uri.parse("content://com.fentalix.screen.common/launcher");

        Cursor cs = cr.query(uri,
                new String[] { "name", "lock_status" },
                "name=?",
                new String[] {"home"}, null);
        String homePackage="";
        String activityName = "";
        if (cs != null && cs.moveToFirst()) {
            // For the home row, the lock_status column holds a package name, not a status.
            homePackage=cs.getString(cs.getColumnIndexOrThrow("lock_status"));
            Log.i("测试","6");
        }
        if (cs != null){
            cs.close();
        }

        List<ResolveInfo> infos = LauncherUtils.getAllLaunchers(context);
        for (int i=0;i<infos.size();i++){
            ActivityInfo activityInfo = infos.get(i).activityInfo;
            // If a package has several home activities, the first one listed wins.
            if (activityInfo.applicationInfo.packageName.equals(homePackage)) {
                Log.i("测试","7");
                activityName = activityInfo.name;
                break;
            }
        }
        if (activityName.equals("")){
            // The fallback relies on at least one launcher being listed. An empty list throws
            // IndexOutOfBoundsException here, outside the try.
            ActivityInfo activityInfo = infos.get(0).activityInfo;
            homePackage = activityInfo.applicationInfo.packageName;
            activityName = activityInfo.name;
            Log.i("测试","7.5");
        }

        Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		Log.i("测试","准备打开桌面：" + "包名：" + homePackage + "界面名：" + activityName);
		try{
			intent.setComponent(new ComponentName(homePackage,activityName));
			Log.i("测试","8");
			context.startActivity(intent);
			Log.i("测试","9");
		}catch(Exception e){
			Log.i("测试","10");
			e.printStackTrace();
		}
    }
}
