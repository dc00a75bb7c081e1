package com.fentalix.controler.tools.datacollect;

import android.text.TextUtils;

public class Event {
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

    public void parse(String str) {
        String[] res = TextUtils.split(str, ",");
        if (res.length == 4) {
            mId = res[0];
            mName = res[1];
            mValue = res[2];
            mTime = res[3];
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean isLike = super.equals(o);
        if (!isLike) {
            try {
                Event p2 = (Event) o;
                if (p2.getId().equals(getId()) && p2.getName().equals(getName())) {
                    isLike = true;
                }
            } catch (Exception e) {
            }
        }
        return isLike;
    }

    @Override
    public String toString() {
        return "event=" + mName + "&time=" + mTime;
    }
}
