/*
 * Persists the pending event list as text, one comma-separated line per event, in app-internal
 * storage with a copy on external storage. Every update rewrites both files in full. Loading
 * prefers the internal copy and restores it from the external one when it is missing. isMeetUpload
 * decides when the internal file is due for upload and deletes it when it is empty or too large.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;

class EventDB {
    private final String SEPARATE = "\r\n";
    private String mUploadPhonePath = null;
    private String mUploadSdPath = null;

    EventDB() {
    }

    protected void updateUnUploadedEvent(Context context, ArrayList<Event> list) {
        // Works on a copy so the loop is not affected by later changes to the caller's list.
        ArrayList<Event> events = new ArrayList<Event>(list);
        String content = "";
        for (int i = 0; i < events.size(); i++) {
            Event event = events.get(i);
            content += (convertEventToString(event) + SEPARATE);
        }
        FileUtils.saveStringToFile(getUnUploadedPhonePath(context), content, false);
        FileUtils.saveStringToFile(getUnUploadedSDPath(context), content, false);
    }

    private String convertEventToString(Event event) {
        String fieldSeparator = ",";
        // Gives id,name,value,time; a null value is written as the text null by string
        // concatenation.
        return event.getId() + fieldSeparator + event.getName() + fieldSeparator + event.getValue() + fieldSeparator + event.getTime();
    }

    protected ArrayList<Event> loadUnUploadedEvent(Context context) {
        ArrayList<Event> list = new ArrayList<Event>();
        String content = FileUtils.getStringFromFile(getUnUploadedPhonePath(context));
        // Falls back to the external copy and writes it to the internal path, so later loads read
        // the internal file.
        if (content == null) {
            content = FileUtils.getStringFromFile(getUnUploadedSDPath(context));
            FileUtils.saveStringToFile(getUnUploadedPhonePath(context), content, false);
            if (content == null) {
                return list;
            }
        }
        String[] lines = TextUtils.split(content, SEPARATE);
        for (String line : lines) {
            // Skips blank lines, such as the empty piece after the last separator.
            if(!"".equals(line.trim())){
                Event event = new Event();
                event.parse(line);
                list.add(event);
            }
        }
        return list;
    }

    protected String getUnUploadedSDPath(Context context) {
        if (mUploadSdPath == null) {
            mUploadSdPath = Environment.getExternalStorageDirectory() + "/love_phone/.DataCollect/"
                    + context.getPackageName() + "/uue.data";
        }
        return mUploadSdPath;
    }

    protected String getUnUploadedPhonePath(Context context) {
        if (mUploadPhonePath == null) {
            mUploadPhonePath = context.getFilesDir() + "/DataCollect/uue.data";
        }
        return mUploadPhonePath;
    }

    /**
     * True only when the internal file exists, was last modified more than an hour ago and is from
     * 1 byte up to just under 2 MiB (2097152 bytes). For example, a 40 KB file untouched for 90
     * minutes qualifies, while one touched 30 minutes ago does not, whatever its size. A stale
     * empty file or one of 2 MiB or more is deleted and false returned.
     */
    protected boolean isMeetUpload(Context context) {
        File dbFile = new File(getUnUploadedPhonePath(context));
        boolean isOverTime = false;
        if (dbFile.exists()) {
            long lastModified = dbFile.lastModified();
            if (lastModified + DateUtils.HOUR_IN_MILLIS < System.currentTimeMillis()) {
                // 超过一小时未更新，升级提交
                isOverTime = true;
            }
        }
        if (isOverTime) {
            // 整个文件超过2m或者是空文件，就删掉
            if (dbFile.length() < 2097152L && dbFile.length() != 0) {
                return true;
            } else {
                dbFile.delete();
            }
        }
        return false;
    }

    protected File getUploadFile(Context context) {
        return new File(getUnUploadedPhonePath(context));
    }

    /**
     * Removes both copies so neither load path can bring the events back.
     */
    protected void clear(Context context) {
        new File(getUnUploadedPhonePath(context)).delete();
        new File(getUnUploadedSDPath(context)).delete();
    }
}
