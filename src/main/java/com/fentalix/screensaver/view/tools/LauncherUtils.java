/*
 * Lists the activities that can act as a home screen, leaving out those in the calling app's
 * package.
 */
package com.fentalix.screensaver.view.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {

    /**
     * 列出系统中所有桌面（HOME），不含本应用自己
     */
    public static List<ResolveInfo> getAllLaunchers(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> launchers = new ArrayList<ResolveInfo>();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // Compares by package, so every home activity of this app is dropped; the list is
            // empty when this app is the only home.
            if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                launchers.add(info);
            }
        }
        return launchers;
    }
}
