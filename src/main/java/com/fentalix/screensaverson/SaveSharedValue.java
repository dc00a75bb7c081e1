/*
 * Reads and writes launcher-table rows keyed by name, each holding a lock_status value. initData
 * inserts a row only when a query for its name finds none. update writes lock_status to the rows
 * matching a selection given by the caller. Errors from query and update are caught and logged,
 * and a failed existence query counts as the row being present.
 */
package com.fentalix.screensaverson;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.fentalix.tools.database.Provider;

public class SaveSharedValue {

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
        Uri uri = context.getContentResolver().insert(Provider.PersonColumns.CONTENT_URI,
                values);
        // The returned URI's last segment is parsed as the new row id. A null URI or a non-numeric
        // segment throws to the caller of initData.
        String lastPath = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(lastPath)) {
        }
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
            if (null != c && c.moveToFirst()) {
                c.close();
                return true;
            }
            // With a null cursor this call throws, and the catch turns that into true, so initData
            // then inserts nothing.
            c.close();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }
    //更新
    public static void update( String lockstatus, String  selection, String[] selectionArgs,Context context) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("lock_status", lockstatus);
            // A status equal to "com.fentalix.screensaverson" is never written, and the call silently
            // does nothing.
            if (!lockstatus.equals("com.fentalix.screensaverson")) {
                // Only rows matching selection and selectionArgs change. A null lockstatus throws
                // at the equals check, which the catch logs.
                context.getContentResolver().update(Provider.PersonColumns.CONTENT_URI, cv, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
