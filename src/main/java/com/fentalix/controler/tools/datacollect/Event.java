/*
 * Value object for one collected event: an id, a name, a value, a timestamp and how it is posted.
 * EventDB writes it as one comma-separated line and parse reads such a line back.
 */
package com.fentalix.controler.tools.datacollect;

import android.text.TextUtils;

public class Event {
    /**
     * Placeholder id given to new events until the session id replaces it in the stored file.
     */
    protected static final String TEMP_ID = "%s";
    protected static final int POST_URL = 0;
    protected static final int POST_FILE = 1;
    private String mId = TEMP_ID;
    private String mName;
    private String mValue;
    private String mTime;
    private int mPostType = POST_FILE;

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    public void setPostType(int type) {
        mPostType = type;
    }

    public int getPostType() {
        return mPostType;
    }

    /**
     * Expects exactly id,name,value,time; any other field count leaves the event unchanged.
     */
    public void parse(String line) {
        String[] fields = TextUtils.split(line, ",");
        if (fields.length == 4) {
            mId = fields[0];
            mName = fields[1];
            mValue = fields[2];
            mTime = fields[3];
        }
    }

    @Override
    public boolean equals(Object o) {
        // Events are also equal when id and name match; a null or non-Event argument, or a null id
        // or name on it, throws inside the try and yields false.
        boolean isLike = super.equals(o);
        if (!isLike) {
            try {
                Event other = (Event) o;
                if (other.getId().equals(getId()) && other.getName().equals(getName())) {
                    isLike = true;
                }
            } catch (Exception e) {
            }
        }
        return isLike;
    }

    @Override
    public String toString() {
        // Forms the query part of the URL upload; id and value are not included.
        return "event=" + mName + "&time=" + mTime;
    }
}
