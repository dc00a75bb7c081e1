/*
 * Makes sure at startup that the launcher table has a "launch" row, inserting it as "unlock" if it
 * is absent. initData checks for the row with a query by name and inserts through the provider's
 * content URI only when nothing is found. A failed query counts as the row existing, so nothing is
 * inserted then.
 */
package com.fentalix.screensaverson;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fentalix.tools.database.Provider;

public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        Log.i("测试","LauncherApplication");
        super.onCreate();
        initData("launch", "unlock", this);
    }

    //提供方法
    public static void initData(String name, String lockStatus, Context context) {
        boolean exists = query(name, context);
        if (!exists) {
            insert(name, lockStatus, context);
        }
    }

    private static int insert(String name,String lockStatus,Context context) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lock_status", lockStatus);
        // The insert goes to Provider.PersonColumns.CONTENT_URI while query reads a parsed URI.
        // Both must address the same table for the existence check to hold.
        Uri uri = context.getContentResolver().insert(Provider.PersonColumns.CONTENT_URI,
                values);
        String lastPath = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(lastPath)) {
        }
        // The row id is parsed from the last segment of the returned URI. A null URI or a
        // non-numeric segment throws, and initData ignores the returned id.
        return Integer.parseInt(lastPath);
    }

    private static boolean query(String name,Context context) {
        try {
            Uri uri = Uri.parse("content://com.fentalix.screen.common/launcher");
            Cursor c = context.getContentResolver().query(
                    uri,
                    new String[] { "name",
                            "lock_status" },
                    "name=?",
                    new String[] { name }, null);
            // The cursor is closed on both the found and the empty path before returning.
            if (c != null && c.moveToFirst()) {
                c.close();
                return true;
            }
            if (c != null) c.close();

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }


}
