/*
 * Thin helpers around PackageManager and activity starts: checking whether a package is installed,
 * getting its launch intent, and passing an apk file to the system installer.
 */
package com.fentalix.controler.tools.extend;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

    /**
     * 判断应用是否已安装
     */
    public static boolean isInstall(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that exception is turned into false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 应用的启动intent，没有包名或未安装时为null
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        // A null package name returns null here, before PackageManager is called.
        if (packageName == null) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 把apk文件交给系统安装器
     */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the apk MIME type is what routes the view intent to the package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
